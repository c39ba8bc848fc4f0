/*
 * Container backed by one KeyStore file of the device's FileType, opened with the device password.
 * read loads the file and sorts key entries into a signing alias and an encryption alias, each
 * with its certificate. keyStore() reloads whenever the device password differs from the one last
 * used, so logging in or out is picked up lazily. Private-key operations log in first when needed.
 * Every change goes through write, which saves the file, re-reads it and notifies the manager's
 * device listener.
 */
package com.tellafen.crypto.imp;

import com.tellafen.crypto.AsymCrypter;
import com.tellafen.crypto.Cert;
import com.tellafen.crypto.Container;
import com.tellafen.crypto.Device;
import com.tellafen.crypto.FileType;
import com.tellafen.crypto.Login;
import com.tellafen.crypto.Signer;
import com.tellafen.crypto.exception.AsymCryptException;
import com.tellafen.crypto.exception.DeviceException;
import com.tellafen.crypto.exception.GenKeyPairException;
import com.tellafen.crypto.exception.ImportCertException;
import com.tellafen.crypto.exception.ImportKeyPairException;
import com.tellafen.crypto.exception.LoginException;
import com.tellafen.crypto.exception.NoCertExistException;
import com.tellafen.crypto.exception.SignException;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Collections;
import java.util.Date;
import java.util.Objects;

/**
 * 一个密钥库文件。别名为encrypt的密钥条目是加密密钥对，另一个密钥条目是签名密钥对；
 * 没有encrypt条目时签名密钥对也用于加解密。
 *
 */
public class FileContainer implements Container
{
    /**
     * Used only when a key pair is generated and the file has no signing entry yet.
     */
    private static final String SIGN_ALIAS = "sign";
    /**
     * Imports always write this alias. When reading, any alias equal to it ignoring case is taken
     * as the encryption entry.
     */
    private static final String ENCRYPT_ALIAS = "encrypt";

    private FileDevice device;
    private File file;
    private KeyStore keyStore;
    private String loadedPassword;
    private String signAlias;
    private String encryptAlias;
    private Cert signCert;
    private Cert encryptCert;

    FileContainer(FileDevice device, File file) throws DeviceException
    {
        this.device = device;
        this.file = file;
        try {
            read();
        } catch (Exception e) {
            throw new DeviceException(e);
        }
    }

    static KeyStore load(FileType type, File file, String password) throws GeneralSecurityException, IOException
    {
        KeyStore ks = KeyStore.getInstance(type.name());
        InputStream in = new FileInputStream(file);
        try {
            ks.load(in, password == null ? null : password.toCharArray());
        } finally {
            in.close();
        }
        return ks;
    }

    /**
     * 用设备口令读取文件，未登录时口令为null，这时读不出的文件当作空的
     */
    private void read() throws GeneralSecurityException, IOException
    {
        String password = device.getPassword();
        try {
            keyStore = load(device.getType(), file, password);
        } catch (IOException e) {
            // Before login an unreadable file is treated as an empty store, so listing works
            // without a password. After login the error is rethrown.
            if (password != null) {
                throw e;
            }
            keyStore = KeyStore.getInstance(device.getType().name());
            keyStore.load(null, null);
        }
        loadedPassword = password;
        signAlias = encryptAlias = null;
        signCert = encryptCert = null;
        // If several non-encrypt key entries exist, the last one enumerated becomes the signing
        // entry; certificate-only entries are skipped.
        for (String alias : Collections.list(keyStore.aliases())) {
            if (keyStore.isKeyEntry(alias)) {
                X509Certificate x509 = (X509Certificate) keyStore.getCertificate(alias);
                Cert cert = x509 == null ? null : new CertImp(x509, this);
                if (ENCRYPT_ALIAS.equalsIgnoreCase(alias)) {
                    encryptAlias = alias;
                    encryptCert = cert;
                } else {
                    signAlias = alias;
                    signCert = cert;
                }
            }
        }
    }

    /**
     * 设备口令变化（登录或登出）后重新读取文件
     */
    private KeyStore keyStore() throws GeneralSecurityException, IOException
    {
        // Objects.equals handles null on either side. For example, after login the password
        // changes from null to the entered one, and the file is read again with it.
        if (!Objects.equals(device.getPassword(), loadedPassword)) {
            read();
        }
        return keyStore;
    }

    private String alias(boolean bSign)
    {
        // Signing always uses the signing alias, and decryption falls back to it when the file has
        // no encryption entry.
        return bSign || encryptAlias == null ? signAlias : encryptAlias;
    }

    private PrivateKey privateKey(boolean bSign) throws GeneralSecurityException, IOException
    {
        KeyStore ks = keyStore();
        // Entry passwords equal the device password, so callers log in before reaching here.
        return (PrivateKey) ks.getKey(alias(bSign), device.getPassword().toCharArray());
    }

    /**
     * 写入一个密钥条目，以设备口令保存文件
     */
    private void write(String alias, Key key, Certificate cert) throws Exception
    {
        // Writing requires a login because the file and the entry are both protected with the
        // device password.
        if (!device.isLogined()) {
            throw new LoginException();
        }
        char[] password = device.getPassword().toCharArray();
        // keyStore() first brings the in-memory store in line with the current password, so the
        // new entry joins the entries read with it.
        keyStore().setKeyEntry(alias, key, password, new Certificate[] { cert });
        OutputStream out = new FileOutputStream(file);
        try {
            keyStore.store(out, password);
        } finally {
            out.close();
        }
        read();
        device.manager().getDeviceListener().onContainerDataChanged(this);
    }

