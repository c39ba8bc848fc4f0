/*
 * Wraps a JCA Signature that is set up for signing in the constructor. Data is fed in with
 * signUpdate, in one buffer or streamed from a file, and signFinal produces the signature. Every
 * failure is rethrown as SignException. The Base64 variants use Android's DEFAULT flags, which add
 * line breaks to the output.
 */
package com.tellafen.crypto.imp;

import android.util.Base64;

import com.tellafen.crypto.Signer;
import com.tellafen.crypto.exception.SignException;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.PrivateKey;
import java.security.Signature;

/**
 * 用私钥签名的Signer实现
 *
 */
public class SignerImp implements Signer
{
    private Signature signature;

    public SignerImp(String signAlg, PrivateKey key) throws SignException
    {
        try {
            signature = Signature.getInstance(signAlg);
            // Algorithm and key are checked at construction, so an unknown algorithm or unsuitable
            // key fails here instead of at the first update.
            signature.initSign(key);
        } catch (Exception e) {
            throw new SignException(e);
        }
    }

    public void signUpdate(byte[] toBeSigned, int off, int len) throws SignException
    {
        try {
            signature.update(toBeSigned, off, len);
        } catch (Exception e) {
            throw new SignException(e);
        }
    }

    public byte[] signFinal() throws SignException
    {
        try {
            // After sign() the JCA Signature goes back to its just-initialized state, so the same
            // signer can sign another message.
            return signature.sign();
        } catch (Exception e) {
            throw new SignException(e);
        }
    }

    public byte[] sign(byte[] toBeSigned) throws SignException
    {
        signUpdate(toBeSigned);
        return signFinal();
    }

    /**
     * A null array fails here with NullPointerException, not SignException.
     */
    public void signUpdate(byte[] toBeSigned) throws SignException { signUpdate(toBeSigned, 0, toBeSigned.length); }

    public String signFinalB64() throws SignException { return Base64.encodeToString(signFinal(), Base64.DEFAULT); }

    public String signB64(byte[] toBeSigned) throws SignException { return Base64.encodeToString(sign(toBeSigned), Base64.DEFAULT); }

    public byte[] signFile(String file) throws SignException
    {
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[4096];
                int count;
                // read returns -1 at end of file. Each chunk of up to 4096 bytes is fed in as it
                // is read, so large files are never held in memory at once.
                while ((count = in.read(buffer)) > 0) {
                    signUpdate(buffer, 0, count);
                }
            } finally {
                in.close();
            }
        } catch (java.io.IOException e) {
            throw new SignException(e);
        }
        return signFinal();
    }

    public String signFileB64(String file) throws SignException { return Base64.encodeToString(signFile(file), Base64.DEFAULT); }
}
