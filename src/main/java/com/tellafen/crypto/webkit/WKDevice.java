/*
 * Wraps a Device so that each call turns a thrown exception into a message recorded on the shared
 * WKCertManager and returns a default (null, 0 or an empty string) instead. Certificate indexes
 * and algorithm ids arrive as strings and are parsed to ints, while keys, IVs and binary data
 * travel as Base64 text. Streaming encryption and decryption share one defaultCrypter field: an
 * init call creates it, any number of update calls feed it, and a final call finishes it. Because
 * encrypt and decrypt use the same field, a decrypt init replaces any encrypt stream in progress,
 * and the reverse.
 */
package com.tellafen.crypto.webkit;

import android.util.Base64;

import com.tellafen.crypto.Cert;
import com.tellafen.crypto.Device;
import com.tellafen.crypto.SKey;
import com.tellafen.crypto.SymCrypter;

import java.security.NoSuchAlgorithmException;

public class WKDevice {

    /**
     * Receives every error message from this wrapper and is passed on to each WKCert built here.
     */
    private WKCertManager manager;
    /**
     * The underlying device that every operation delegates to.
     */
    private Device device;

    public WKDevice(WKCertManager manager, Device device) {
        this.manager = manager;
        this.device = device;
    }

    public String getName() {
        return device.getName();
    }

    public WKCertManager getManager() {
        return manager;
    }

    public void uiLogin() {
        try {
            device.login();
        } catch (Exception e) {
            manager.setError(e.getMessage());
        }
    }

    public void login(String password) {
        try {
            device.login(password);
        } catch (Exception e) {
            manager.setError(e.getMessage());
        }
    }

    public int getCertCount() {
        try {
            return device.getCertCount();
        } catch (Exception e) {
            manager.setError(e.getMessage());
            return 0;
        }
    }

    /**
     * A non-numeric index throws NumberFormatException, which is caught, so the error is recorded
     * and null is returned. A null from the device also returns null but records no error. For
     * example, "3" asks the device for cert 3.
     */
    public WKCert getCert(String index) {
        WKCert certObj = null;
        try {
            Cert cert = device.getCert(Integer.parseInt(index));
            if (cert == null) {
                return null;
            }

            certObj = new WKCert(manager, cert);
        } catch (Exception e) {
            manager.setError(e.getMessage());
        }

        return certObj;
    }

    public int getSignCertCount() {
        try {
            return device.getSignCertCount();
        } catch (Exception e) {
            manager.setError(e.getMessage());
            return 0;
        }
    }

    /**
     * Same flow as getCert, but it reads from the device's signing-certificate list.
     */
    public WKCert getSignCert(String index) {
        WKCert wkCert = null;
        try {
            Cert cert = device.getSignCert(Integer.parseInt(index));
            if (cert == null) {
                return null;
            }

            wkCert = new WKCert(manager, cert);
        } catch (Exception e) {
            manager.setError(e.getMessage());
        }

        return wkCert;
    }

    public int getEncryptCertCount() {
        try {
            return device.getEncryptCertCount();
        } catch (Exception e) {
            manager.setError(e.getMessage());
            return 0;
        }
    }

    /**
     * Same flow as getCert, but it reads from the device's encryption-certificate list.
     */
    public WKCert getEncryptCert(String index) {
        WKCert wkCert = null;
        try {
            Cert cert = device.getEncryptCert(Integer.parseInt(index));
            if (cert == null) {
                return null;
            }

            wkCert = new WKCert(manager, cert);
        } catch (Exception e) {
            manager.setError(e.getMessage());
        }

        return wkCert;
    }

    /**
     * The device's result is wrapped directly without a null check, unlike getCert.
     */
    public WKCert selectCert(boolean reSelect) {
        WKCert wkCert = null;
        try {
            wkCert = new WKCert(manager, device.selectCert(reSelect));
        } catch (Exception e) {
            manager.setError(e.getMessage());
        }

        return wkCert;
    }

    public WKCert selectSignCert(boolean reSelect) {
        WKCert wkCert = null;
        try {
            wkCert = new WKCert(manager, device.selectSignCert(reSelect));
        } catch (Exception e) {
            manager.setError(e.getMessage());
        }

        return wkCert;
    }

    public WKCert selectEncryptCert(boolean reSelect) {
        WKCert wkCert = null;
        try {
            wkCert = new WKCert(manager, device.selectEncryptCert(reSelect));
        } catch (Exception e) {
            manager.setError(e.getMessage());
        }

        return wkCert;
    }

    /**
     * Unlike the other accessors, this has no try block, so any exception from the device reaches
     * the caller and nothing is recorded on the manager.
     */
    public WKCert getSelectCert() {
        Cert cert = device.getSelectCert();
        if (cert == null) {
            return null;
        }

        return new WKCert(manager, cert);
    }

