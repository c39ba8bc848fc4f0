/*
 * Signals that setting a password failed. The message is looked up by this class, and a cause can
 * be attached.
 */
package com.tellafen.crypto.exception;

public class SetPasswordException extends CryptoException{
  
  private static final long serialVersionUID = 1L;
  
  public SetPasswordException()
  {
    super(SetPasswordException.class);
  }
  
  public SetPasswordException(Throwable source)
  {
    super(SetPasswordException.class, source);
  }
}
