/*
 * Reports use of a certificate that has no associated container. The message is looked up under
 * this class, and an optional cause supplies the detail.
 */
package com.tellafen.crypto.exception;

/**
 * 没有与证书关联的容器，操作证书使用到了没有证书私钥的容器
 *
 */
public class CertDetachedContainerException extends CryptoException {

	private static final long serialVersionUID = 1L;
	
	public CertDetachedContainerException() {
		super(CertDetachedContainerException.class);
	}
	
	public CertDetachedContainerException(Throwable cause) {
		super(CertDetachedContainerException.class, cause);
	}
}
