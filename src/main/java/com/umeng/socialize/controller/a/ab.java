package com.umeng.socialize.controller.a;

import android.content.Context;

import com.umeng.socialize.bean.UMToken;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Stores the context and token so b() can pass them to a.a and return its Integer result.
 */
class ab extends ai {

	final c a;
	private final SocializeListeners.SocializeClientListener b;
	private final Context c_2;
	private final UMToken d;

	ab(c controller,
			SocializeListeners.SocializeClientListener listener, Context context, UMToken token) {
		this.a = controller;
		this.b = listener;
		this.c_2 = context;
		this.d = token;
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
		b.onStart();
	}

	protected Integer b() {
		return a.a(c_2, d);
	}

	protected void a(Integer result) {
		super.a(result);
		// a result code other than 200 is handed back to the controller
		if (200 != result.intValue())
			c.access$800(a, null, result);
		b.onComplete(result, a.a_3);
	}

}
