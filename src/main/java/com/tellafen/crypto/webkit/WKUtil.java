/*
 * Only keeps a reference to the WKCertManager passed to it.
 */
package com.tellafen.crypto.webkit;

/**
 * 页面脚本使用的工具对象，由WKCertManager.getUtil创建
 */
public class WKUtil {
	private WKCertManager manager;

	public WKUtil(WKCertManager manager) {
		this.manager = manager;
	}
}
