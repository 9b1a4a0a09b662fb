/*
 * Implements the ai hooks for one client request: c() delegates to b(), which gets an Integer
 * result code from helper.d using the stored context, and a(Object) casts the outcome back before
 * reporting it.
 */
package com.umeng.socialize.controller.a;

import android.content.Context;

import com.umeng.socialize.controller.listener.SocializeListeners;

class ac extends ai {

	final c controller;
	private final SocializeListeners.SocializeClientListener listener;
	private final b helper;
	private final Context context;

	ac(c controller,
					 SocializeListeners.SocializeClientListener listener, b helper, Context context) {
		this.controller = controller;
		this.listener = listener;
		this.helper = helper;
		this.context = context;
	}

	@Override
	protected void a(final Object o) {
		a((Integer) o);
	}

	@Override
	protected Object c() {
		return b();
	}

	@Override
	protected void a() {
		super.a();
		// The listener is optional; with null, the start and completion callbacks are skipped
		// instead of throwing.
		if(listener != null){
			listener.onStart();
		}
	}

	protected Integer b() {
		return helper.d(context);
	}

	protected void a(Integer result) {
		super.a(result);
		// a result code other than 200 is handed back to the controller
		if (200 != result.intValue())
			c.requestFailed(controller, null, result);
		if(listener != null){
			listener.onComplete(result, controller.appKey);
		}
	}

}
