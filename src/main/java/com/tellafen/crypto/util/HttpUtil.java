/*
 * Downloads a URL into a local file in 4096-byte chunks and reports the running byte total to a
 * Progress, from beginProgress through endProgress.
 */
package com.tellafen.crypto.util;

import com.tellafen.crypto.Progress;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
	/**
	 * 下载文件，HTTP错误状态时抛出IOException
	 * 
	 * @param url 地址
	 * @param file 保存的文件
	 * @param progress 下载进度，最大值为文件长度
	 */
	public static void downloadFile(String url, String file, Progress progress) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Status 400 and above fail before the output file is opened, so an error page is
			// never written to disk.
			if (conn.getResponseCode() >= 400) {
				throw new IOException("下载失败: HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			// getContentLength is -1 when the server sends no length, and that value then becomes
			// the progress maximum.
			progress.beginProgress("下载", "正在下载 " + url, conn.getContentLength());
			try {
				byte[] buffer = new byte[4096];
				int total = 0;
				int count;
				while ((count = in.read(buffer)) > 0) {
					out.write(buffer, 0, count);
					total += count;
					progress.doProgress(total);
				}
			} finally {
				out.close();
				in.close();
				// endProgress runs in finally, so the progress closes even when a read or write
				// fails.
				progress.endProgress();
			}
		} finally {
			conn.disconnect();
		}
	}
}
