package tsou.service;

import android.content.Context;
import android.widget.Toast;

import talravex.android.tsou.activity.R;

/**
 * One reused Toast for the whole app; call on the UI thread.
 */
public class ToastShow {
	private static ToastShow instance;
	private final Context context;
	private Toast toast;

	private ToastShow(Context context) {
		this.context = context;
	}

	public static synchronized ToastShow getInstance(Context context) {
		if (instance == null)
			instance = new ToastShow(context.getApplicationContext());
		return instance;
	}

	public void show(int resId) {
		show(context.getString(resId));
	}

	public void show(String text) {
		if (toast == null) {
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	/** The no-network notice (the settings rows call it when offline). */
	public void show() {
		show(R.string.waiting_no_net);
	}
}
