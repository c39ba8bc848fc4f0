/*
 * Adapter over MessageDigest; init must run first, since the other methods use the digest it
 * creates. Finishing resets the state, so one instance can hash many messages. digest also appends
 * to any pending update: update of "ab" then digest of "c" hashes "abc".
 */
package com.tellafen.crypto.imp;

import com.tellafen.crypto.Digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 基于MessageDigest的摘要实现
 *
 */
public class DigestImp implements Digest
{
    private MessageDigest md;

    /**
     * @throws IllegalArgumentException 不支持的摘要算法，由Digest.Creator转为DigestException
     */
    public void init(String digestAlg)
    {
        try {
            md = MessageDigest.getInstance(digestAlg);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public void update(byte[] source, int start, int len) { md.update(source, start, len); }

    public byte[] getDigest() { return md.digest(); }

    public byte[] digest(byte[] source, int start, int len)
    {
        md.update(source, start, len);
        return md.digest();
    }

    public byte[] digest(byte[] source) { return digest(source, 0, source.length); }
}
