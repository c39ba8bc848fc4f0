package com.tellafen.crypto;

import com.tellafen.crypto.exception.SymCryptException;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述一个对称加解密接口
 * 
 */
public interface SymCrypter
{
    /** 常量： DES */
    public static final String DES = "DES";

    /** 常量：3DES */
    public static final String DESede = "DESede";

    /**
     * 常量：AES
     */
    public static final String AES = "AES";

    /**
     * 常量：国密SSF33
     */
    public static final String SSF33 = "SSF33";
    /**
     * 常量：国密SCB2
     */
    public static final String SCB2 = "SCB2";

    /**
     * 常量：国密SMS4
     */
    public static final String SMS4 = "SMS4";

    
    /** 常量：DES/ECB/NoPadding */
    public static final String DES_ECB_NoPadding = "DES/ECB/NoPadding";

    /** 常量：DES/CBC/NoPadding */
    public static final String DES_CBC_NoPadding = "DES/CBC/NoPadding";

    /** 常量：DES/CBC/PKCS5Padding */
    public static final String DES_CBC_PKCS5Padding = "DES/CBC/PKCS5Padding";

    /** 常量：DESede/ECB/NoPadding */
    public static final String DESede_ECB_NoPadding = "DESede/ECB/NoPadding";

    /** 常量：DESede/CBC/NoPadding */
    public static final String DESede_CBC_NoPadding = "DESede/CBC/NoPadding";
    
    /** 常量：DESede/CBC/PKCS5Padding */
    public static final String DESede_CBC_PKCS5Padding = "DESede/CBC/PKCS5Padding";

    /**
     * 常量：AES/ECB/NoPadding
     */
    public static final String AES_ECB_NoPadding = "AES/ECB/NoPadding";

    /**
     * 常量：AES/CBC/NoPadding
     */
    public static final String AES_CBC_NoPadding = "AES/CBC/NoPadding";

    /**
     * 常量：AES/CBC/PKCS5Padding
     */
    public static final String AES_CBC_PKCS5Padding = "AES/CBC/PKCS5Padding";

    /**
     * 常量：SSF33/ECB/NoPadding
     */
    public static final String SSF33_ECB_NoPadding = "SSF33/ECB/NoPadding";

    /**
     * 常量：SSF33/CBC/NoPadding
     */
    public static final String SSF33_CBC_NoPadding = "SSF33/CBC/NoPadding";

    /**
     * 常量：SSF33/CBC/PKCS5Padding
     */
    public static final String SSF33_CBC_PKCS5Padding = "SSF33/CBC/PKCS5Padding";

    /**
     * 常量：SCB2/ECB/NoPadding
     */
    public static final String SCB2_ECB_NoPadding = "SCB2/ECB/NoPadding";

    /**
     * 常量：SCB2/CBC/NoPadding
     */
    public static final String SCB2_CBC_NoPadding = "SCB2/CBC/NoPadding";

    /**
     * 常量：SCB2/CBC/PKCS5Padding
     */
    public static final String SCB2_CBC_PKCS5Padding = "SCB2/CBC/PKCS5Padding";

    /**
     * 常量：SMS4/ECB/NoPadding
     */
    public static final String SMS4_ECB_NoPadding = "SMS4/ECB/NoPadding";

    /**
     * 常量：SMS4/CBC/NoPadding
     */
    public static final String SMS4_CBC_NoPadding = "SMS4/CBC/NoPadding";

    /**
     * 常量：SMS4/CBC/PKCS5Padding
     */
    public static final String SMS4_CBC_PKCS5Padding = "SMS4/CBC/PKCS5Padding";
    
    
    
    /** 常量：0 - DES/ECB/NoPadding */
    public static final int ID_DES_ECB_NoPadding = 0;

    /** 常量：1 - DES/CBC/NoPadding */
    public static final int ID_DES_CBC_NoPadding = 1;

    /** 常量：2 - DES/CBC/PKCS5Padding */
    public static final int ID_DES_CBC_PKCS5Padding = 2;

    /** 常量：3 - DESede/ECB/NoPadding */
    public static final int ID_DESede_ECB_NoPadding = 3;

    /** 常量：4 - DESede/CBC/NoPadding */
    public static final int ID_DESede_CBC_NoPadding = 4;
    
