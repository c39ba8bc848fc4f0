/*
 * Picks the app's cache folder: the external one when storage is mounted and the platform returns
 * a folder for it, otherwise the internal cache.
 */
package com.tellafen.crypto.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtil {
	/**
	 * 默认的缓存目录：SD卡已挂载时为外部缓存目录，否则为内部缓存目录
	 */
	public static File getDefaultCacheDir(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& context.getExternalCacheDir() != null) {
			return context.getExternalCacheDir();
		}
		return context.getCacheDir();
	}
}
