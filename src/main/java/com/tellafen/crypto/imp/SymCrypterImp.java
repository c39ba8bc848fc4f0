/*
 * Encrypts or decrypts with a JCA Cipher that is fully set up in the constructor from an algorithm
 * name, an SKey and an optional IV. The constructor maps SMS4 names to JCA's SM4 first. Callers
 * feed data with the update methods and finish with a final method. After doFinal the Cipher
 * returns to its initialized state, so the same object can process another message with the same
 * key and IV. The stream method runs that whole cycle over an InputStream.
 */
package com.tellafen.crypto.imp;

import com.tellafen.crypto.SKey;
import com.tellafen.crypto.SymCrypter;
import com.tellafen.crypto.exception.SymCryptException;

import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 基于Cipher的对称加解密实现
 *
 */
public class SymCrypterImp implements SymCrypter
{
    private Cipher cipher;

    /**
     * @param alg 变换（如AES/CBC/PKCS5Padding）或算法名（如AES）
     * @param iv 初始向量，CBC模式下为null时使用全零向量
     */
    public SymCrypterImp(String alg, boolean bEncrypt, SKey key, byte[] iv) throws SymCryptException
    {
        try {
            String transformation = jcaName(alg);
            cipher = Cipher.getInstance(transformation);
            // The key algorithm is the part before the first '/', so "SM4/CBC/PKCS5Padding" gives
            // an "SM4" key spec.
            SecretKeySpec spec = new SecretKeySpec(key.getKey(), transformation.split("/")[0]);
            int mode = bEncrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
            // Only a transformation containing "/CBC/" gets a default IV, sized to the cipher
            // block (16 bytes for a 16-byte block). A bare "AES" with a null IV is set up without
            // one.
            if (iv == null && transformation.contains("/CBC/")) {
                iv = new byte[cipher.getBlockSize()];
            }
            if (iv == null) {
                cipher.init(mode, spec);
            } else {
                cipher.init(mode, spec, new IvParameterSpec(iv));
            }
        } catch (Exception e) {
            throw new SymCryptException(e);
        }
    }

    /**
     * 国密SMS4在JCA中名为SM4
     */
    static String jcaName(String alg)
    {
        // Only the prefix is replaced and the rest is kept, so SMS4 followed by "/ECB/NoPadding"
        // becomes "SM4/ECB/NoPadding". Other names pass through unchanged.
        return alg.startsWith(SMS4) ? "SM4" + alg.substring(SMS4.length()) : alg;
    }

    public int symCryptUpdate(byte[] plainData, int plainDataOffset, int plainDataLength,
            byte[] cipherData, int cipherDataOffset) throws SymCryptException
    {
        try {
            return cipher.update(plainData, plainDataOffset, plainDataLength, cipherData, cipherDataOffset);
        } catch (Exception e) {
            throw new SymCryptException(e);
        }
    }

    public int symCryptFinal(byte[] plainData, int plainDataOffset, int plainDataLength,
            byte[] cipherData, int cipherDataOffset) throws SymCryptException
    {
        try {
            return cipher.doFinal(plainData, plainDataOffset, plainDataLength, cipherData, cipherDataOffset);
        } catch (Exception e) {
            throw new SymCryptException(e);
        }
    }

    public byte[] symCryptUpdate(byte[] plainData, int plainDataOffset, int plainDataLength) throws SymCryptException
    {
        try {
            byte[] result = cipher.update(plainData, plainDataOffset, plainDataLength);
            // Cipher.update may return null when it only buffers input. Returning an empty array
            // lets callers such as the stream method write the result directly.
            return result == null ? new byte[0] : result;
        } catch (Exception e) {
            throw new SymCryptException(e);
        }
    }

    public byte[] symCryptUpdate(byte[] plainData) throws SymCryptException
    {
        return symCryptUpdate(plainData, 0, plainData.length);
    }

    public byte[] symCryptFinal() throws SymCryptException
    {
        // Flushes buffered input and padding without adding any data.
        return symCryptFinal(new byte[0]);
    }

    public byte[] symCryptFinal(byte[] data) throws SymCryptException
    {
        try {
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new SymCryptException(e);
        }
    }

    public byte[] symCrypt(byte[] plainData) throws SymCryptException
    {
        // One-shot operation: any data still buffered from earlier updates is processed together
        // with plainData.
        return symCryptFinal(plainData);
    }

    public void symCrypt(InputStream plainData, OutputStream cipherData) throws SymCryptException
    {
        try {
            byte[] buffer = new byte[4096];
            int count;
            // Reads up to 4096 bytes at a time until read returns -1. Neither stream is closed
            // here.
            while ((count = plainData.read(buffer)) > 0) {
                cipherData.write(symCryptUpdate(buffer, 0, count));
            }
            // Writes the last block and padding after all input has been read.
            cipherData.write(symCryptFinal());
        } catch (java.io.IOException e) {
            throw new SymCryptException(e);
        }
    }

    /**
     * Counts bytes still buffered in the cipher as well as length, so a buffer of this size is
     * enough for the next update or final call.
     */
    public int getOutputLength(int length) { return cipher.getOutputSize(length); }

    public int getBlockSize() { return cipher.getBlockSize(); }
}
