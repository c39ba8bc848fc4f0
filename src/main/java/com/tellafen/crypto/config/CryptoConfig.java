/*
 * Value holder built by CryptoConfigFactoryImp: the root version plus provider entries in document
 * order, with the list stored as passed rather than copied.
 */
package com.tellafen.crypto.config;

import java.util.List;

/**
 * 密码库配置，即crypto.xml的内容
 *
 */
public class CryptoConfig {
	private Version version;
	private List<ProviderConfig> providerConfigs;

	public CryptoConfig(Version version, List<ProviderConfig> providerConfigs) {
		this.version = version;
		this.providerConfigs = providerConfigs;
	}

	public Version getVersion() { return version; }
	public List<ProviderConfig> getProviderConfigs() { return providerConfigs; }
}
