/*
 * Wraps a JCA Cipher that is fixed at construction to one direction and one key. Lookup or init
 * failures become AsymCryptException, and each crypt call is a complete one-shot doFinal.
 */
package com.tellafen.crypto.imp;

import com.tellafen.crypto.AsymCrypter;
import com.tellafen.crypto.exception.AsymCryptException;

import java.security.Key;

import javax.crypto.Cipher;

/**
 * 非对称加解密：RSA为RSA/ECB/PKCS1Padding，EC密钥按SM2处理
 *
 */
public class AsymCrypterImp implements AsymCrypter
{
    private Cipher cipher;

    public AsymCrypterImp(boolean bEncrypt, Key key) throws AsymCryptException
    {
        try {
            cipher = Cipher.getInstance("EC".equals(key.getAlgorithm()) ? "SM2" : "RSA/ECB/PKCS1Padding");
            cipher.init(bEncrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key);
        } catch (Exception e) {
            throw new AsymCryptException(e);
        }
    }

    public byte[] crypt(byte[] source) throws AsymCryptException
    {
        try {
            // With RSA PKCS#1 padding the input is limited: for example, a 2048-bit key encrypts
            // at most 256 - 11 = 245 bytes, and longer input fails here.
            return cipher.doFinal(source);
        } catch (Exception e) {
            throw new AsymCryptException(e);
        }
    }
}
