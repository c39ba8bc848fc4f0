/*
 * Value holder for one provider entry. CryptoConfigFactoryImp copies every attribute into the map,
 * including name, version and class, so getAttribute returns those as raw text too, and null for
 * absent ones.
 */
package com.tellafen.crypto.config;

import java.util.Map;

/**
 * 一个加密服务提供者的配置，即crypto.xml中的一个provider节点
 *
 */
public class ProviderConfig {
	private String name;
	private Version version;
	private String className;
	private Map<String, String> attributes;

	public ProviderConfig(String name, Version version, String className, Map<String, String> attributes) {
		this.name = name;
		this.version = version;
		this.className = className;
		this.attributes = attributes;
	}

	public String getName() { return name; }
	public Version getVersion() { return version; }
	public String getClassName() { return className; }

	/**
	 * @param name 属性名，如dir、type
	 * @return 属性值，没有时为null
	 */
	public String getAttribute(String name) { return attributes.get(name); }
}
