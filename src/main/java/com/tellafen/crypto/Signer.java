package com.tellafen.crypto;

import com.tellafen.crypto.exception.SignException;

/**
 * 描述一个数据签名接口
 * 
 */
public interface Signer
{
    /** 常量 : SHA1WithRSA  */
    String SHA1WithRSA = "SHA1WithRSA";
	
    /**
     * 以分步方式对数据进行签名运算,此方法需要和signFinal方法配套使用
     * 
     * @param toBeSigned 待签名的数据
     * @param off 数据起始偏移
     * @param len 数据长度
     * @throws SignException 签名失败抛出此异常
     */
    void signUpdate(byte[] toBeSigned, int off, int len) throws SignException;
    /**
     * 以分步方式对数据进行签名运算,此方法需要和signUpdate方法配套使用
     * 
     * @return 签名结果
     * @throws SignException 签名失败抛出此异常
     */
    byte[] signFinal() throws SignException;

    /**
     * 对数据进行签名运算
     * 
     * @param toBeSigned 待签名的数据
     * @return 签名结果
     * @throws SignException 签名失败抛出此异常
     */
    byte[] sign(byte[] toBeSigned) throws SignException;

    /**
     * 以分步方式对数据进行签名运算,此方法需要和signFinal方法配套使用
     * 
     * @param toBeSigned 待签名的数据
     * @throws SignException 签名失败抛出此异常
     */
    void signUpdate(byte[] toBeSigned) throws SignException;

    /**
     * 以分步方式对数据进行签名运算,此方法需要和signUpdate方法配套使用
     * 
     * @return 签名结果，Base64编码
     * @throws SignException 签名失败抛出此异常
     */
    String signFinalB64() throws SignException;

    /**
     * 对数据进行签名运算
     * 
     * @param toBeSigned 待签名的数据
     * @return 签名结果，Base64编码
     * @throws SignException 签名失败抛出此异常
     */
    String signB64(byte[] toBeSigned) throws SignException;
    
    /**
     * 对文件进行签名运算
     * 
     * @param file 待签名的文件
     * @return 签名结果
     * @throws SignException 签名失败抛出此异常
     */
     byte[] signFile(String file) throws SignException;

    /**
     * 对文件进行签名运算
     * 
     * @param file 待签名的文件
     * @return 签名结果，Base64编码
     * @throws SignException 签名失败抛出此异常
     */
    String signFileB64(String file) throws SignException;
}
