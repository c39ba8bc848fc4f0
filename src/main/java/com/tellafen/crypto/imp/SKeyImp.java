/*
 * Holds a named symmetric key with its algorithm name. The byte array is stored and returned as
 * passed, so changes made by the caller show through.
 */
package com.tellafen.crypto.imp;

import com.tellafen.crypto.SKey;

/**
 * 保存在设备对象中的对称密钥
 *
 */
public class SKeyImp implements SKey
{
    private String name;
    private String alg;
    private byte[] key;

    public SKeyImp(String name, String alg, byte[] key)
    {
        this.name = name;
        this.alg = alg;
        this.key = key;
    }

    public String getName() { return name; }

    public String getAlg() { return alg; }

    public byte[] getKey() { return key; }
}
