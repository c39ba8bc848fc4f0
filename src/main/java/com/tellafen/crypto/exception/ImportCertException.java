/*
 * Certificate import failure; the message is the entry registered for this class in
 * ExceptionMessage.
 */
package com.tellafen.crypto.exception;

/**
 * 导入证书异常
 *
 */
public class ImportCertException extends CryptoException {
	
	private static final long serialVersionUID = 1L;
		
	public ImportCertException() {
		super(ImportCertException.class);
	}

	public ImportCertException(Throwable cause) {
		super(ImportCertException.class, cause);
	}
}
