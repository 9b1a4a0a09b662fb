/*
 * Runs as a background task that reads the cached string file stored at the hashed path for its
 * name. It collects all the bytes, decodes them as UTF-8 and then calls the listener with the
 * text. The listener gets null when the file is missing or the read fails.
 */
package norvilia.android.tsou.datacache;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import norvilia.android.tsou.task.Task;

/**
 * Reads a cached string file (UTF-8) and hands it to the listener; null when there is none.
 */
public class CacheStringGetTask extends Task {
	private final String name;
	private final StringCacheListener listener;

	public CacheStringGetTask(Context context, int priority, String name,
			StringCacheListener listener) {
		super(priority);
		this.name = name;
		this.listener = listener;
	}

	@Override
	protected void doTask() {
		String content = null;
		try {
			// getCacheStrPath also creates the str folder, even when only a read is intended.
			File file = new File(CacheFileUtils.getCacheStrPath(name));
			if (file.exists()) {
				InputStream in = new FileInputStream(file);
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) > 0)
						out.write(buf, 0, n);
					// The whole file is decoded at once, so a multi-byte character split between
					// two buffer reads stays intact.
					content = out.toString("UTF-8");
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			// A failure is only logged; content is set only after a full read, so the listener
			// receives null.
			Log.w("CacheStringGetTask", "read " + name + " : " + e);
		}
		listener.onFinish(content);
	}
}
