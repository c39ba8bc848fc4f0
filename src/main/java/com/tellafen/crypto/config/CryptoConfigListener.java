package com.tellafen.crypto.config;

import android.content.Context;

/**
 * 创建CryptoConfig过程的监听器，用于自动解决异常情况
 *
 */
public interface CryptoConfigListener {
	/**
	 * 异常未解决
	 */
	public final static int RESULT_UNRESOLVED = 0;
	
	/**
	 * 异常解决
	 */
	public final static int RESULT_RESOLVED = 1;
	
	/**
	 * 异常进行中，需要后续处理
	 */
	public final static int RESULT_PENDING = 2;
	
	/**
	 * 当没找到密码库的配置文件
	 * @param context Context保证谁调用这个函数谁来显示提示对话框
	 * @return RESULT_UNRESOLVED或RESULT_PENDING或RESULT_RESOLVED
	 */
	public int onNotFoundConfig(Context context);
	
	/**
	 * 当解析密码库配置文件时发生异常
	 * @param context Context保证谁调用这个函数谁来显示提示对话框
	 * @return RESULT_UNRESOLVED或RESULT_PENDING或RESULT_RESOLVED
	 */
	public int onConfigParseError(Context context);
	
	/**
	 * 当版本检查失败时
	 * @param context Context保证谁调用这个函数谁来显示提示对话框
	 * @return RESULT_UNRESOLVED或RESULT_PENDING或RESULT_RESOLVED
	 */
	public int onVersionCheckFailed(Context context);
}
