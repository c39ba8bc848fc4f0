/*
 * Wraps one Cert for callers that pass and receive only strings and primitives. Indices and
 * positions arrive as decimal text, binary data travels as Base64, and text is turned into bytes
 * with WKCertManager.DefualtTextCharset. Operations that need the key holder (signing, decryption,
 * login) go through the Container the cert reports, while encryption and verification use the
 * certificate itself. Most methods do not throw; they record the message on the shared
 * WKCertManager and return "", false or null. The caller must then check manager.hasError, which
 * is one slot shared by every WKCert built from that manager.
 */
package com.tellafen.crypto.webkit;

import android.util.Base64;

import com.tellafen.crypto.Cert;
import com.tellafen.crypto.Container;
import com.tellafen.crypto.Verifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Date;

public class WKCert {
	/**
	 * The wrapped certificate; every query below delegates to it or to its container.
	 */
	private Cert cert;
	/**
	 * Receives error messages and is handed on to each WKDevice this object creates.
	 */
	private WKCertManager manager;
	public WKCert(WKCertManager manager, Cert cert)
	{
		this.manager = manager;
		this.cert = cert;
	}
	/**
	 * Package-private so VerifyByIssuer can reach the Cert inside another WKCert.
	 */
	Cert getCert()
	{
		return cert;
	}
	
	/**
	 * On failure the message is stored on the manager and "" is returned, so an empty result alone
	 * does not prove an error.
	 */
	public String getCertB64()
	{
		try{
			return cert.getCertB64();
		}catch(Exception e)
		{
			manager.setError(e.getMessage());
			return "";
		}
	}
	public boolean isSignCert()
	{
		return cert.isSignCert();
	}
	public boolean isEncryptCert()
	{
		return cert.isEncryptCert();
	}
	
	public int getVersion()
	{
		return cert.getVersion();
	}
	
	public Date getNotBefore()
	{
		return cert.getNotBefore();
	}
	
	public Date getNotAfter()
	{
		return cert.getNotAfter();
	}
	
	public String getSerialNumber()
	{
		// Same serial as getSerialNumberHex, rendered in base 10 instead of base 16.
		return cert.getSerialNumber().toString(10);
	}
	
	public String getSerialNumberHex()
	{
		return cert.getSerialNumber().toString(16);
	}
	
	public String getSubject()
	{
		return cert.getSubject();
	}
	
	/**
	 * pos is parsed first; a non-numeric pos records an error and returns "". oid is then tried as
	 * an integer, and any exception from parsing or from the integer lookup falls through to the
	 * string overload. For example, "3" takes the integer lookup and "1.2.3" the string lookup. An
	 * exception from the integer lookup is not recorded.
	 */
	public String getSubjectItem(String oid,String pos)
	{
		int _pos =0;
		try{
			_pos = Integer.parseInt(pos);
		}catch(Exception e)
		{
			manager.setError(e.getMessage());
			return "";
		}
		
		try{
			int _oid = Integer.parseInt(oid);
			return cert.getSubjectItem(_oid, _pos);
		}catch(Exception e)
		{
			return cert.getSubjectItem(oid, _pos);
		}
	}
	
	public String getIssuer()
	{
		return cert.getIssuer();
	}
	
	/**
	 * Follows the same two-step parsing and fallback rules as getSubjectItem.
	 */
	public String getIssuerItem(String oid, String pos)
	{
		int _pos =0;
		try{
			_pos = Integer.parseInt(pos);
		}catch(Exception e)
		{
			manager.setError(e.getMessage());
			return "";
		}
		
		try{
			int _oid = Integer.parseInt(oid);
			return cert.getIssuerItem(_oid, _pos);
		}catch(Exception e)
		{
			return cert.getIssuerItem(oid, _pos);
		}
	}
	
	public String getSubjectSameWithSignCtrl()
	{
		return cert.getSubjectSameWithSignCtrl();
	}
	
	public String getIssuerSameWithSignCtrl()
	{
		return cert.getIssuerSameWithSignCtrl();
	}
	
	/**
	 * Returns null with no error recorded when the cert has no container. Each call builds a new
	 * WKDevice around the container's device.
	 */
	public WKDevice getDevice()
	{
		Container c = cert.getContainer();
		if(c == null) return null;
		return new WKDevice(manager, c.getDevice());
	}
	
	public String getPubKeyB64()
	{
		return cert.getPubKeyB64();
	}
	
	/**
	 * The text is converted with the GBK charset before signing, so verifySignatureText only
	 * matches if it uses the same charset. A new signer is created from hashAlgID on each call.
	 */
	public String signText(String source, String hashAlgID)
	{
		try{
			Container container = cert.getContainer();
			if(container != null)
			{
				return container.createSigner(hashAlgID).signB64(source.getBytes(WKCertManager.DefualtTextCharset));
			}else
			{
				setNotContainerError();
				return "";
			}
		}catch(Exception e)
		{
			manager.setError(e.getMessage());
			return "";
		}
	}
	
	/**
	 * Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is caught here
	 * and recorded like any signing failure.
	 */
	public String signB64(String b64Source, String hashAlgID)
	{
		try{
			Container container = cert.getContainer();
			if(container != null)
			{
				return container.createSigner(hashAlgID).signB64(Base64.decode(b64Source, Base64.DEFAULT));
			}else
			{
				setNotContainerError();
				return "";
			}
		}catch(Exception e)
		{
			manager.setError(e.getMessage());
			return "";
		}
	}
	
	/**
	 * Shared by every container-dependent method to record one fixed message when the cert has no
	 * key container.
	 */
	void setNotContainerError()
	{
		manager.setError("没有对应的容器");
	}
	
