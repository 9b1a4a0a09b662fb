package com.umeng.socialize.controller.a;

import android.content.Context;

import com.umeng.socialize.bean.UMToken;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Stores the context and token so b() can pass them to controller.a and return its Integer result.
 */
class ab extends ai {

	final c controller;
	private final SocializeListeners.SocializeClientListener listener;
	private final Context context;
	private final UMToken token;

	ab(c controller,
			SocializeListeners.SocializeClientListener listener, Context context, UMToken token) {
		this.controller = controller;
		this.listener = listener;
		this.context = context;
		this.token = token;
	}

	@Override
	protected void a(final Object o) {
		// c() returns the Integer from b(), so this cast holds.
		a((Integer) o);
	}

	@Override
	protected Object c() {
		return b();
	}

	@Override
	protected void a() {
		super.a();
		// Unlike ac, this listener is called without a null check, so it must not be null.
		listener.onStart();
	}

	protected Integer b() {
		return controller.a(context, token);
	}

	protected void a(Integer result) {
		super.a(result);
		// a result code other than 200 is handed back to the controller
		if (200 != result.intValue())
			c.requestFailed(controller, null, result);
		listener.onComplete(result, controller.appKey);
	}

}
