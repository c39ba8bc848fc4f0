/*
 * Data operation failure. Its message is looked up in ExceptionMessage under this class, with an
 * optional cause.
 */
package com.tellafen.crypto.exception;

/**
 * 数据异常，在进行数据操作时发生
 *
 */
public class DataException extends CryptoException {
	
	private static final long serialVersionUID = 1L;
		
	public DataException() {
		super(DataException.class);
	}

	public DataException(Throwable cause) {
		super(DataException.class, cause);
	}
	
}
