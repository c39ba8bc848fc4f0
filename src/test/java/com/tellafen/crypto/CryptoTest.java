/*
 * Exercises the cryptographic operations on certificates and containers from a PKCS12 file device:
 * signing and verifying, public-key encryption with private-key decryption, certificate parsing,
 * digests, secret keys with symmetric ciphers, and key pairs written back to a container. Most
 * tests build a manager with Fixtures.managerWith, log in to device 0 through loggedIn, then pick
 * a container by index from listContainer. Cert.Creator builds certificates from DER bytes,
 * streams or Base64 so the results can be compared.
 */
package com.tellafen.crypto;

import static com.tellafen.crypto.Fixtures.*;
import static org.junit.Assert.*;

import android.util.Base64;

import com.tellafen.crypto.exception.CertDetachedContainerException;
import com.tellafen.crypto.exception.CertException;
import com.tellafen.crypto.exception.DigestException;
import com.tellafen.crypto.exception.NotFindObjectException;
import com.tellafen.crypto.exception.SignException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {
    /**
     * JUnit creates a new test instance for each method, so the increment of data[0] in
     * signAndVerify never reaches other tests.
     */
    private final byte[] data = "原文 source".getBytes();

    /**
     * The device must be logged in before its containers can be listed.
     */
    private Container loggedIn(ProviderManager manager, int index) throws Exception {
        manager.getDevice(0).login(PASSWORD);
        return manager.listContainer().get(index);
    }

    private Cert ca() throws Exception {
        return Cert.Creator.create(context(), getClass().getResourceAsStream("/certs/ca.cer"));
    }

    @Test
    public void signAndVerify() throws Exception {
        Container container = loggedIn(managerWith("user.p12"), 0);
        Cert cert = container.getCert(true);
        Signer signer = container.createSigner(Signer.SHA1WithRSA);
        // RSA signatures with PKCS#1 v1.5 padding are deterministic, so the one-shot,
        // split-update, Base64, certificate and file signatures must all be byte-equal.
        byte[] signature = signer.sign(data);
        assertTrue(cert.verifySignature(Signer.SHA1WithRSA, data, signature));
        signer.signUpdate(data, 0, 4);
        signer.signUpdate(Arrays.copyOfRange(data, 4, data.length));
        assertArrayEquals(signature, signer.signFinal());
        assertArrayEquals(signature, Base64.decode(container.createSigner("SHA1WithRSA").signB64(data), Base64.DEFAULT));
        File file = new File(context().getFilesDir(), "data.txt");
        Files.write(file.toPath(), data);
        assertArrayEquals(signature, cert.sign(Signer.SHA1WithRSA, data));
        assertArrayEquals(signature, Base64.decode(signer.signFileB64(file.getPath()), Base64.DEFAULT));

        // The same verifier is used twice. The first verify leaves the Signature ready again, so
        // the changed first byte is what makes the second check false.
        Verifier verifier = cert.createExtVerifier("SHA256WithRSA");
        byte[] signature256 = container.createSigner("SHA256WithRSA").sign(data);
        assertTrue(verifier.verify(data, signature256));
        data[0]++;
        assertFalse(verifier.verify(data, signature256));
        // An RSA container does not offer SM3WithSM2.
        try {
            container.createSigner("SM3WithSM2");
            fail();
        } catch (SignException expected) {
        }
        // A certificate rebuilt from Base64 has no container behind it, so signing through it
        // fails.
        try {
            Cert.Creator.create(context(), cert.getCertB64()).sign(Signer.SHA1WithRSA, data);
            fail();
        } catch (CertDetachedContainerException expected) {
        }
    }

    @Test
    public void encryptWithCertificateDecryptInContainer() throws Exception {
        ProviderManager manager = managerWith("dual.p12", "user.p12");
        // Index 0 is dual.p12, whose signing and encryption certificates are separate objects.
        Container dual = loggedIn(manager, 0);
        Cert encryptCert = dual.getCert(false);
        assertNotSame(dual.getCert(true), encryptCert);
        // The data round-trips both ways: encrypted with the certificate and decrypted in the
        // container, then processed in the container with true and reversed with the certificate's
        // public key.
        assertArrayEquals(data, dual.createAsymCrypter(false).crypt(encryptCert.extAsymEnCrypt(data)));
        assertArrayEquals(data, encryptCert.crypt(false, dual.createAsymCrypter(true).crypt(data)));
        Container user = manager.listContainer().get(1);
        // user.p12 has a single certificate, which is used here for encryption too.
        assertArrayEquals(data, user.createAsymCrypter(false).crypt(user.getCert(true).extAsymEnCrypt(data)));
    }

    @Test
    public void certificateFields() throws Exception {
        Cert cert = loggedIn(managerWith("user.p12"), 0).getCert(true);
        byte[] der = cert.getX509Certificate().getEncoded();
        Cert parsed = Cert.Creator.create(context(), der);
        // DER bytes, a stream and Base64 must all yield the same certificate.
        assertEquals(cert.getCertB64(), Cert.Creator.create(context(), new ByteArrayInputStream(der)).getCertB64());
        assertEquals(cert.getSerialNumber(), Cert.Creator.create(context(), cert.getCertB64()).getSerialNumber());
        assertEquals("Zhang San", parsed.getSubjectItem(DN.ID_COMMON_NAME, 0));
        assertEquals("Beijing", parsed.getSubjectItem("L", 0));
        assertEquals("Tellafen Test CA", parsed.getIssuerItem(DN.COMMON_NAME, 0));
        assertEquals("CN", parsed.getIssuerItem(DN.ID_COUNTRY, 0));
        assertEquals("CN=Zhang San,C=CN,O=Tellafen,OU=Dev,L=Beijing", parsed.getSubjectSameWithSignCtrl());
        assertEquals(3, parsed.getVersion());
        // Dates print as year-month-day hours:minutes:seconds.
        assertTrue(parsed.getNotBeforeDateString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(parsed.getNotAfter().after(parsed.getNotBefore()));
        assertTrue(parsed.isSignCert() && parsed.isEncryptCert());
        assertArrayEquals(cert.getX509Certificate().getPublicKey().getEncoded(),
                Base64.decode(parsed.getPubKeyB64(), Base64.DEFAULT));
        // The certificate is signed by the resource CA and is not self-signed, so checking it
        // against itself fails.
        assertTrue(parsed.verify(ca()));
        assertFalse(parsed.verify(parsed));
        // Text that is not Base64 and three bytes that are not a certificate both raise
        // CertException.
        for (Object bad : new Object[] { "not base64!", new byte[] { 1, 2, 3 } }) {
            try {
                if (bad instanceof String) {
                    Cert.Creator.create(context(), (String) bad);
                } else {
                    Cert.Creator.create(context(), (byte[]) bad);
                }
                fail();
            } catch (CertException expected) {
            }
        }
    }

    @Test
    public void digests() throws Exception {
        Digest sha1 = Digest.Creator.create(context(), "SHA-1");
        byte[] abc = "abc".getBytes();
        // This is the well-known SHA-1 value of abc. BigInteger.toString(16) drops leading zeros,
        // and this value has none.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", new java.math.BigInteger(1, sha1.digest(abc)).toString(16));
        Digest sm3 = Digest.Creator.create(context(), Digest.SM3);
        byte[] whole = sm3.digest(data);
        assertEquals(32, whole.length);
        // Split updates must give the same 32-byte SM3 value, which also shows that digest leaves
        // the object ready for new input.
        sm3.update(data, 0, 3);
        sm3.update(data, 3, data.length - 3);
        assertArrayEquals(whole, sm3.getDigest());
        try {
            Digest.Creator.create(context(), "NO-SUCH");
            fail();
        } catch (DigestException expected) {
        }
    }

    @Test
    public void secretKeysAndSymmetricCrypt() throws Exception {
        Device device = managerWith().getDevice(0);
        SKey key = device.generateKey("k1", SymCrypter.AES);
        // Generated keys are stored by name and returned as the same object.
        assertSame(key, device.getKey("k1"));
        SKey imported = device.importKey("k2", SymCrypter.SMS4, new byte[16]);
        byte[] iv = new byte[16];
        iv[0] = 7;
        for (String alg : new String[] { SymCrypter.AES_CBC_PKCS5Padding, SymCrypter.SMS4_CBC_PKCS5Padding }) {
            SKey k = alg.startsWith("AES") ? key : imported;
            byte[] cipher = device.createSymCrypter(alg, true, k).symCrypt(data);
            assertArrayEquals(data, device.createSymCrypter(alg, false, k).symCrypt(cipher));
            // The ciphertext under the explicit IV, whose first byte is 7, differs from the one
            // under the default IV.
            assertFalse(Arrays.equals(cipher, device.createSymCrypter(alg, true, k, iv).symCrypt(data)));
        }
        SymCrypter encrypter = device.createSymCrypter(SymCrypter.AES_CBC_PKCS5Padding, true, key, iv);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An update on the first 5 bytes and a final on the rest, then decryption through the
        // stream overload, must give back the original.
        out.write(encrypter.symCryptUpdate(data, 0, 5));
        out.write(encrypter.symCryptFinal(Arrays.copyOfRange(data, 5, data.length)));
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        device.createSymCrypter(SymCrypter.AES_CBC_PKCS5Padding, false, key, iv)
                .symCrypt(new ByteArrayInputStream(out.toByteArray()), plain);
        assertArrayEquals(data, plain.toByteArray());

        // The file device offers SMS4 ECB but neither SSF33 nor SCB2.
        assertTrue(device.isSupportSymCryptAlg(SymCrypter.SMS4_ECB_NoPadding));
        assertFalse(device.isSupportSymCryptAlg(SymCrypter.SSF33));
        assertFalse(device.isSupportSymCryptAlg(SymCrypter.SCB2_CBC_PKCS5Padding));
        device.deleteKey(key);
        try {
            device.getKey("k1");
            fail();
        } catch (NotFindObjectException expected) {
            // The message names the missing key.
            assertEquals("找不到k1", expected.getMessage());
        }
    }

    @Test
    public void containerKeysSurviveRereading() throws Exception {
        ProviderManager manager = managerWith("user.p12");
        Container container = loggedIn(manager, 0);
        assertEquals(Container.TYPE_RSA, container.getType());
        // Algorithm names match case-insensitively, as the lowercase check below shows.
        assertArrayEquals(new String[] { "SHA1WithRSA", "SHA256WithRSA" }, container.supportSignAlgs());
        assertTrue(container.isSupportSignAlg("sha256withrsa"));
        assertFalse(container.isSupportSignAlg("SM3WithSM2"));
        // A new 1024-bit pair gets a certificate whose subject comes from the file name. Reading
        // the container again shows that certificate and signs with the new key.
        container.generateKeyPair(1024);
        Container reread = manager.listContainer().get(0);
        assertEquals("CN=user.p12", reread.getCert(true).getSubject());
        assertTrue(reread.getCert(true).verifySignature("SHA256WithRSA", data, reread.createSigner("SHA256WithRSA").sign(data)));

        // The encryption pair of dual.p12 is imported as an encoded private key plus Base64
        // certificate bytes, and then the CA certificate replaces the signing one.
        KeyStore dual = KeyStore.getInstance("PKCS12");
        dual.load(getClass().getResourceAsStream("/certs/dual.p12"), PASSWORD.toCharArray());
        Cert encryptCert = Cert.Creator.create(context(), dual.getCertificate("encrypt").getEncoded());
        reread.importKeyPair(Container.TYPE_RSA, dual.getKey("encrypt", PASSWORD.toCharArray()).getEncoded(),
                encryptCert.getCertB64().getBytes());
        Cert ca = ca();
        reread.setCert(true, ca);
        // Reading the container again shows that both changes were written to the file.
        reread = manager.listContainer().get(0);
        assertEquals(ca.getCertB64(), reread.getCert(true).getCertB64());
        assertEquals(encryptCert.getCertB64(), reread.getCert(false).getCertB64());
        assertArrayEquals(data, reread.createAsymCrypter(false).crypt(encryptCert.extAsymEnCrypt(data)));
    }
}
