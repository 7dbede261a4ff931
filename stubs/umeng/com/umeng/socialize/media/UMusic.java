// Stand-in for the Umeng share SDK, which no registry serves: music to share, by address.
package com.umeng.socialize.media;

public class UMusic {
	private final String url;
	private String title;
	private String thumb;

	public UMusic(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
