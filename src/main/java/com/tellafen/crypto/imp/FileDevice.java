/*
 * Presents a directory of keystore files as a device whose containers are the matching files, with
 * login checked by opening every file with the given password. Login, progress and transaction
 * callbacks come from the ProviderManagerImp set through setManager, so a manager must be attached
 * before login is called. Symmetric keys live only in an in-memory map keyed by name, and the
 * crypters made from them are built by SymCrypterImp. reset logs out and drops the certificates
 * cached by the CertSource base.
 */
package com.tellafen.crypto.imp;

import com.tellafen.crypto.Container;
import com.tellafen.crypto.Device;
import com.tellafen.crypto.FileType;
import com.tellafen.crypto.SKey;
import com.tellafen.crypto.SymCrypter;
import com.tellafen.crypto.exception.DeviceException;
import com.tellafen.crypto.exception.KeyException;
import com.tellafen.crypto.exception.LoginException;
import com.tellafen.crypto.exception.NotFindObjectException;
import com.tellafen.crypto.exception.PasswordException;
import com.tellafen.crypto.exception.SymCryptException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

/**
 * 基于目录的证书存储设备：目录中的每个密钥库文件是一个容器。
 * 对称密钥只保存在设备对象中。
 *
 */
public class FileDevice extends CertSource implements Device
{
    private static final String LOGIN_TRANS = "登录";

    /**
     * The device's name is the last element of this path.
     */
    private File dir;
    private FileType type;
    private ProviderManagerImp manager;
    private String password;
    /**
     * Set only by a login in which every file opened, and cleared by logout.
     */
    private boolean logined;
    /**
     * One key per name: importing or generating under an existing name replaces the earlier key.
     */
    private Map<String, SKey> keys = new HashMap<String, SKey>();

    public FileDevice(String dir, FileType type)
    {
        this.dir = new File(dir);
        this.type = type;
    }

    void setManager(ProviderManagerImp manager) { this.manager = manager; }

    ProviderManagerImp manager() { return manager; }

    FileType getType() { return type; }

    /** @return 登录口令，未登录时为null */
    String getPassword() { return password; }

    public String getName() { return dir.getName(); }

    /**
     * 目录中该类型的密钥库文件，按文件名排序
     */
    private List<File> files()
    {
        // Any type other than BKS accepts both ".p12" and ".pfx". The name is lowercased first, so
        // "Cert.PFX" becomes ".pfx" and matches.
        List<String> ends = type == FileType.BKS ? Arrays.asList(".bks") : Arrays.asList(".p12", ".pfx");
        List<File> list = new ArrayList<File>();
        // listFiles returns null when the directory is missing or unreadable, which gives an empty
        // list rather than an error.
        File[] all = dir.listFiles();
        if (all != null) {
            // Files are sorted by path so that the container order stays the same between calls.
            Arrays.sort(all);
            for (File file : all) {
                String name = file.getName().toLowerCase();
                if (file.isFile() && name.lastIndexOf('.') >= 0 && ends.contains(name.substring(name.lastIndexOf('.')))) {
                    list.add(file);
                }
            }
        }
        return list;
    }

    /**
     * The default LoginImp shows its dialog through Modal, so this call blocks waiting for the
     * user and throws IllegalStateException on the main thread.
     */
    public void login() throws LoginException { manager.getDefaultLogin().login(this, null); }

    public void login(String password) throws LoginException
    {
        manager.getDeviceListener().onBeginTrans(this, LOGIN_TRANS);
        boolean succ = false;
        try {
            // A password counts as correct only if every matching file opens with it. With no
            // files, any password logs in.
            for (File file : files()) {
                FileContainer.load(type, file, password);
            }
            this.password = password;
            logined = true;
            succ = true;
        } catch (IOException e) {
            // A load that fails with IOException is reported as a password failure. Any other
            // failure becomes a general LoginException, and the state stays logged out.
            throw new PasswordException(e);
        } catch (Exception e) {
            throw new LoginException(e);
        } finally {
            // Runs on both success and failure, so listeners always get the end call paired with
            // onBeginTrans. succ is true only if every file loaded.
            manager.getDeviceListener().onEndTrans(this, LOGIN_TRANS, succ);
        }
    }

    public void logout()
    {
        password = null;
        logined = false;
    }

    public boolean isLogined() { return logined; }

    public List<Container> listContainer() throws DeviceException
    {
        List<Container> list = new ArrayList<Container>();
        for (File file : files()) {
            // A new container object is made for each file on every call, so containers from
            // earlier lists are separate objects.
            list.add(new FileContainer(this, file));
        }
        return list;
    }

    public void reset()
    {
        logout();
        dropCerts();
    }

    public boolean isSupportSymCryptAlg(String alg)
    {
        try {
            // Support is probed by asking JCA for a Cipher after the name mapping. Any failure,
            // including a null name, answers false.
            Cipher.getInstance(SymCrypterImp.jcaName(alg));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public SKey generateKey(String name, String alg) throws KeyException
    {
        try {
            // The key generator takes only the algorithm part, so "AES/CBC/PKCS5Padding" generates
            // with "AES". The new key is stored through importKey.
            KeyGenerator generator = KeyGenerator.getInstance(SymCrypterImp.jcaName(alg).split("/")[0]);
            return importKey(name, alg, generator.generateKey().getEncoded());
        } catch (Exception e) {
            throw new KeyException(e);
        }
    }

    public SKey importKey(String name, String alg, byte[] key) throws KeyException
    {
        SKey sKey = new SKeyImp(name, alg, key);
        keys.put(name, sKey);
        return sKey;
    }

    public SKey getKey(String name) throws NotFindObjectException
    {
        SKey key = keys.get(name);
        if (key == null) {
            throw new NotFindObjectException(name);
        }
        return key;
    }

    /**
     * Removal is by name, so this drops whatever key currently has that name.
     */
    public void deleteKey(SKey key) throws KeyException { keys.remove(key.getName()); }

    public SymCrypter createSymCrypter(String alg, boolean bEncrypt, SKey key) throws SymCryptException
    {
        return new SymCrypterImp(alg, bEncrypt, key, null);
    }

    public SymCrypter createSymCrypter(String alg, boolean bEncrypt, SKey key, byte[] iv) throws SymCryptException
    {
        return new SymCrypterImp(alg, bEncrypt, key, iv);
    }
}