    /**
     * Clears the manager's recorded error after the device is reset, so a later error check
     * reflects only calls made after the reset.
     */
    public void reset() {
        device.reset();
        manager.cleanError();
    }

    // A numeric value is treated as an algorithm id; anything else is used as the algorithm name.
    String getAlg(String alg) throws NoSuchAlgorithmException {
        int algId;

        try {
            algId = Integer.parseInt(alg);
        } catch (Exception exception) {
            return alg;
        }

        // getAlgById may throw NoSuchAlgorithmException for an id it does not know. Callers catch
        // it and record the error.
        return SymCrypter.AlgMap.getAlgById(algId);
    }

    /**
     * The catch covers both a failed parse and a failed id lookup. For example, an unknown numeric
     * id such as "99" ends up being checked as the literal name "99".
     */
    public boolean supportEncryptAlg(String alg) {
        try {
            int algId = Integer.parseInt(alg);
            return device.isSupportSymCryptAlg(SymCrypter.AlgMap.getAlgById(algId));
        } catch (Exception exception) {
            return device.isSupportSymCryptAlg(alg);
        }
    }

    public SKey generateKey(String name, String alg) {
        SKey key = null;

        try {
            key = device.generateKey(name, getAlg(alg));
        } catch (Exception e) {
            manager.setError(e.getMessage());
        }

        return key;
    }

    /**
     * Base64.DEFAULT decoding accepts the line breaks that DEFAULT encoding inserts, so output
     * from exportKeyB64 can be passed back in unchanged.
     */
    public SKey importKeyB64(String name, String alg, String b64Key) {
        SKey key = null;

        try {
            key = device.importKey(name, getAlg(alg), Base64.decode(b64Key, Base64.DEFAULT));
        } catch (Exception e) {
            manager.setError(e.getMessage());
        }

        return key;
    }

    /**
     * A null key fails on getKey() inside the try, so the error is recorded and null is returned.
     */
    public String exportKeyB64(SKey key) {
        String b64Key = null;

        try {
            b64Key = Base64.encodeToString(key.getKey(), Base64.DEFAULT);
        } catch (Exception e) {
            manager.setError(e.getMessage());
        }

        return b64Key;
    }

    public SKey getKey(String name) {
        SKey key = null;

        try {
            key = device.getKey(name);
        } catch (Exception e) {
            manager.setError(e.getMessage());
        }

        return key;
    }

    public void deleteKey(SKey key) {
        try {
            device.deleteKey(key);
        } catch (Exception exception) {
            manager.setError(exception.getMessage());
        }
    }

    /**
     * The text is encoded as GBK before encryption. Characters GBK cannot represent are replaced
     * by getBytes, so they do not survive a round trip through decryptText.
     */
    public String encryptText(String text, String alg, SKey key) {
        String b64Text = "";
        try {
            SymCrypter crypter = device.createSymCrypter(
                    getAlg(alg), true, key);

            byte[] data = crypter.symCrypt(text.getBytes("gbk"));
            b64Text = Base64.encodeToString(data, Base64.DEFAULT);
        } catch(Exception exception) {
            manager.setError(exception.getMessage());
        }

        return b64Text;
    }

    /**
     * Must match encryptText: the decrypted bytes are read as GBK. Any other charset on the
     * encrypting side produces garbled text rather than an exception.
     */
    public String decryptText(String b64EnText, String alg, SKey key) {
        String text = "";
        try {
            SymCrypter crypter = device.createSymCrypter(
                    getAlg(alg), false, key);

            byte[] data = crypter.symCrypt(Base64.decode(b64EnText, Base64.DEFAULT));
            text = new String(data, "gbk");
        } catch(Exception exception) {
            manager.setError(exception.getMessage());
        }

        return text;
    }

    /**
     * This is the binary counterpart of encryptText: it takes raw bytes as Base64 and returns
     * ciphertext as Base64, or "" on failure.
     */
    public String encryptB64(String b64Text, String alg, SKey key) {
        String b64EnText = "";
        try {
            SymCrypter crypter = device.createSymCrypter(
                    getAlg(alg), true, key);

            byte[] data = crypter.symCrypt(Base64.decode(b64Text, Base64.DEFAULT));
            b64EnText = Base64.encodeToString(data, Base64.DEFAULT);
        } catch(Exception exception) {
            manager.setError(exception.getMessage());
        }

        return b64EnText;
    }

