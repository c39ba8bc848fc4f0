/*
 * Models a certificate: parsing it from a stream, bytes or string; reading subject and issuer
 * fields, validity dates, serial number and public key; verifying other certificates and
 * signatures; and signing or asymmetric crypting through its key Container. Instances come from
 * ObjectFactory through the nested Creator, which builds an empty Cert and then calls parse, so an
 * object is meant to be used only after parse. Operations that need the private key can throw
 * CertDetachedContainerException or LoginException, since they depend on the linked Container and
 * a login.
 */
package com.tellafen.crypto;

import android.content.Context;

import com.tellafen.crypto.exception.AsymCryptException;
import com.tellafen.crypto.exception.CertDetachedContainerException;
import com.tellafen.crypto.exception.CertException;
import com.tellafen.crypto.exception.LoginException;
import com.tellafen.crypto.exception.SignException;
import com.tellafen.crypto.exception.VerifyException;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.util.Date;

public interface Cert 
{
    abstract X509Certificate getX509Certificate();

    abstract void parse(InputStream source)  throws CertException;
    abstract void parse(byte[] source)  throws CertException;
    abstract void parse(String source)  throws CertException;

    abstract boolean isSignCert();

    abstract boolean isEncryptCert();
    
    abstract String getPubKeyB64();
    
    abstract DN getSubjectDN();
    
    abstract DN getIssuerDN();
    
    abstract String getNotBeforeDateString();
    
    abstract String getNotAfterDateString();
    
    abstract int getVersion();
    
    Date getNotBefore();

    Date getNotAfter();

    BigInteger getSerialNumber();
    
    
    abstract String getSubject();

    
    abstract String getSubjectItem(int itemId,int index);  
    
    
    abstract String getSubjectItem(String itemName,int index);

    abstract String getIssuer();

    abstract String getIssuerItem(int itemId,int index);

    abstract String getIssuerItem(String itemName,int index);

    abstract boolean verify(Cert cert);
    
    abstract boolean verifySignature(String signAlg,byte[] sourceData,byte[] signData) throws VerifyException;
    
    abstract byte[] sign(String signAlg,byte[] sourceData) throws SignException, CertDetachedContainerException,LoginException;

    abstract byte[] crypt(boolean bEncrypt,byte[] source) throws AsymCryptException,CertDetachedContainerException,LoginException;

    abstract Verifier createExtVerifier(String signAlg) throws VerifyException;

    abstract Signer createSigner(String signAlg) throws SignException, CertDetachedContainerException,LoginException;
    
    abstract AsymCrypter createAsymCrypter(boolean bIsEncrypt) throws AsymCryptException, CertDetachedContainerException,LoginException;
    
    abstract AsymCrypter createExtEnAsymCrypter()  throws AsymCryptException;
    
    abstract byte[] extAsymEnCrypt(byte[] source)  throws AsymCryptException;
    
    abstract Container getContainer();

    abstract String getCertB64() throws CertException;

    abstract String getSubjectSameWithSignCtrl();

    abstract String getIssuerSameWithSignCtrl();
    
    /**
     * All three overloads follow one pattern: get an empty Cert from the ObjectFactory for the
     * context, parse the source into it, and wrap any failure, whether from the factory or from
     * parsing, in CertException, so callers see a single exception type.
     */
    static class Creator {
    	public static Cert create(Context context,InputStream source) throws CertException {
            try {
            	Cert cert = ObjectFactory.getInstance(context).createCert();            	
                cert.parse(source);
                return cert;
            } catch (Exception e) {
                throw new CertException(e);
            }                        
        }    	
    	
    	public static Cert create(Context context,byte[] source) throws CertException {
            try {
            	Cert cert = ObjectFactory.getInstance(context).createCert();            	
                cert.parse(source);
                return cert;
            } catch (Exception e) {
                throw new CertException(e);
            }                        
        }    	
    	
    	public static Cert create(Context context,String source) throws CertException {
            try {
            	Cert cert = ObjectFactory.getInstance(context).createCert();            	
                cert.parse(source);
                return cert;
            } catch (Exception e) {
                throw new CertException(e);
            }                        
        }
    }
}
