/*
 * Hands an APK file to the system installer through an ACTION_VIEW intent with the package-archive
 * MIME type.
 */
package com.tellafen.crypto.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class PackageUtil {
	/** startActivityForResult所用的请求码 */
	private static final int REQUEST_INSTALL = 1;

	/**
	 * 启动安装程序安装APK文件
	 */
	public static void startInstallForResult(Context context, String file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(file)), "application/vnd.android.package-archive");
		// An Activity gets the installer's result back under request code 1. Any other Context
		// cannot receive a result, and Android requires a new task when an activity is started
		// from outside one.
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, REQUEST_INSTALL);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
