/*
 * Digest computation failure. The message is the ExceptionMessage entry for this class, and the
 * detail is any cause's message.
 */
package com.tellafen.crypto.exception;

/**
 * 摘要异常，在进行摘要处理时发生
 *
 */
public class DigestException extends CryptoException {
	
	private static final long serialVersionUID = 1L;
		
	public DigestException() {
		super(DigestException.class);
	}

	public DigestException(Throwable cause) {
		super(DigestException.class, cause);
	}
}
