/*
 * Checks signatures with a public key through a single java.security.Signature that the
 * constructor creates and puts into verify mode. Callers either feed data in pieces with
 * verifyUpdate and finish with verifyFinal, or use a verify overload that does both steps. Every
 * JCA failure is rethrown as VerifyException.
 */
package com.tellafen.crypto.imp;

import com.tellafen.crypto.Verifier;
import com.tellafen.crypto.exception.VerifyException;

import java.security.PublicKey;
import java.security.Signature;

/**
 * 用证书公钥验证签名的Verifier实现
 *
 */
public class VerifierImp implements Verifier
{
    /**
     * Holds the data fed so far between verifyUpdate and verifyFinal. Signature.verify resets it
     * to the state right after initVerify, so one instance can check several signatures in turn.
     */
    private Signature signature;

    public VerifierImp(String signAlg, PublicKey key) throws VerifyException
    {
        try {
            signature = Signature.getInstance(signAlg);
            signature.initVerify(key);
        } catch (Exception e) {
            throw new VerifyException(e);
        }
    }

    public void verifyUpdate(byte[] toBeSigned, int off, int len) throws VerifyException
    {
        try {
            signature.update(toBeSigned, off, len);
        } catch (Exception e) {
            throw new VerifyException(e);
        }
    }

    public boolean verifyFinal(byte[] signedData) throws VerifyException
    {
        try {
            return signature.verify(signedData);
        } catch (Exception e) {
            throw new VerifyException(e);
        }
    }

    public boolean verify(byte[] toBeSigned, int off, int len, byte[] signedData) throws VerifyException
    {
        verifyUpdate(toBeSigned, off, len);
        return verifyFinal(signedData);
    }

    public boolean verify(byte[] toBeSigned, byte[] signedData) throws VerifyException
    {
        // toBeSigned.length is read outside any try, so a null array throws NullPointerException
        // instead of VerifyException.
        return verify(toBeSigned, 0, toBeSigned.length, signedData);
    }
}