	/**
	 * The signer reads the file at filePath itself; I/O errors end up in the manager's error slot.
	 */
	public String signFile(String filePath, String hashAlgID)
	{
		try{
			Container container = cert.getContainer();
			if(container != null)
			{
				return container.createSigner(hashAlgID).signFileB64(filePath);
			}else
			{
				setNotContainerError();
				return "";
			}
		}catch(Exception e)
		{
			manager.setError(e.getMessage());
			return "";
		}
	}
	
	/**
	 * Unwraps the issuer's Cert and returns Cert.verify's result directly, with no error capture.
	 */
	public boolean VerifyByIssuer(WKCert issuerCert)
	{
		return cert.verify(issuerCert.getCert());
	}
	
	/**
	 * Passes the password to the device login. uiLogin instead calls the container's own login
	 * with no password.
	 */
	public void login(String password) 
	{
		try{
			Container container = cert.getContainer();
			if(container != null)
			{
				container.getDevice().login(password);
			}else
			{
				setNotContainerError();	
			}
		}catch(Exception e)
		{
			manager.setError(e.getMessage());
		}
	}
	
	public void uiLogin()
	{
		try{
			Container container = cert.getContainer();
			if(container != null) container.login();
			else setNotContainerError();
		}catch(Exception e)
		{
			manager.setError(e.getMessage());
		}
		
	}
	/**
	 * Unlike login, there is no try block here, so an exception from the device logout reaches the
	 * caller.
	 */
	public void logout()
	{
		Container container = cert.getContainer();
		if(container != null) container.getDevice().logout();
		else setNotContainerError();
	}
	
	public boolean isLogined()
	{
		Container container = cert.getContainer();
		if(container != null) return container.getDevice().isLogined();
		else {
			setNotContainerError();
			return false;
		}
	}
	
	/**
	 * Encrypts with the certificate itself, so no container is needed. Base64.DEFAULT output wraps
	 * long results with newlines.
	 */
	public String encryptB64(String b64Source)
	{
		try{
			return Base64.encodeToString(cert.extAsymEnCrypt(Base64.decode(b64Source, Base64.DEFAULT)), Base64.DEFAULT);
		}catch(Exception e)
		{
			manager.setError(e.getMessage());
			return "";
		}
	}
	
	/**
	 * Decryption needs the container's crypter; without a container the error is recorded and ""
	 * is returned.
	 */
	public String decryptB64(String b64Encrypt)
	{
		Container container = cert.getContainer();
		
		if(container != null)
		{
			try{
				return Base64.encodeToString(container.createAsymCrypter(false).crypt(Base64.decode(b64Encrypt, Base64.DEFAULT)), Base64.DEFAULT);

			}catch(Exception e)
			{
				manager.setError(e.getMessage());
				return "";
			}
		}else{
			setNotContainerError();
			return "";
		}
	}
	
	public String encryptText(String source)
	{
		String result = "";
		try {
			result = Base64.encodeToString(cert.extAsymEnCrypt(source.getBytes(WKCertManager.DefualtTextCharset)), Base64.DEFAULT);
		} catch (Exception e) {
			manager.setError(e.getMessage());
			result = "";
		}
		return result;
	}
	
	/**
	 * Reverses encryptText: the decrypted bytes are decoded with the GBK charset, so text
	 * encrypted with another charset will come back garbled.
	 */
	public String decryptText(String b64Encrypt)
	{
		Container container = cert.getContainer();
		
		if(container != null)
		{
			try{
				return new String(container.createAsymCrypter(false).crypt(Base64.decode(b64Encrypt, Base64.DEFAULT)),WKCertManager.DefualtTextCharset);

			}catch(Exception e)
			{
				manager.setError(e.getMessage());
				return "";
			}
		}else{
			setNotContainerError();
			return "";
		}
	}
	/**
	 * The verifier comes from the certificate, not a container, so any loaded certificate can
	 * check signatures.
	 */
	public boolean verifySignatureText(String source, String b64Sign, String hashAlgID)
	{
		try{
			byte[] data = source.getBytes(WKCertManager.DefualtTextCharset);
			Verifier verifier = cert.createExtVerifier(hashAlgID);
			verifier.verifyUpdate(data, 0, data.length);
			return verifier.verifyFinal(Base64.decode(b64Sign, Base64.DEFAULT));
		}catch(Exception e)
		{
			manager.setError(e.getMessage());
			return false;
		}
	}
	
	public boolean verifySignatureB64(String b64Source, String b64Sign, String hashAlgID)
	{
		try{
			byte[] data = Base64.decode(b64Source, Base64.DEFAULT);
			Verifier verifier = cert.createExtVerifier(hashAlgID);
			verifier.verifyUpdate(data, 0, data.length);
			return verifier.verifyFinal(Base64.decode(b64Sign, Base64.DEFAULT));
		}catch(Exception e)
		{
			manager.setError(e.getMessage());
			return false;
		}
	}
	
	/**
	 * Streams the file in 4096-byte chunks, so large files are never held in memory whole. read
	 * returns -1 at end of file, which ends the loop. The finally block closes the stream even
	 * when verifyUpdate or verifyFinal throws.
	 */
	public boolean verifySignatureFile(String filePath, String b64Sign, String hashAlgID)
	{
		try{
			Verifier verifier = cert.createExtVerifier(hashAlgID);
			
			InputStream in = new FileInputStream(new File(filePath));
			try {
				byte[] buf = new byte[4096];
				int readCount = 0;

				while((readCount=in.read(buf))>0)
				{
					verifier.verifyUpdate(buf, 0, readCount);
				}
				return verifier.verifyFinal(Base64.decode(b64Sign, Base64.DEFAULT));
			} finally {
				in.close();
			}

		}catch(Exception e)
		{
			manager.setError(e.getMessage());
			return false;
		}
	}
}
