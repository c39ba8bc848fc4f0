/*
 * Wraps an X509Certificate with an optional owning Container. Public-key work, such as signature
 * checks and external encryption, uses the certificate alone and works after the no-argument
 * constructor plus parse. Private-key work (sign, crypt, createSigner, createAsymCrypter) is
 * delegated to the container and throws CertDetachedContainerException when there is none. Subject
 * and issuer accessors build a new DN from the principal string on every call. Equality is object
 * identity, which CertSource relies on when removing duplicates.
 */
package com.tellafen.crypto.imp;

import android.util.Base64;

import com.tellafen.crypto.AsymCrypter;
import com.tellafen.crypto.Cert;
import com.tellafen.crypto.Container;
import com.tellafen.crypto.DN;
import com.tellafen.crypto.Signer;
import com.tellafen.crypto.Verifier;
import com.tellafen.crypto.exception.AsymCryptException;
import com.tellafen.crypto.exception.CertDetachedContainerException;
import com.tellafen.crypto.exception.CertException;
import com.tellafen.crypto.exception.LoginException;
import com.tellafen.crypto.exception.SignException;
import com.tellafen.crypto.exception.VerifyException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * X.509证书。公钥运算使用证书本身，私钥运算交给证书所在的容器
 *
 */
public class CertImp implements Cert
{
    private X509Certificate cert;
    private Container container;

    public CertImp() {}

    public CertImp(X509Certificate cert, Container container)
    {
        this.cert = cert;
        this.container = container;
    }

    public X509Certificate getX509Certificate() { return cert; }

    public void parse(InputStream source) throws CertException
    {
        try {
            // CertificateFactory accepts DER bytes or PEM text. Anything unparseable, including an
            // empty stream, becomes CertException and leaves the previous cert in place.
            cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(source);
        } catch (Exception e) {
            throw new CertException(e);
        }
    }

    public void parse(byte[] source) throws CertException { parse(new ByteArrayInputStream(source)); }

    public void parse(String source) throws CertException
    {
        try {
            // Malformed Base64 raises IllegalArgumentException from Android's decoder, which is
            // wrapped like a parse failure.
            parse(Base64.decode(source, Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            throw new CertException(e);
        }
    }

    /** 没有keyUsage扩展时既是签名证书也是加密证书 */
    public boolean isSignCert()
    {
        boolean[] usage = cert.getKeyUsage();
        // Bits follow the X.509 keyUsage order: 0 digitalSignature, 1 nonRepudiation, 2
        // keyEncipherment, 3 dataEncipherment, 4 keyAgreement. A certificate with only
        // keyEncipherment set is an encryption certificate and not a signing one.
        return usage == null || usage[0] || usage[1];
    }

    public boolean isEncryptCert()
    {
        boolean[] usage = cert.getKeyUsage();
        return usage == null || usage[2] || usage[3] || usage[4];
    }

    /**
     * Base64.DEFAULT wraps output lines with newlines, so callers comparing or sending the text
     * may need to strip them.
     */
    public String getPubKeyB64() { return Base64.encodeToString(cert.getPublicKey().getEncoded(), Base64.DEFAULT); }

    public DN getSubjectDN() { return new DN(getSubject()); }

    public DN getIssuerDN() { return new DN(getIssuer()); }

    /**
     * A new formatter is made on each call because SimpleDateFormat is not thread-safe. It uses a
     * 24-hour clock in the device's default time zone.
     */
    public String getNotBeforeDateString() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(getNotBefore()); }

    public String getNotAfterDateString() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(getNotAfter()); }

    public int getVersion() { return cert.getVersion(); }

    public Date getNotBefore() { return cert.getNotBefore(); }

    public Date getNotAfter() { return cert.getNotAfter(); }

    public BigInteger getSerialNumber() { return cert.getSerialNumber(); }

    public String getSubject() { return cert.getSubjectX500Principal().toString(); }

    public String getSubjectItem(int itemId, int index) { return getSubjectDN().getItem(itemId, index); }

    public String getSubjectItem(String itemName, int index) { return getSubjectDN().getItem(itemName, index); }

    public String getIssuer() { return cert.getIssuerX500Principal().toString(); }

    public String getIssuerItem(int itemId, int index) { return getIssuerDN().getItem(itemId, index); }

    public String getIssuerItem(String itemName, int index) { return getIssuerDN().getItem(itemName, index); }

    public boolean verify(Cert issuer)
    {
        try {
            // Only the signature is checked, using the issuer's public key. Any exception,
            // including one from a null issuer, yields false.
            cert.verify(issuer.getX509Certificate().getPublicKey());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean verifySignature(String signAlg, byte[] sourceData, byte[] signData) throws VerifyException
    {
        return createExtVerifier(signAlg).verify(sourceData, signData);
    }

    public byte[] sign(String signAlg, byte[] sourceData) throws SignException, CertDetachedContainerException, LoginException
    {
        return createSigner(signAlg).sign(sourceData);
    }

    /**
     * Both directions go through the container. With FileContainer, encryption uses the
     * container's encryption certificate, which can differ from this one, whereas extAsymEnCrypt
     * always uses this certificate's key.
     */
    public byte[] crypt(boolean bEncrypt, byte[] source) throws AsymCryptException, CertDetachedContainerException, LoginException
    {
        return createAsymCrypter(bEncrypt).crypt(source);
    }

    public Verifier createExtVerifier(String signAlg) throws VerifyException
    {
        return new VerifierImp(signAlg, cert.getPublicKey());
    }

    public Signer createSigner(String signAlg) throws SignException, CertDetachedContainerException, LoginException
    {
        return attachedContainer().createSigner(signAlg);
    }

    public AsymCrypter createAsymCrypter(boolean bIsEncrypt) throws AsymCryptException, CertDetachedContainerException, LoginException
    {
        return attachedContainer().createAsymCrypter(bIsEncrypt);
    }

    private Container attachedContainer() throws CertDetachedContainerException
    {
        if (container == null) {
            throw new CertDetachedContainerException();
        }
        return container;
    }

    public AsymCrypter createExtEnAsymCrypter() throws AsymCryptException
    {
        // Needs only the public key, so it works on a detached certificate and never triggers a
        // login.
        return new AsymCrypterImp(true, cert.getPublicKey());
    }

    public byte[] extAsymEnCrypt(byte[] source) throws AsymCryptException
    {
        return createExtEnAsymCrypter().crypt(source);
    }

    public Container getContainer() { return container; }

    public String getCertB64() throws CertException
    {
        try {
            // getEncoded failures are wrapped, and the output has the same line breaks as
            // getPubKeyB64.
            return Base64.encodeToString(cert.getEncoded(), Base64.DEFAULT);
        } catch (Exception e) {
            throw new CertException(e);
        }
    }

    public String getSubjectSameWithSignCtrl() { return getSubjectDN().toStringSameWithSignCtrl(); }

    public String getIssuerSameWithSignCtrl() { return getIssuerDN().toStringSameWithSignCtrl(); }
}
