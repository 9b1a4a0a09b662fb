package norvilia.android.tsou.tuils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import talravex.android.tsou.activity.R;

/**
 * 工具类: network state, the shared progress dialog, device and app information.
 */
public class Utils {
	private static final String TAG = "Utils";
	private static ProgressDialog dialog;

	/** True if an active network is connected. */
	public static boolean isConnect(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			Log.w(TAG, "isConnect " + e);
			return false;
		}
	}

	/**
	 * Where a dialog of this context goes: the top-most parent of an activity (a hosted child has
	 * no window token of its own), any other context as it is.
	 */
	public static Context dialogOwner(Context context) {
		if (context instanceof Activity)
			while (((Activity) context).getParent() != null)
				context = ((Activity) context).getParent();
		return context;
	}

	/**
	 * Shows the one "loading" dialog on the dialogOwner of an activity, replacing a dialog still
	 * showing. Cancelable; never throws.
	 */
	public static void onCreateDialog(Context context) {
		onfinishDialog();
		try {
			if (!(context instanceof Activity))
				return;
			Activity activity = (Activity) dialogOwner(context);
			if (activity.isFinishing())
				return;
			ProgressDialog d = new ProgressDialog(activity);
			d.setMessage(activity.getString(R.string.dialog_waiting));
			d.setCancelable(true);
			d.show();
			dialog = d;
		} catch (Exception e) {
			Log.w(TAG, "onCreateDialog " + e);
		}
	}

	/** Closes the dialog if there is one; may be called from any thread. */
	public static void onfinishDialog() {
		ProgressDialog d = dialog;
		dialog = null;
		try {
			if (d != null)
				d.dismiss();
		} catch (Exception e) {
			Log.w(TAG, "onfinishDialog " + e);
		}
	}

	/** Device id: the IMEI if readable, else ANDROID_ID, else a 15-digit id from the build. */
	public static String getIMEI(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null)
				id = tm.getDeviceId();
		} catch (Exception e) {
			// no permission, or not allowed on newer systems
		}
		if (id == null || id.trim().length() == 0) {
			try {
				id = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
			}
		}
		if (id == null || id.trim().length() == 0)
			id = String.format("%015d", (Build.FINGERPRINT + Build.MODEL).hashCode() & 0x7fffffffL);
		return id;
	}

	/** The application label. */
	public static String getAPPname(Context context) {
		try {
			return context.getPackageManager().getApplicationLabel(context.getApplicationInfo())
					.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** The version code (not the name) of this app; 0 if unknown. */
	public static int getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}
}
