/*
 * Contract for one certificate store: login by password or default login, containers, certificates
 * listed overall or by sign or encrypt use, interactive selection, and named symmetric keys from
 * which crypters are made. In CertSource, which implements the certificate part, the count methods
 * re-read the store and the index methods use the last list read. Counting before fetching
 * therefore keeps an index valid.
 */
package com.tellafen.crypto;

import com.tellafen.crypto.exception.CancelException;
import com.tellafen.crypto.exception.DeviceException;
import com.tellafen.crypto.exception.KeyException;
import com.tellafen.crypto.exception.LoginException;
import com.tellafen.crypto.exception.NoCertExistException;
import com.tellafen.crypto.exception.NotFindObjectException;
import com.tellafen.crypto.exception.SymCryptException;

import java.util.List;

/**
 * 描述一个证书存储设备接口
 * 
 */
public interface Device
{
    /**
     * 获取设备名称
     * 
     * @return 设备名称
     */
    String getName();

    /**
     * 通过默认登录界面登录设备
     * 
     * @throws LoginException 登录失败或用户取消时抛出此异常
     */
    void login() throws LoginException;

    /**
     * 使用口令登录设备
     * 
     * @param password 设备口令
     * @throws LoginException 登录失败时抛出此异常，口令错误时为PasswordException
     */
    void login(String password) throws LoginException;

    /**
     * 登出设备
     */
    void logout();

    /**
     * 设备是否已经登录
     * 
     * @return 设备是否已经登录
     */
    boolean isLogined();

    /**
     * 列出设备中的全部容器
     * 
     * @return 容器列表
     * @throws DeviceException 读取设备失败时抛出此异常
     */
    List<Container> listContainer() throws DeviceException;

    int getCertCount() throws DeviceException;

    /**
     * In CertSource an index outside 0 to count minus one throws NoCertExistException rather than
     * returning null.
     */
    Cert getCert(int index) throws DeviceException, NoCertExistException;

    int getSignCertCount() throws DeviceException;

    Cert getSignCert(int index) throws DeviceException, NoCertExistException;

    int getEncryptCertCount() throws DeviceException;

    Cert getEncryptCert(int index) throws DeviceException, NoCertExistException;

    /**
     * With reSelect false, CertSource returns the existing selection without asking. A
     * CancelException from the chooser leaves the earlier selection in place.
     */
    Cert selectCert(boolean reSelect) throws NoCertExistException, DeviceException, CancelException;

    Cert selectSignCert(boolean reSelect) throws NoCertExistException, DeviceException, CancelException;

    Cert selectEncryptCert(boolean reSelect) throws NoCertExistException, DeviceException, CancelException;

    /**
     * 返回当前的所选证书
     * 
     * @return 当前的所选证书，没有时为null
     */
    Cert getSelectCert();

    /**
     * 复位设备：登出并清除证书列表和所选证书
     */
    void reset();

    /**
     * 设备是否支持对称加解密算法
     * 
     * @param alg 算法名称，如AES或AES/CBC/PKCS5Padding
     * @return 是否支持
     */
    boolean isSupportSymCryptAlg(String alg);

    SKey generateKey(String name, String alg) throws KeyException;

    SKey importKey(String name, String alg, byte[] key) throws KeyException;

    SKey getKey(String name) throws NotFindObjectException;

    void deleteKey(SKey key) throws KeyException;

    SymCrypter createSymCrypter(String alg, boolean bEncrypt, SKey key) throws SymCryptException;

    SymCrypter createSymCrypter(String alg, boolean bEncrypt, SKey key, byte[] iv) throws SymCryptException;
}
