/*
 * Checks for a newer app version and downloads APK files, each step on its own background task.
 * With check set, CheckTask fetches Ver_Android, parses it with Gson and compares verCode with
 * Utils.getAppVersionName. If the server is ahead, it asks the user; "yes" opens a progress dialog
 * and starts DownTask on verUrl, or on APP_URL when verUrl is empty. DownTask saves the body to a
 * file and hands it to the installer through an ACTION_VIEW intent. Because DownTask's
 * onPostExecute closes the progress dialog, callers of downAppFile1 open one first.
 */
package talravex.android.tsou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import norvilia.android.tsou.bean.Ver_AndroidBean;
import norvilia.android.tsou.datacache.CacheFileUtils;
import norvilia.android.tsou.tuils.Utils;

import tiansou.protocol.Protocol;

/**
 * 软件更新与下载. (ctx, true): checks Ver_Android and, if the server's verCode is newer, asks and
 * then downloads verUrl and hands the APK to the installer; otherwise says this is the latest
 * version. (ctx, false): nothing until downAppFile1(), which downloads the maps app the same way.
 */
public class UpdateNorviliaApk {

	private static final String APP_URL = "App_Down?name=app";
	private static final String MAPS_URL = "App_Down?name=googlemaps";

	/**
	 * Used for the toasts, the cache directory and starting the installer; it need not be an
	 * Activity.
	 */
	private final Context context;

	public UpdateNorviliaApk(Context context, boolean check) {
		this.context = context;
		// The check starts right away from the constructor; with false nothing runs until
		// downAppFile1.
		if (check)
			new CheckTask().execute();
	}

	/** 下载谷歌地图; closes the caller's progress dialog when done. */
	public void downAppFile1() {
		// The fixed file name means each download overwrites the previous googlemaps.apk.
		new DownTask(MAPS_URL, "googlemaps.apk").execute();
	}

	private void toast(int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	class CheckTask extends AsyncTask<Void, Void, Ver_AndroidBean> {
		@Override
		protected Ver_AndroidBean doInBackground(Void... params) {
			try {
				String ver = Protocol.getInstance(context).getJsonData("Ver_Android?cid=43");
				// A reply not starting with "{" counts as no answer, so Gson never parses error
				// text.
				if (ver != null && ver.startsWith("{"))
					return new Gson().fromJson(ver, Ver_AndroidBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Ver_AndroidBean ver) {
			int newCode;
			try {
				// A null bean or a null verCode becomes the string "null", which fails parseInt
				// and shows the check-error toast. A padded " 12 " parses to 12 after trim.
				newCode = Integer.parseInt(String.valueOf(ver == null ? null : ver.getVerCode()).trim());
			} catch (NumberFormatException e) {
				toast(R.string.update_check_error);
				return;
			}
			// An equal or lower code means no update, e.g. server 12 and installed 12 gives the
			// "latest" toast.
			if (newCode <= Utils.getAppVersionName(context)) {
				toast(R.string.update_latest);
				return;
			}
			// The dialog owner comes from Utils.dialogOwner; if that is an Activity already
			// finishing, the prompt is skipped.
			Context owner = Utils.dialogOwner(context);
			if (owner instanceof Activity && ((Activity) owner).isFinishing())
				return;
			String des = ver.getDes();
			new AlertDialog.Builder(owner)
					.setTitle(R.string.update_title)
					.setMessage(owner.getString(R.string.update_found)
							+ (des == null || des.length() == 0 ? "" : "\n" + des))
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Utils.onCreateDialog(context);
							String url = ver.getVerUrl();
							// A null or empty verUrl falls back to APP_URL. The file is always
							// saved as app.apk.
							new DownTask(url == null || url.length() == 0 ? APP_URL : url,
									"app.apk").execute();
						}
					})
					.setNeutralButton(R.string.no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).show();
		}
	}

	/** Downloads an APK into the download folder and starts the installer with it. */
	class DownTask extends AsyncTask<Void, Void, File> {
		private final String url, name;

		DownTask(String url, String name) {
			this.url = url;
			this.name = name;
		}

		@Override
		protected File doInBackground(Void... params) {
			HttpURLConnection conn = null;
			try {
				// A relative path gets BASE_URL in front, then encodeUrl escapes spaces and
				// non-ASCII characters.
				conn = (HttpURLConnection) new URL(Protocol.encodeUrl(url.startsWith("http") ? url
						: Protocol.BASE_URL + url)).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(30000);
				// Any non-2xx status, e.g. 404, returns null before a file is created.
				if (conn.getResponseCode() / 100 != 2)
					return null;
				// External storage is used when CacheFileUtils reports it available, otherwise the
				// app's cache directory.
				File dir = CacheFileUtils.isSDCardAvaiable() ? new File(
						Environment.getExternalStorageDirectory(), "talravex/download")
						: context.getCacheDir();
				dir.mkdirs();
				File file = new File(dir, name);
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				long total = 0;
				try {
					byte[] buf = new byte[8192];
					// total counts every byte written, so an empty body can be detected after the
					// loop.
					for (int n; (n = in.read(buf)) != -1; total += n)
						out.write(buf, 0, n);
				} finally {
					out.close();
					in.close();
				}
				// 安装程序需要能读到这个文件
				file.setReadable(true, false);
				// A zero-byte download is reported as a failure even though the empty file stays
				// on disk.
				return total > 0 ? file : null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (conn != null)
					conn.disconnect();
			}
		}

		@Override
		protected void onPostExecute(File file) {
			Utils.onfinishDialog();
			if (file == null) {
				toast(R.string.download_error);
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			// NEW_TASK is needed because context may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// If no app handles the intent, the exception is caught and the download-error toast
			// is shown.
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				toast(R.string.download_error);
			}
		}
	}
}
