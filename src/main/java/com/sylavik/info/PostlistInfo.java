package com.sylavik.info;

/**
 * 职位: element type of SingletonList.Postlist, and one shared instance for
 * SingletonSaveValue.Postlist.
 */
public class PostlistInfo {

	private static PostlistInfo mPostlistInfo = null;

	public static PostlistInfo getPostlistInfo() {
		if (mPostlistInfo == null) {
			mPostlistInfo = new PostlistInfo();
		}
		return mPostlistInfo;
	}
}
