/*
 * Signals a signing failure. The message is keyed by this class, and the underlying cause is
 * optional.
 */
package com.tellafen.crypto.exception;

public class SignException extends CryptoException
{
  
  private static final long serialVersionUID = 1L;
  
  public SignException()
  {
    super(SignException.class);
  }
  
  public SignException(Throwable source)
  {
    super(SignException.class, source);
  }
  
}
