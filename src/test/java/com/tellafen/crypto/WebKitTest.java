/*
 * Exercises the page-facing bridge, a WKCertManager on a WebView with its WKDevice and WKCert
 * objects, against managers built from test key files. Calls that show a dialog run on a worker
 * via async while the test thread finds the dialog and answers it, then collects the value with
 * result. Failed lookups and operations return null or an empty string and record an error on the
 * page, which hasError and getError read and reset clears. Device and cert indexes are passed as
 * strings.
 */
package com.tellafen.crypto;

import static com.tellafen.crypto.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.EditText;

import com.tellafen.crypto.webkit.WKCert;
import com.tellafen.crypto.webkit.WKCertManager;
import com.tellafen.crypto.webkit.WKDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class WebKitTest {
    private static String b64(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    private static byte[] bytes(String b64) {
        return Base64.decode(b64, Base64.DEFAULT);
    }

    /**
     * WKCertManager.finalize() is also its finalizer: when the GC collects a page's manager it
     * finalizes the shared ProviderManager and rebinds it to that page's context. The pages of
     * this run are kept, so a later test's manager is not finalized under it.
     */
    private static final List<WKCertManager> PAGES = new ArrayList<>();

    /**
     * Each page is added to PAGES so that it stays reachable for the rest of the run.
     */
    private static WKCertManager page() throws Exception {
        WKCertManager page = new WKCertManager(context(), new WebView(context()));
        PAGES.add(page);
        return page;
    }

    /** Runs a page call on a worker thread and answers the login dialog it shows. */
    private static <T> T withPassword(Future<T> job) throws Throwable {
        // Blocks until the login dialog appears, fills its password field and confirms, and only
        // then waits for the job, so the worker is never left waiting on an unanswered dialog.
        AlertDialog dialog = (AlertDialog) awaitDialog(null);
        ((EditText) shadowOf(dialog).getView()).setText(PASSWORD);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return result(job);
    }

    @Test
    public void certManagerAsAPageCallsIt() throws Throwable {
        ProviderManager manager = managerWith("user.p12", "dual.p12");
        WKCertManager page = page();
        assertEquals(1000, page.getVersion());
        // Two key files give a single device.
        assertEquals(1, page.getDeviceCount());
        page.loadDevice();
        // Certificates stay hidden until the device is logged in.
        assertTrue(manager.getCerts().isEmpty());
        page.getDevice("0").login(PASSWORD);
        // After login the two files give three certificates in total.
        assertEquals(3, page.getCertCount());
        page.reloadDevice();
        assertTrue(manager.getCerts().isEmpty());
        page.getDevice("0").login(PASSWORD);
        page.closeAllDevice();
        // closeAllDevice clears the manager's device list, yet the next getDevice("0") still finds
        // a device and logs in again.
        assertNull(manager.getDevices());
        page.getDevice("0").login(PASSWORD);
        assertEquals(3, page.getCertCount());
        // Two sign and two encrypt certificates out of three means at least one certificate counts
        // as both.
        assertEquals(2, page.getSignCertCount());
        assertEquals(2, page.getEncryptCertCount());
        assertEquals("Zhang San", page.getEncryptCert("1").getSubjectItem("CN", "0"));
        assertEquals("Li Si", page.getSignCert("0").getSubjectItem("CN", "0"));
        Future<WKCert> job = async(() -> page.selectCert(true));
        // Picks the third entry of the chooser; the later non-interactive selectors must then
        // return this same certificate.
        shadowOf((AlertDialog) awaitDialog(null)).clickOnItem(2);
        String subject = result(job).getSubject();
        assertEquals(subject, page.getCert("2").getSubject());
        assertEquals(subject, page.selectSignCert(false).getSubject());
        assertEquals(subject, page.selectEncryptCert(false).getSubject());
        assertEquals(subject, page.getSelectCert().getSubject());
        Future<WKDevice> device = async(() -> page.selectDevice(true));
        shadowOf((AlertDialog) awaitDialog(null)).clickOnItem(0);
        assertEquals("device", result(device).getName());
        assertEquals("device", page.getSelectDevice().getName());
        // A certificate rebuilt from its own Base64 form must keep the same subject.
        assertEquals(subject, page.createCertFromB64(page.getCert("2").getCertB64()).getSubject());
        assertNotNull(page.getUtil());
        assertFalse(page.hasError());
        // A non-numeric index returns null and leaves an error that names the bad index.
        assertNull(page.getCert("x"));
        assertTrue(page.hasError());
        assertTrue(page.getError().contains("x"));
        // reset clears both the error and the current selection.
        page.reset();
        assertFalse(page.hasError());
        assertNull(page.getSelectCert());

        // the providers that the assistor's config names
        installAssistor(null);
        assertEquals(1002, page.getAssistorVersion());
        certDir(new File(Environment.getExternalStorageDirectory(), "tellafen/certs"), "user.p12");
        manager.addProvidersFromAssistor(context());
        page.initialize();
        // The assistor config adds a second device to the original one.
        assertEquals(2, page.getDeviceCount());
        page.finalize();
        // finalize removes all providers from the shared manager; the page then reports one device
        // again.
        assertTrue(manager.getProviders().isEmpty());
        assertEquals(1, page.getDeviceCount());
    }

    @Test
    public void certAsAPageCallsIt() throws Throwable {
        managerWith("user.p12");
        WKCertManager page = page();
        page.getDevice("0").login(PASSWORD);
        WKCert cert = page.getCert("0");
        // An item can also be looked up by index "0", which here yields the same value as CN.
        assertEquals("Zhang San", cert.getSubjectItem("0", "0"));
        assertEquals("Tellafen Test CA", cert.getIssuerItem("CN", "0"));
        assertTrue(cert.getIssuer().contains("Tellafen Test CA"));
        // The serial in hex, parsed base 16, must equal the decimal serial string.
        assertEquals(cert.getSerialNumber(), new java.math.BigInteger(cert.getSerialNumberHex(), 16).toString());
        assertEquals(3, cert.getVersion());
        assertTrue(cert.isSignCert() && cert.isEncryptCert());
        assertTrue(cert.getNotBefore().before(cert.getNotAfter()));
        // The sign-control form of the subject starts with CN then C, in that order.
        assertTrue(cert.getSubjectSameWithSignCtrl().startsWith("CN=Zhang San,C=CN"));
        assertEquals("CN=Tellafen Test CA,C=CN,O=Tellafen", cert.getIssuerSameWithSignCtrl());
        assertFalse(cert.getPubKeyB64().isEmpty());
        assertEquals("device", cert.getDevice().getName());

        String signature = cert.signText("中文原文", Signer.SHA1WithRSA);
        assertTrue(cert.verifySignatureText("中文原文", signature, Signer.SHA1WithRSA));
        // One appended character must make the same signature fail.
        assertFalse(cert.verifySignatureText("中文原文!", signature, Signer.SHA1WithRSA));
        String data = b64(new byte[] { 1, 2, 3 });
        assertTrue(cert.verifySignatureB64(data, cert.signB64(data, "SHA256WithRSA"), "SHA256WithRSA"));
        File file = new File(context().getFilesDir(), "page.txt");
        Files.write(file.toPath(), new byte[5000]);
        // A 5000-byte zero file is signed and verified by path.
        assertTrue(cert.verifySignatureFile(file.getPath(), cert.signFile(file.getPath(), "SHA1WithRSA"), "SHA1WithRSA"));
        assertEquals("中文原文", cert.decryptText(cert.encryptText("中文原文")));
        assertEquals(data, cert.decryptB64(cert.encryptB64(data)));
        assertFalse(page.hasError());

        // The CA certificate is read from the test resources and wrapped as a page certificate.
        WKCert ca = page.createCertFromB64(b64(Files.readAllBytes(new File("src/test/resources/certs/ca.cer").toPath())));
        assertTrue(cert.VerifyByIssuer(ca));
        assertFalse(ca.VerifyByIssuer(cert));
        // The CA certificate has no matching key here, so signing returns an empty string and sets
        // the page error.
        assertEquals("", ca.signText("x", Signer.SHA1WithRSA));
        assertEquals("没有对应的容器", page.getError());

        cert.logout();
        assertFalse(cert.isLogined());
        cert.login("wrong");
        // A wrong password leaves the cert logged out and records the password error.
        assertEquals("数字证书密码错误", page.getError());
        cert.login(PASSWORD);
        assertTrue(cert.isLogined());
        cert.logout();
        // uiLogin shows the login dialog, answered by withPassword.
        withPassword(async(() -> {
            cert.uiLogin();
            return null;
        }));
        assertTrue(cert.isLogined());
    }

    @Test
    public void deviceAsAPageCallsIt() throws Throwable {
        managerWith("user.p12", "dual.p12");
        WKCertManager page = page();
        WKDevice device = page.getDevice("0");
        // The device lists no certificates before login.
        assertEquals(0, device.getCertCount());
        withPassword(async(() -> {
            device.uiLogin();
            return null;
        }));
        assertEquals(3, device.getCertCount());
        assertEquals(2, device.getSignCertCount());
        assertEquals(2, device.getEncryptCertCount());
        assertEquals("Zhang San", device.getEncryptCert("1").getSubjectItem("CN", "0"));
        assertEquals("Li Si", device.getSignCert("0").getSubjectItem("CN", "0"));
        Future<WKCert> job = async(() -> device.selectSignCert(true));
        // Picks the second sign certificate; selectCert, selectEncryptCert, getSelectCert and
        // getCert("2") must all agree with it.
        shadowOf((AlertDialog) awaitDialog(null)).clickOnItem(1);
        String subject = result(job).getSubject();
        assertEquals(subject, device.selectCert(false).getSubject());
        assertEquals(subject, device.selectEncryptCert(false).getSubject());
        assertEquals(subject, device.getSelectCert().getSubject());
        assertEquals(subject, device.getCert("2").getSubject());

        // Algorithms can be named by code or by the SymCrypter constant; an unknown code is
        // reported as unsupported.
        assertTrue(device.supportEncryptAlg("8"));
        assertTrue(device.supportEncryptAlg(SymCrypter.SMS4_CBC_PKCS5Padding));
        assertFalse(device.supportEncryptAlg("9"));
        SKey key = device.generateKey("aes", "8");
        // The imported copy is stored under its new name and getKey returns that same instance.
        SKey copy = device.importKeyB64("copy", SymCrypter.AES, device.exportKeyB64(key));
        assertSame(copy, device.getKey("copy"));
        assertEquals("中文", device.decryptText(device.encryptText("中文", "8", key), "8", copy));
        String data = b64(new byte[] { 9, 8, 7 });
        assertEquals(data, device.decryptB64(device.encryptB64(data, "AES/ECB/PKCS5Padding", key),
                "AES/ECB/PKCS5Padding", copy));

        // streamed in several updates: only the bytes each update writes are encoded
        byte[] text = "a text streamed with AES/CBC/PKCS5Padding in several updates".getBytes();
        // A 16-byte zero IV for encryption.
        String iv = b64(new byte[16]);
        device.encryptInitB64("8", key, iv);
        ByteArrayOutputStream cipher = new ByteArrayOutputStream();
        // The 60-byte text goes in as nine chunks, eight of 7 bytes and one of 4; a 16-byte-block
        // cipher can write only whole blocks, so an update may return no bytes at all.
        for (int off = 0; off < text.length; off += 7) {
            cipher.write(bytes(device.encryptUpdateB64(b64(java.util.Arrays.copyOfRange(text, off, Math.min(off + 7, text.length))))));
        }
        // Final adds the padding: 60 bytes of text come out as 64 bytes of cipher.
        cipher.write(bytes(device.encryptFinalB64()));
        device.decryptInitB64("8", key, "");
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        byte[] all = cipher.toByteArray();
        // Decryption is split at byte 20, not a block boundary, so the leftover bytes must be
        // carried over into the next update.
        plain.write(bytes(device.decryptUpdateB64(b64(java.util.Arrays.copyOfRange(all, 0, 20)))));
        plain.write(bytes(device.decryptUpdateB64(b64(java.util.Arrays.copyOfRange(all, 20, all.length)))));
        plain.write(bytes(device.decryptFinalB64()));
        assertArrayEquals(text, plain.toByteArray());
        assertFalse(page.hasError());

        // Deleting the key removes it by name; the failed lookup then records an error naming
        // "aes".
        device.deleteKey(key);
        assertNull(device.getKey("aes"));
        assertEquals("找不到aes", page.getError());
        // Device reset clears the page error and the device's selected certificate.
        device.reset();
        assertFalse(page.hasError());
        assertNull(device.getSelectCert());
    }
}
