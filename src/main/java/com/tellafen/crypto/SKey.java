package com.tellafen.crypto;

/**
 * 描述一个对称密钥接口
 * 
 */
public interface SKey
{
    /**
     * @return 密钥名称
     */
    String getName();

    /**
     * @return 生成或导入密钥时给出的算法
     */
    String getAlg();

    /**
     * @return 密钥值
     */
    byte[] getKey();
}
