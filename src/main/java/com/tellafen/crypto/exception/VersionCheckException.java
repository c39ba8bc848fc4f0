/*
 * Signals a version check failure. The message is keyed by this class, and the underlying cause is
 * optional.
 */
package com.tellafen.crypto.exception;

public class VersionCheckException extends CryptoException{
 

 
 private static final long serialVersionUID = 1L;
 
 public VersionCheckException()
 {
  super(VersionCheckException.class);
 }
 
 public VersionCheckException(Throwable source)
 {
  super(VersionCheckException.class, source);
 }
}
