/*
 * Single-call asymmetric transform of a byte array; the direction is chosen by whoever creates it.
 */
package com.tellafen.crypto;

import com.tellafen.crypto.exception.AsymCryptException;

public interface AsymCrypter
{
    abstract byte[] crypt(byte[] source) throws AsymCryptException;  
}
