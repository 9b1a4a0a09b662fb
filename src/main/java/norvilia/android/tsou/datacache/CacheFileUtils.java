package norvilia.android.tsou.datacache;

import android.os.Environment;

import java.io.File;
import java.security.MessageDigest;

/**
 * 缓存文件位置: <external storage>/talravex/cache/img for images and .../str for strings.
 */
public class CacheFileUtils {
	private static final String CACHE_ROOT = "talravex/cache";

	/** Free space on the external storage in MB; 0 when it cannot be read. */
	public static int freeSpaceOnSd() {
		try {
			// a folder not made yet is measured on the nearest existing parent
			File f = Environment.getExternalStorageDirectory();
			while (f != null && !f.exists())
				f = f.getParentFile();
			long mb = f == null ? 0 : f.getUsableSpace() / (1024 * 1024);
			return (int) Math.min(mb, Integer.MAX_VALUE);
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean isSDCardAvaiable() {
		try {
			return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		} catch (Exception e) {
			return false;
		}
	}

	public static String getCacheImageRootPath() {
		return new File(Environment.getExternalStorageDirectory(), CACHE_ROOT + "/img").getPath();
	}

	/** File of an image key (the key is hashed into the name); the folder is created. */
	public static String getCacheImagePath(String md5) {
		return fileIn(getCacheImageRootPath(), md5);
	}

	/** File of a cached string; the folder is created. */
	public static String getCacheStrPath(String cacheName) {
		return fileIn(new File(Environment.getExternalStorageDirectory(), CACHE_ROOT + "/str").getPath(),
				cacheName);
	}

	private static String fileIn(String folder, String key) {
		File dir = new File(folder);
		dir.mkdirs();
		return new File(dir, hash(key)).getPath();
	}

	/** MD5 hex of the key, safe as a file name whatever the key holds. */
	private static String hash(String key) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d)
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(key).replaceAll("[^A-Za-z0-9._-]", "_");
		}
	}
}