    /** 常量：5 - DESede/CBC/PKCS5Padding */
    public static final int ID_DESede_CBC_PKCS5Padding = 5;

    /**
     * 常量：6 - AES/ECB/NoPadding
     */
    public static final int ID_AES_ECB_NoPadding = 6;

    /**
     * 常量：7 - AES/CBC/NoPadding
     */
    public static final int ID_AES_CBC_NoPadding = 7;

    /**
     * 常量：8 - AES/CBC/PKCS5Padding
     */
    public static final int ID_AES_CBC_PKCS5Padding = 8;

    /**
     * 常量：9 - SSF33/ECB/NoPadding
     */
    public static final int ID_SSF33_ECB_NoPadding = 9;

    /**
     * 常量：10 - SSF33/CBC/NoPadding
     */
    public static final int ID_SSF33_CBC_NoPadding = 10;

    /**
     * 常量：11 - SSF33/CBC/PKCS5Padding
     */
    public static final int ID_SSF33_CBC_PKCS5Padding = 11;

    /**
     * 常量：12 - SCB2/ECB/NoPadding
     */
    public static final int ID_SCB2_ECB_NoPadding = 12;

    /**
     * 常量：13 - SCB2/CBC/NoPadding
     */
    public static final int ID_SCB2_CBC_NoPadding = 13;

    /**
     * 常量：14 - SCB2/CBC/PKCS5Padding
     */
    public static final int ID_SCB2_CBC_PKCS5Padding = 14;

    /**
     * 常量：15 - SMS4/ECB/NoPadding
     */
    public static final int ID_SMS4_ECB_NoPadding = 15;

    /**
     * 常量：16 - SMS4/CBC/NoPadding
     */
    public static final int ID_SMS4_CBC_NoPadding = 16;

    /**
     * 常量：17 - SMS4/CBC/PKCS5Padding
     */
    public static final int ID_SMS4_CBC_PKCS5Padding = 17;
    
    
    /**
     * 按分步方式加密待加密的内容
     * 
     * @param plainData 待加密的内容
     * @param plainDataOffset 起始偏移
     * @param plainDataLength 长度
     * @param cipherData 加密后的内容
     * @param cipherDataOffset 加密后内容的起始偏移
     * @return 实际结果长度
     * @throws SymCryptException 加密失败抛出此异常
     */
    int symCryptUpdate(
            byte[] plainData, int plainDataOffset, int plainDataLength, 
            byte[] cipherData, int cipherDataOffset
    ) throws SymCryptException;
    
    /**
     * 按分步方式加密待加密的内容
     * 
     * @param plainData 待加密的内容
     * @param plainDataOffset 起始偏移
     * @param plainDataLength 长度
     * @param cipherData 加密后的内容
     * @param cipherDataOffset 加密后内容的起始偏移
     * @return 实际结果长度
     * @throws SymCryptException 加密失败抛出此异常
     */
    int symCryptFinal(
            byte[] plainData, int plainDataOffset, int plainDataLength, 
            byte[] cipherData, int cipherDataOffset        
    ) throws SymCryptException;
    
    /**
     * 按分步方式加密待加密的内容
     * 
     * @param plainData 待加密的内容
     * @param plainDataOffset 起始偏移
     * @param plainDataLength 长度
     * @return 加密后的内容
     * @throws SymCryptException 加密失败抛出此异常
     */
    byte[] symCryptUpdate(byte[] plainData, int plainDataOffset, int plainDataLength) throws SymCryptException;
    
    /**
     * 按分步方式加密待加密的内容
     * 
     * @param plainData 待加密的内容
     * @return 加密后的内容
     * @throws SymCryptException 加密失败抛出此异常
     */
    byte[] symCryptUpdate(byte[] plainData) throws SymCryptException;
	
    /**
     * 按分步方式加密待加密的内容
     * 
     * @return 加密后的内容
     * @throws SymCryptException 加密失败抛出此异常
     */
    byte[] symCryptFinal() throws SymCryptException;
    
    /**
     * 按分步方式加密待加密的内容
     * 
     * @param data 待加密的内容
     * @return 加密后的内容
     * @throws SymCryptException 加密失败抛出此异常
     */
    byte[] symCryptFinal(byte[] data) throws SymCryptException;
    
