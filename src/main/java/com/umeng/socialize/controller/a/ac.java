package com.umeng.socialize.controller.a;

import android.content.Context;

import com.umeng.socialize.controller.listener.SocializeListeners;

class ac extends ai {

	final c a;
	private final SocializeListeners.SocializeClientListener b;
	private final b c_2;
	private final Context d;

	ac(c controller,
					 SocializeListeners.SocializeClientListener listener, b helper, Context context) {
		this.a = controller;
		this.b = listener;
		this.c_2 = helper;
		this.d = context;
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
		// The listener may be null. Both the start and complete callbacks are skipped then.
		if(b != null){
			b.onStart();
		}
	}

	protected Integer b() {
		return c_2.d(d);
	}

	protected void a(Integer result) {
		// result is unboxed just below, so it must not be null.
		super.a(result);
		// a result code other than 200 is handed back to the controller
		if (200 != result.intValue())
			c.access$800(a, null, result);
		if(b != null){
			b.onComplete(result, a.a_3);
		}
	}

}
