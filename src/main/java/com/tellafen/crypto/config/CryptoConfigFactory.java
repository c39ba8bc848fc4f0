/*
 * Defines how a CryptoConfig is built: from a configuration stream or file, or from the
 * certificate assistor through a Context. It also hands out one shared concrete factory, which
 * getInstance obtains from ObjectFactory on first use and then keeps in a static field.
 */
package com.tellafen.crypto.config;

import android.content.Context;

import com.tellafen.crypto.ObjectFactory;
import com.tellafen.crypto.exception.CryptoConfigException;
import com.tellafen.crypto.exception.CryptoException;
import com.tellafen.crypto.exception.PendingException;
import com.tellafen.crypto.exception.VersionCheckException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 创建CryptoConfig的抽象工厂类
 *
 */
public abstract class CryptoConfigFactory {
	/**
	 * 创建CryptoConfig
	 * @param file 配置文件的路径
	 * @return CryptoConfig对象
	 * @throws FileNotFoundException
	 * @throws CryptoConfigException
	 */
	public CryptoConfig create(String file) throws FileNotFoundException, CryptoConfigException
	{
		// The FileInputStream opened here is handed to create(InputStream) and is not closed by
		// this method. A missing path fails with FileNotFoundException before any parsing starts.
		return create(new FileInputStream(file));
	}
	
	/**
	 * 创建CryptoConfig
	 * @param input 配置文件的输入流
	 * @return CryptoConfig对象
	 * @throws CryptoConfigException
	 */
	public abstract CryptoConfig create(InputStream input) throws CryptoConfigException;
	
	/**
	 * 从数字证书助手获取配置创建CryptoConfig
	 * @param context Context保证谁调用这个函数谁来显示提示对话框
	 * @return CryptoConfig对象
	 * @throws CryptoConfigException
	 */
	public abstract CryptoConfig createFromAssistor(Context context) throws CryptoConfigException;
	
	/**
	 * 从数字证书助手获取配置创建CryptoConfig
	 * @param context Context保证谁调用这个函数谁来显示提示对话框
	 * @param listener 监听器，监听创建过程
	 * @param checker 版本检查器，检查创建时的版本条件
	 * @return CryptoConfig对象
	 * @throws CryptoConfigException
	 * @throws VersionCheckException
	 * @throws PendingException
	 */
	
	public abstract CryptoConfig createFromAssistor(Context context, 
			CryptoConfigListener listener, VersionChecker checker) 
		throws CryptoConfigException, VersionCheckException, PendingException;
	
	/**
	 * Stays null until a creation succeeds, so a failed attempt is retried on the next call.
	 */
	private static CryptoConfigFactory factory = null;
	/**
	 * Once a factory is cached, that same factory is returned whatever Context is passed later.
	 */
	public static CryptoConfigFactory getInstance(Context context) throws CryptoException {
		if (factory == null) {
			try { 
				factory = ObjectFactory.getInstance(context).createCryptoConfigFactory();
			} catch (Exception e) {
				// Any creation failure becomes a CryptoException that carries only the original
				// message text; the original exception is not attached as its cause.
				throw new CryptoException("创建ProviderManager失败: "+e.getMessage());
			}
		}
		return factory;
	}
}
