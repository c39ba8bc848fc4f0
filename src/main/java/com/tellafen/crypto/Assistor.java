/*
 * Locates a crypto library jar shipped in the assets of another installed package, copies it into
 * a cache directory when it is missing or its MD5 differs from the asset, and returns a
 * DexClassLoader over that copy. getClassLoader drives the path: getLibPath picks the directory,
 * checkLib compares and copies at most once per process through the static libChecked flag, then
 * the loader is built with the cache directory as its output directory. The other package's
 * Context is created once in getContext and shared by every asset read, including getCryptoConfig.
 */
package com.tellafen.crypto;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.tellafen.crypto.exception.InitAssistorException;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.Arrays;

public class Assistor {
	/**
	 * Where getLibPath keeps the cached jar; Auto prefers external storage when it is mounted and
	 * otherwise falls back to private app storage.
	 */
	public enum LibCachePosition {
		SDCard, Memory, Auto
	};

	public static final String PACKAGE_NAME = "com.tellafen.mail";
	public static final String NAME = "示例安全套件";
	
	//加密库在assets中的名称
	private static final String CRYPTO_LIB_NAME="cryptoImpDex.jar";
	
	//加密库在SDCard中存放的路径
	private static final String CRYPTO_LIB_PATH="tellafen";

	//加密库setting配置文件
	private static final String CRYPTO_CONFIG_FILE="crypto.xml";
	
	/**
	 * Package context of PACKAGE_NAME; null until the first successful getContext call, then
	 * reused for every later call.
	 */
	private static Context assistorContext = null;

	// 加密库是否已经被检查过
	private static boolean libChecked = false;	

	// 默认的加密库存放在cache中的位置
	private static LibCachePosition libCachePosition = LibCachePosition.Auto;

	/**
	 * Has no lasting effect on API 16 and above, because getLibPath overwrites the position with
	 * Memory on every call.
	 */
	public static void setLibCachePosition(LibCachePosition position) {
		libCachePosition = position;
	}	
	
	/**
	 * The context argument is used only on the first successful call; later calls return the
	 * cached context whatever is passed. Any failure, such as the package not being installed, is
	 * wrapped in InitAssistorException.
	 */
	public static synchronized Context getContext(Context context)
			throws InitAssistorException {
		if (assistorContext == null) {
			try {
				assistorContext = context.createPackageContext(PACKAGE_NAME,
						Context.CONTEXT_IGNORE_SECURITY);
			} catch (Exception e) {
				throw new InitAssistorException(e);
			}
		}
		return assistorContext;
	}
	
	/**
	 * Opens the config file from the other package's assets; the caller receives the open stream
	 * and must close it.
	 */
	public static InputStream getCryptoConfig(Context context) throws InitAssistorException
	{
		try
		{
			return getContext(context).getResources().getAssets().open(CRYPTO_CONFIG_FILE);
		}
		catch (IOException e)
		{
			throw new InitAssistorException(e);
		}
	};

