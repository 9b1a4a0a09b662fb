// A plain stand-in for the umeng socialize SDK, which can't be had here.
package com.umeng.socialize.controller.a;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * A request run like a small AsyncTask: a() on the caller's thread, c() on a worker thread, then
 * a(result) on the main thread.
 */
abstract class ai {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/** Before the work, on the caller's thread. */
	protected void a() {
		Log.d("socialize", getClass().getSimpleName() + " start");
	}

	/** After the work, on the main thread. */
	protected void a(Object result) {
		Log.d("socialize", getClass().getSimpleName() + " result " + result);
	}

	protected abstract Object c();

	final void execute() {
		a();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Object result = c();
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						a(result);
					}
				});
			}
		}, "socialize").start();
	}
}
