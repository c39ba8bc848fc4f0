/*
 * Represents a key container on a Device that holds a signing certificate and an encryption
 * certificate, chosen by the bSign flag, and can generate or import key pairs. Signers and
 * asymmetric crypters are created from it and can throw LoginException, so login through a
 * supplied Login or the default may be needed first. TYPE_RSA and TYPE_SM2 are the type strings
 * defined here for getType.
 */
package com.tellafen.crypto;

import com.tellafen.crypto.exception.AsymCryptException;
import com.tellafen.crypto.exception.GenKeyPairException;
import com.tellafen.crypto.exception.ImportCertException;
import com.tellafen.crypto.exception.ImportKeyPairException;
import com.tellafen.crypto.exception.LoginException;
import com.tellafen.crypto.exception.NoCertExistException;
import com.tellafen.crypto.exception.SignException;

public interface Container 
{	
    abstract Device getDevice();
    
    abstract Cert getCert(boolean bSign)  throws NoCertExistException;
    
    abstract void setCert(boolean bSign,Cert cert) throws ImportCertException;
    
    abstract void generateKeyPair(int keyLength) throws GenKeyPairException;
    
    abstract void importKeyPair(String type,byte[] keyPair,byte[] certB64) throws ImportKeyPairException;
    
    abstract String[] supportSignAlgs();
    
    abstract Signer createSigner(String signAlg) throws SignException,LoginException;
    
    abstract boolean isSupportSignAlg(String signAlg);
    
    abstract AsymCrypter createAsymCrypter(boolean bEncrypt)  throws AsymCryptException, LoginException;
    
    void login(Login login) throws LoginException;
    
    void login() throws LoginException;
    
    abstract String getType();
    
    public static final String TYPE_RSA="RSA";
    
    public static final String TYPE_SM2="SM2";
}