	private static File getLibPath(Context context)
			throws InitAssistorException {
		// On API 16 (Jelly Bean) and above the position is forced to Memory for the rest of the
		// process, overriding setLibCachePosition. Build.VERSION.SDK is the API level as a string.
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
			setLibCachePosition(LibCachePosition.Memory);
		}
		if (libCachePosition == LibCachePosition.Memory) {
			// getDir returns the private directory named crypto, creating it if absent.
			return context.getDir("crypto", Context.MODE_PRIVATE);
		} 
		else if (libCachePosition == LibCachePosition.SDCard) {
			String sdStatus = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(sdStatus)) {
				String path = Environment.getExternalStorageDirectory()
						+ File.separator + CRYPTO_LIB_PATH;
				File dir = new File(path);
				// An existing directory is reused; mkdir creates only the last path element, which
				// is enough because the storage root exists once the card is mounted.
				if (dir.exists())
					return dir;
				if (dir.mkdir())
					return dir;
				InitAssistorException iae = new InitAssistorException();
				iae.setDetailMessage("无法创建文件夹:" + path);
				throw iae;
			} else {
				// In SDCard mode an unmounted card is an error, whereas Auto falls back to private
				// storage below.
				throw new InitAssistorException();
			}
		} 
		else {
			String sdStatus = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(sdStatus)) {
				String path = Environment.getExternalStorageDirectory()
						+ File.separator + CRYPTO_LIB_PATH;
				File dir = new File(path);
				if (dir.exists())
					return dir;
				if (dir.mkdir())
					return dir;
				InitAssistorException iae = new InitAssistorException();
				iae.setDetailMessage("无法创建文件夹:" + path);
				throw iae;
			} else {
				return context.getDir("crypto", Context.MODE_PRIVATE);
			}
		}
	}

	/**
	 * Overwrites libFileName with the asset bytes in 4096-byte chunks. Streams are closed in
	 * finally with close errors ignored. A failure midway can leave a partial file; the next check
	 * then sees a digest mismatch and copies again.
	 */
	private static void copyFileFromAssistor(Context context, File libFileName)
			throws InitAssistorException {
		Context assistorContext = getContext(context);

		InputStream is = null;
		OutputStream os = null;
		try {
			is = assistorContext.getAssets().open(CRYPTO_LIB_NAME);
			os = new FileOutputStream(libFileName);

			byte[] buffer = new byte[4096];
			int readCount = is.read(buffer);
			while (readCount > 0) {
				os.write(buffer, 0, readCount);
				readCount = is.read(buffer);
			}
		} catch (Exception e) {
			throw new InitAssistorException(e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Reads the stream to its end only to feed the MD5 digest and returns the 16-byte result; the
	 * stream is closed here, so callers hand over ownership.
	 */
	private static byte[] getDigest(InputStream is)
			throws InitAssistorException {
		DigestInputStream dis = null;
		try {
			dis = new DigestInputStream(is, MessageDigest.getInstance("MD5"));
			byte[] buffer = new byte[4096];
			int count = dis.read(buffer);
			while (count > 0) {
				count = dis.read(buffer);
			}
			return dis.getMessageDigest().digest();
		} catch (Exception e) {
			throw new InitAssistorException(e);
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Equal MD5 of asset and cached file means the copy is current; a truncated or older copy
	 * gives a different digest and returns false, which triggers a recopy.
	 */
	private static boolean isCacheLibLatest(Context context, File libFileName)
			throws InitAssistorException {
		Context assistorContext = getContext(context);
		try {
			InputStream is1 = assistorContext.getAssets().open(
					CRYPTO_LIB_NAME);
			byte[] d1 = getDigest(is1);

			InputStream is2 = new FileInputStream(libFileName);
			byte[] d2 = getDigest(is2);

			return Arrays.equals(d1, d2);
		} catch (IOException e) {
			throw new InitAssistorException(e);
		}
	}

	/**
	 * Three outcomes: a missing file is copied, a stale file is recopied, a matching file is kept.
	 * Errors are logged and rethrown, leaving libChecked false.
	 */
	private static void checkLib(Context context, File libFileName)
			throws InitAssistorException 
	{
		if (!libChecked) {
			try {
				String libFilePath = libFileName.getAbsolutePath();
				if (!libFileName.exists()) {
					LogUtil.debug(Assistor.class.toString(),
							"not find crypto lib in cache :"
									+ libFilePath);
					copyFileFromAssistor(context, libFileName);
					LogUtil.debug(Assistor.class.toString(),
							"copy assistor lib to " + libFilePath);
				} 
				else if (!isCacheLibLatest(context, libFileName)) {
					LogUtil.debug(Assistor.class.toString(),
							"crypto lib in cache is not lastest:"
									+ libFilePath);
					copyFileFromAssistor(context, libFileName);
					LogUtil.debug(Assistor.class.toString(),
							"crypto lib in cache is not lastest:"
									+ libFilePath);
				} 
				else {
					LogUtil.debug(Assistor.class.toString(),
							"find crypto lib in cache : " + libFilePath);
				}
			} catch (InitAssistorException iae) {
				LogUtil.error(Assistor.class.toString(),
						"fail to check crypto lib", iae);
				throw iae;
			}
			;
			libChecked = true;
		}
	}

	/**
	 * Every call builds a new DexClassLoader. Its parent is this class's loader, so types such as
	 * Cert resolve to the same classes on both sides; the null library path means no native
	 * libraries are searched.
	 */
	public static ClassLoader getClassLoader(Context context) throws InitAssistorException 
	{
		File libPath = getLibPath(context);

		File libName = new File(libPath.toString()+File.separator+ CRYPTO_LIB_NAME);
		checkLib(context, libName);

		DexClassLoader cl = new DexClassLoader(
				libName.getAbsolutePath(), libPath.getAbsolutePath(),null, Assistor.class.getClassLoader());
		LogUtil.debug(Assistor.class.toString(), "create dexClassLoader on libName:" + libName.getAbsolutePath() + ",libPath:"+ libPath.getAbsolutePath());
		return cl;
	}
}
