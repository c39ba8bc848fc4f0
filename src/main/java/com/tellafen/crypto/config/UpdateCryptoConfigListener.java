/*
 * Reacts to configuration failures by asking the user, in a modal OK/Cancel dialog, whether to
 * download and install the named application. On OK, a new worker thread fetches the APK from url
 * into the cache directory, reports through the Progress object, and then starts the installer.
 * Each callback returns RESULT_PENDING once that thread has been started. It returns
 * RESULT_UNRESOLVED when the user cancels or when the dialog cannot be shown.
 */
package com.tellafen.crypto.config;

import android.content.Context;
import android.os.Looper;

import com.tellafen.crypto.LogUtil;
import com.tellafen.crypto.MessageBox;
import com.tellafen.crypto.Progress;
import com.tellafen.crypto.util.FileUtil;
import com.tellafen.crypto.util.HttpUtil;
import com.tellafen.crypto.util.PackageUtil;

/**
 * 当CryptoConfig加载异常，弹出对话框通知用户下载软件更新
 *
 */
public class UpdateCryptoConfigListener implements CryptoConfigListener {
	private String name;
	private String packageName;
	private String url;
	private Progress progress;
	
	public UpdateCryptoConfigListener(String name, String packageName, String url, Context context) {
		this.name = name;
		this.packageName = packageName;
		this.url = url;
		try {
			// If Progress creation fails, the exception is dropped and progress stays null. A
			// later download then throws inside the try block of downloadAndInstall and ends as
			// RESULT_UNRESOLVED.
			this.progress = Progress.Creator.create(context);
		} catch (Exception e) {
		
		}
	}
	
	public UpdateCryptoConfigListener(String name, String packageName, String url, Progress progress) {
		this.name = name;
		this.packageName = packageName;
		this.url = url;
		this.progress = progress;
	}
	
	private int downloadAndInstall(Context context) {
		// Example: packageName com.example.app gives the path cache-dir/com.example.app.apk, so
		// every download for this listener targets the same path.
		String file = FileUtil.getDefaultCacheDir(context)+"/"+packageName+".apk";
		try {
			progress.setContext(context);
			HttpUtil.downloadFile(url, file, progress);
		} catch (Exception e) {
			LogUtil.debug("download", e.getMessage());
			return CryptoConfigListener.RESULT_UNRESOLVED;
		}
		PackageUtil.startInstallForResult(context, file);
		// The result is PENDING rather than RESOLVED because the installer has only been started
		// here, not finished.
		return CryptoConfigListener.RESULT_PENDING;
	}
	
	private class DownloadThread implements Runnable {
		Context context;
		public DownloadThread(Context context) {
			this.context = context;
		}
		public void run() {
		    // Android requires a Looper on a thread before a Handler can be created on it. Each
		    // DownloadThread runs on a fresh Thread, so prepare is called only once per thread.
		    Looper.prepare();
			if (downloadAndInstall(this.context) == CryptoConfigListener.RESULT_UNRESOLVED) {
				try {
					MessageBox.Creator.create(context, "提示", "应用程序 " + name + " 下载失败，请稍后重试", new int[] { MessageBox.BUTTON_OK }).doModal();
				} catch(Exception e) {
				}
			}
		}
	}
	
	private void downloadAndInstallInThread(Context context) {
		// A new thread per request lets the dialog callbacks return PENDING at once instead of
		// waiting for the download.
		Thread workThread = new Thread(new DownloadThread(context));
	    workThread.start();
	}
	
	@Override
	public int onNotFoundConfig(Context context) {
		try {
			MessageBox mb = MessageBox.Creator.create(context, "提示", "应用程序 " + name + " 还没有安装,现在要下载安装吗？", new int[] { MessageBox.BUTTON_OK, MessageBox.BUTTON_CANCEL });
			int rslt = mb.doModal();
			// Any dialog result other than BUTTON_CANCEL counts as consent to download.
			if (rslt == MessageBox.BUTTON_CANCEL)
				return CryptoConfigListener.RESULT_UNRESOLVED;
			downloadAndInstallInThread(context);
			return CryptoConfigListener.RESULT_PENDING;
		} catch(Exception e) {
			return CryptoConfigListener.RESULT_UNRESOLVED;
		}
	}

	@Override
	public int onConfigParseError(Context context) {
		try {
			MessageBox mb = MessageBox.Creator.create(context, "提示", "应用程序 " + name + " 存在问题,需要重新安装，现在要下载安装吗？", new int[] { MessageBox.BUTTON_OK, MessageBox.BUTTON_CANCEL });
			int rslt = mb.doModal();
			if (rslt == MessageBox.BUTTON_CANCEL)
				return CryptoConfigListener.RESULT_UNRESOLVED;
			downloadAndInstallInThread(context);
			return CryptoConfigListener.RESULT_PENDING;
		} catch(Exception e) {
			return CryptoConfigListener.RESULT_UNRESOLVED;
		}
	}

	@Override
	public int onVersionCheckFailed(Context context) {
		try {
			MessageBox mb = MessageBox.Creator.create(context, "提示", "应用程序 " + name + " 版本太旧,现在要下载安装新版本吗？", new int[] { MessageBox.BUTTON_OK, MessageBox.BUTTON_CANCEL });
			int rslt = mb.doModal();
			if (rslt == MessageBox.BUTTON_CANCEL)
				return CryptoConfigListener.RESULT_UNRESOLVED;
			downloadAndInstallInThread(context);
			return CryptoConfigListener.RESULT_PENDING;
		} catch(Exception e) {
			return CryptoConfigListener.RESULT_UNRESOLVED;
		}
	}

}
