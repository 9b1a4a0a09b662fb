// A plain stand-in for the umeng socialize SDK, which can't be had here.
package com.umeng.socialize.bean;

/** A sign-in to one platform (e.g. "sina"): the platform and the access token, if any. */
public class UMToken {
	public final String platform;
	public final String accessToken;

	public UMToken(String platform, String accessToken) {
		this.platform = platform;
		this.accessToken = accessToken;
	}
}
