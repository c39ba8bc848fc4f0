package com.tellafen.crypto;

import com.tellafen.crypto.exception.VerifyException;

/**
 * 描述一个数据验证签名接口
 * 
 */
public interface Verifier
{
    /**
     * 以分步方式对数据进行验证签名运算,此方法需要和verifyFinal方法配套使用
     * 
     * @param toBeSigned 待验证的原文
     * @param off 数据起始偏移
     * @param len 数据长度
     * @throws VerifyException 验证签名异常
     */
    void verifyUpdate(byte[] toBeSigned, int off, int len) throws VerifyException;

    /**
     * 以分步方式对数据进行验证签名运算,此方法需要和verifyUpdate方法配套使用
     * 
     * @param signedData 数字签名
     * @return 验证签名结果
     * @throws VerifyException 验证签名异常
     */
    boolean verifyFinal(byte[] signedData) throws VerifyException;

    /**
     * 对数据进行验证签名运算
     * 
     * @param toBeSigned 待验证的原文
     * @param off 数据起始偏移
     * @param len 数据长度
     * @param signedData 数字签名
     * @return 验证签名结果
     * @throws VerifyException 验证签名失败时抛出此异常
     */
    boolean verify(byte[] toBeSigned, int off, int len, byte[] signedData) throws VerifyException;

    /**
     * 对数据进行验证签名运算
     * 
     * @param toBeSigned 待验证的原文
     * @param signedData 数字签名
     * @return 验证签名结果
     * @throws VerifyException 验证签名失败时抛出此异常
     */
    boolean verify(byte[] toBeSigned, byte[] signedData) throws VerifyException;
}
