// A plain stand-in for the umeng socialize SDK, which can't be had here.
package com.umeng.socialize.controller.listener;

public class SocializeListeners {

	/** Hears a share or sign-in request start and finish (status 200 = done, else the failure code). */
	public static interface SocializeClientListener {
		void onStart();

		void onComplete(int status, String entity);
	}
}
