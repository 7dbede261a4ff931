// Stand-in for the Umeng share SDK, which no registry serves: the entity a post reports.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
