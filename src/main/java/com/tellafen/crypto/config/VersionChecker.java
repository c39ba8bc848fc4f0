package com.tellafen.crypto.config;

/**
 * 版本检查器接口
 *
 */
public interface VersionChecker {
	/**
	 * 检查Version是不是符合条件
	 * @param test 要检查的Version
	 * @return 返回符合为true，否则false
	 */
	boolean checkVersion(Version test);
	
	/**
	 * 检查组件版本是否符合条件
	 * @param test 要检查的ProviderConfig
	 * @return 返回符合为true，否则false
	 */
	boolean checkProviderVersion(ProviderConfig test);
}