    public String decryptB64(String b64EnText, String alg, SKey key) {
        String b64Text = "";
        try {
            SymCrypter crypter = device.createSymCrypter(
                    getAlg(alg), false, key);

            byte[] data = crypter.symCrypt(Base64.decode(b64EnText, Base64.DEFAULT));
            b64Text = Base64.encodeToString(data, Base64.DEFAULT);
        } catch(Exception exception) {
            manager.setError(exception.getMessage());
        }

        return b64Text;
    }

    /**
     * Holds the current streaming crypter between the init, update and final calls. It stays null
     * until the first successful init.
     */
    private SymCrypter defaultCrypter = null;

    /**
     * A null or empty IV selects the constructor without an IV. Otherwise the decoded IV bytes are
     * passed to the device.
     */
    public void encryptInitB64(String alg, SKey key, String b64Iv) {
        try {
            if (b64Iv == null || b64Iv.length() == 0) {
                defaultCrypter = device.createSymCrypter(getAlg(alg), true, key);
            } else {
                defaultCrypter = device.createSymCrypter(getAlg(alg), true, key, Base64.decode(b64Iv, Base64.DEFAULT));
            }
        }catch(Exception exception) {
            // If creation throws, the assignment never runs, so defaultCrypter keeps whatever
            // crypter it held before.
            manager.setError(exception.getMessage());
        }
    }

    /**
     * Each call encrypts one Base64 chunk and returns only the bytes produced for that chunk. The
     * results of successive updates and the final call must be joined in order.
     */
    public String encryptUpdateB64(String data) {
        // This guard only catches a stream that was never initialized; a failed init that followed
        // an earlier successful one is not detected here.
        if (defaultCrypter == null) {
            manager.setError("还没有初始化加密");
            return "";
        }

        try {
            byte[] input = Base64.decode(data, Base64.DEFAULT);
            // The buffer size comes from the crypter for this input length, an upper bound. Only
            // the length bytes written are encoded.
            byte[] output = new byte[defaultCrypter.getOutputLength(input.length)];

            int length = defaultCrypter.symCryptUpdate(input, 0, input.length, output, 0);
            return Base64.encodeToString(output, 0, length, Base64.DEFAULT);
        } catch(Exception exception) {
            manager.setError(exception.getMessage());
            return "";
        }
    }

    public String encryptFinalB64() {
        if (defaultCrypter == null) {
            manager.setError("还没有初始化加密");
            return "";
        }

        try {
            byte[] input = new byte[0];
            // Final is called with an empty input slice, so its output is only what the crypter
            // emits when finishing. The fixed 128-byte buffer bounds that output, and only the
            // length bytes written are encoded.
            byte[] output = new byte[128];

            int length = defaultCrypter.symCryptFinal(input, 0, 0, output, 0);
            return Base64.encodeToString(output, 0, length, Base64.DEFAULT);
        } catch(Exception exception) {
            manager.setError(exception.getMessage());
            return "";
        }
    }

    /**
     * Mirrors encryptInitB64 with the direction flag false, and it replaces the same shared
     * defaultCrypter.
     */
    public void decryptInitB64(String alg, SKey key, String b64Iv) {
        try {
            if (b64Iv == null || b64Iv.length() == 0) {
                defaultCrypter = device.createSymCrypter(getAlg(alg), false, key);
            } else {
                defaultCrypter = device.createSymCrypter(getAlg(alg), false, key, Base64.decode(b64Iv, Base64.DEFAULT));
            }
        }catch(Exception exception) {
            manager.setError(exception.getMessage());
        }
    }

    /**
     * Decodes one Base64 chunk of ciphertext and returns the plaintext produced for it, sized the
     * same way as encryptUpdateB64.
     */
    public String decryptUpdateB64(String data) {
        if (defaultCrypter == null) {
            manager.setError("还没有初始化解密");
            return "";
        }

        try {
            byte[] input = Base64.decode(data, Base64.DEFAULT);
            byte[] output = new byte[defaultCrypter.getOutputLength(input.length)];

            int length = defaultCrypter.symCryptUpdate(input, 0, input.length, output, 0);
            return Base64.encodeToString(output, 0, length, Base64.DEFAULT);
        } catch(Exception exception) {
            manager.setError(exception.getMessage());
            return "";
        }
    }

    /**
     * Finishes the decrypt stream with an empty input slice into a 128-byte buffer. Its output
     * must be appended after the last decryptUpdateB64 result.
     */
    public String decryptFinalB64() {
        if (defaultCrypter == null) {
            manager.setError("还没有初始化解密");
            return "";
        }

        try {
            byte[] input = new byte[0];
            byte[] output = new byte[128];

            int length = defaultCrypter.symCryptFinal(input, 0, 0, output, 0);
            return Base64.encodeToString(output, 0, length, Base64.DEFAULT);
        } catch(Exception exception) {
            manager.setError(exception.getMessage());
            return "";
        }
    }
}
