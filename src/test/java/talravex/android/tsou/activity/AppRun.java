package talravex.android.tsou.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ContentServer;

/** What the host does for the app under Robolectric: the server, the launcher, the main loop. */
public class AppRun {

	/**
	 * The host's part for ActivityGroup and TabActivity: LocalActivityManager launches through
	 * ActivityThread, which asks the system context for the SDK sandbox package first.
	 */
	public static void hostLocalActivities() throws Exception {
		Object pm = RuntimeEnvironment.getApplication().getPackageManager();
		final Object real = ReflectionHelpers.getField(pm, "mPM");
		Class<?> ipm = Class.forName("android.content.pm.IPackageManager");
		ReflectionHelpers.setField(pm, "mPM", Proxy.newProxyInstance(ipm.getClassLoader(),
				new Class<?>[] { ipm }, new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] args) throws Throwable {
						if (m.getName().equals("getSdkSandboxPackageName"))
							return "android.sdksandbox";
						return m.invoke(real, args);
					}
				}));
		ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext",
				RuntimeEnvironment.getApplication().getBaseContext());
	}

	/** Starts the replacement server and the manifest's MAIN/LAUNCHER activity, and lets it load. */
	public static Activity launch() throws Exception {
		ContentServer.start();
		hostLocalActivities();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0);
		Class<? extends Activity> cls = Class.forName(found.get(0).activityInfo.name)
				.asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(cls, main).setup().get();
		settle();
		return a;
	}

	/** Starts, as the system would, the activity the app asked for last, and lets it load. */
	public static Activity follow() throws Exception {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Class<? extends Activity> cls = Class.forName(i.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(cls, i).setup().get();
		settle();
		return a;
	}

	/** Runs the main loop until the app's background work has been quiet for a while. */
	public static void settle() throws InterruptedException {
		long quietSince = System.currentTimeMillis();
		long end = quietSince + 15000;
		while (System.currentTimeMillis() < end) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				if (System.currentTimeMillis() - quietSince > 1500)
					return;
			} else {
				shadowOf(Looper.getMainLooper()).idle();
				quietSince = System.currentTimeMillis();
			}
			Thread.sleep(50);
		}
	}

	/** The texts the shown views hold, in layout order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}
