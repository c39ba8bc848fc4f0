/*
 * Container operation failure; its message is the ExceptionMessage entry registered for this
 * class.
 */
package com.tellafen.crypto.exception;

public class ContainerException extends CryptoException {

	private static final long serialVersionUID = 1L;
	
	public ContainerException() {
		super(ContainerException.class);
	}
	
	public ContainerException(Throwable cause) {
		super(ContainerException.class, cause);
	}
}
