// Stand-in for the Umeng share SDK, which no registry serves.
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
}