    /**
     * 加密内容
     * 
     * @param plainData 需加密得内容
     * @return 加密后的内容
     * @throws SymCryptException 加密失败抛出此异常
     */
    byte[] symCrypt(byte[] plainData) throws SymCryptException;
	
    /**
     * 对流进行加密
     * 
     * @param plainData 待加密的流内容
     * @param cipherData 加密后的输出
     * @throws SymCryptException 加密失败抛出此异常
     */
    void symCrypt(InputStream plainData, OutputStream cipherData) throws SymCryptException ;
    
    /**
     * 计算输出内容的长度
     * 
     * @param length 输入内容长度
     * @return 计算后的结果长度
     */
    int getOutputLength(int length);
    
    /**
     * 获取加密算法块大小
     * 
     * @return 加密算法块大小
     */
    int getBlockSize();
	
    /**
     * 算法ID与算法名称的对应表
     */
    public static class AlgMap 
	{
        /**
         * The map is keyed by the ID_ constants. Each ID maps to the "algorithm/mode/padding"
         * transformation string of the same name, e.g. 8 maps to "AES/CBC/PKCS5Padding" and 15 to
         * "SMS4/ECB/NoPadding".
         */
        private static Map<Integer, String> algMap = new HashMap<Integer, String>();

	    /**
	     * The map is filled once during class initialization, which completes before any thread
	     * can call getAlgById. It is private and only read afterwards, so IDs 0 through 17 are the
	     * complete set this lookup accepts.
	     */
	    static
	    {
             // Each ID must stay unique. A put with a repeated key replaces the earlier name
             // without error, and that algorithm would no longer be reachable by its ID.
             algMap.put(ID_DES_ECB_NoPadding, DES_ECB_NoPadding);
             algMap.put(ID_DES_CBC_NoPadding, DES_CBC_NoPadding);
             algMap.put(ID_DES_CBC_PKCS5Padding, DES_CBC_PKCS5Padding);
             algMap.put(ID_DESede_ECB_NoPadding, DESede_ECB_NoPadding);
             algMap.put(ID_DESede_CBC_NoPadding, DESede_CBC_NoPadding);
             algMap.put(ID_DESede_CBC_PKCS5Padding, DESede_CBC_PKCS5Padding);
             algMap.put(ID_AES_ECB_NoPadding, AES_ECB_NoPadding);
             algMap.put(ID_AES_CBC_NoPadding, AES_CBC_NoPadding);
             algMap.put(ID_AES_CBC_PKCS5Padding, AES_CBC_PKCS5Padding);
             algMap.put(ID_SSF33_ECB_NoPadding, SSF33_ECB_NoPadding);
             algMap.put(ID_SSF33_CBC_NoPadding, SSF33_CBC_NoPadding);
             algMap.put(ID_SSF33_CBC_PKCS5Padding, SSF33_CBC_PKCS5Padding);
             algMap.put(ID_SCB2_ECB_NoPadding, SCB2_ECB_NoPadding);
             algMap.put(ID_SCB2_CBC_NoPadding, SCB2_CBC_NoPadding);
             algMap.put(ID_SCB2_CBC_PKCS5Padding, SCB2_CBC_PKCS5Padding);
             algMap.put(ID_SMS4_ECB_NoPadding, SMS4_ECB_NoPadding);
             algMap.put(ID_SMS4_CBC_NoPadding, SMS4_CBC_NoPadding);
             algMap.put(ID_SMS4_CBC_PKCS5Padding, SMS4_CBC_PKCS5Padding);
        }
    
        /**
         * Converts a numeric algorithm ID to its transformation name. For example, 17 returns
         * "SMS4/CBC/PKCS5Padding", while -1 or 18 throws NoSuchAlgorithmException with the ID in
         * the message.
         */
        public static String getAlgById(int id) throws NoSuchAlgorithmException
        {
	         // containsKey is checked first because get alone would return null for an unknown ID
	         // instead of throwing.
	         if (algMap.containsKey(id)) 
             {
                 return algMap.get(id);
	         } else {
                 throw new NoSuchAlgorithmException("不支持算法ID" + id);
		     }
	    }
    }
  
}