    public Device getDevice() { return device; }

    public Cert getCert(boolean bSign) throws NoCertExistException
    {
        // With no encryption certificate, a request for one returns the signing certificate.
        Cert cert = bSign || encryptCert == null ? signCert : encryptCert;
        if (cert == null) {
            throw new NoCertExistException();
        }
        return cert;
    }

    public void setCert(boolean bSign, Cert cert) throws ImportCertException
    {
        try {
            KeyStore ks = keyStore();
            String alias = alias(bSign);
            if (alias == null) {
                throw new NoCertExistException();
            }
            // The existing private key is kept and only its certificate chain is replaced. A file
            // with no key entry at all fails with NoCertExistException wrapped in
            // ImportCertException.
            write(alias, ks.getKey(alias, device.getPassword().toCharArray()), cert.getX509Certificate());
        } catch (Exception e) {
            throw new ImportCertException(e);
        }
    }

    /**
     * 生成RSA签名密钥对，证书暂为自签名证书，直到setCert替换
     */
    public void generateKeyPair(int keyLength) throws GenKeyPairException
    {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(keyLength);
            KeyPair keyPair = generator.generateKeyPair();
            // Example of the placeholder certificate: subject and issuer are both CN= the file
            // name, and the serial is the current time in milliseconds. Validity runs 365 days,
            // which is 31,536,000,000 ms and needs the long literal to avoid int overflow.
            X500Name name = new X500Name("CN=" + file.getName());
            Date now = new Date();
            X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                    name, BigInteger.valueOf(now.getTime()), now, new Date(now.getTime() + 365L * 24 * 3600 * 1000),
                    name, keyPair.getPublic()).build(new JcaContentSignerBuilder("SHA256WithRSA").build(keyPair.getPrivate())));
            // Refreshes signAlias for the current password, so an existing signing entry is
            // overwritten instead of a second one being added.
            keyStore();
            write(signAlias != null ? signAlias : SIGN_ALIAS, keyPair.getPrivate(), cert);
        } catch (Exception e) {
            throw new GenKeyPairException(e);
        }
    }

    /**
     * 导入加密密钥对
     *
     * @param type TYPE_RSA或TYPE_SM2
     * @param keyPair PKCS#8编码的私钥
     * @param certB64 Base64编码的证书
     */
    public void importKeyPair(String type, byte[] keyPair, byte[] certB64) throws ImportKeyPairException
    {
        try {
            // SM2 keys are loaded with the EC KeyFactory, matching getType, which reports EC
            // public keys as SM2.
            PrivateKey key = KeyFactory.getInstance(TYPE_SM2.equals(type) ? "EC" : "RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(keyPair));
            CertImp cert = new CertImp();
            // The certificate bytes are Base64 text, read as US-ASCII and decoded by
            // CertImp.parse.
            cert.parse(new String(certB64, "US-ASCII"));
            write(ENCRYPT_ALIAS, key, cert.getX509Certificate());
        } catch (Exception e) {
            throw new ImportKeyPairException(e);
        }
    }

    public String[] supportSignAlgs()
    {
        // SM2 containers offer SM3WithSM2 only; all others offer SHA1 and SHA256 with RSA.
        return TYPE_SM2.equals(getType()) ? new String[] { "SM3WithSM2" } : new String[] { Signer.SHA1WithRSA, "SHA256WithRSA" };
    }

    public Signer createSigner(String signAlg) throws SignException, LoginException
    {
        if (!isSupportSignAlg(signAlg)) {
            throw new SignException();
        }
        // Reached only for a supported algorithm, so an unsupported one fails without prompting
        // for login.
        if (!device.isLogined()) {
            login();
        }
        try {
            return new SignerImp(signAlg, privateKey(true));
        } catch (GeneralSecurityException | IOException e) {
            throw new SignException(e);
        }
    }

    public boolean isSupportSignAlg(String signAlg)
    {
        for (String alg : supportSignAlgs()) {
            if (alg.equalsIgnoreCase(signAlg)) {
                return true;
            }
        }
        return false;
    }

    public AsymCrypter createAsymCrypter(boolean bEncrypt) throws AsymCryptException, LoginException
    {
        if (bEncrypt) {
            try {
                // Encryption uses only the encryption certificate's public key, so it needs no
                // login. A container without any certificate fails here.
                return getCert(false).createExtEnAsymCrypter();
            } catch (NoCertExistException e) {
                throw new AsymCryptException(e);
            }
        }
        if (!device.isLogined()) {
            login();
        }
        try {
            return new AsymCrypterImp(false, privateKey(false));
        } catch (GeneralSecurityException | IOException e) {
            throw new AsymCryptException(e);
        }
    }

    public void login(Login login) throws LoginException { login.login(device, this); }

    public void login() throws LoginException { login(device.manager().getDefaultLogin()); }

    /** 由证书公钥判断：EC密钥为SM2，其余为RSA */
    public String getType()
    {
        Cert cert = signCert != null ? signCert : encryptCert;
        // With no certificate at all the type defaults to RSA.
        return cert != null && "EC".equals(cert.getX509Certificate().getPublicKey().getAlgorithm()) ? TYPE_SM2 : TYPE_RSA;
    }
}
