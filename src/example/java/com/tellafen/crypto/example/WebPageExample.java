/*
 * Robolectric test that plays both host and page. As host it copies a bundled PKCS12 file into the
 * app's files directory, registers that directory as a file device, and exposes a WKCertManager to
 * a WebView. As page it fetches that object back and calls it the way scripts would: login,
 * certificate lookup, sign and verify, encrypt and decrypt, then an AES round trip. Failures are
 * read from hasError and getError and end in an AssertionError.
 */
package com.tellafen.crypto.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.tellafen.crypto.FileType;
import com.tellafen.crypto.ProviderManager;
import com.tellafen.crypto.SKey;
import com.tellafen.crypto.webkit.WKCert;
import com.tellafen.crypto.webkit.WKCertManager;
import com.tellafen.crypto.webkit.WKDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * The example: a host app that puts the certificate manager on its WebView, and the calls its
 * page's scripts make. Run under Robolectric by the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageExample {
    private static void print(String what, Object value) {
        System.out.println(what + ": " + value);
    }

    @Test
    public void run() throws Exception {
        // the host app: a file device holding a sample PKCS12, and the script interface
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = new File(activity.getFilesDir(), "certs");
        dir.mkdirs();
        // No copy option is given, so the copy throws if user.p12 already exists in the directory.
        Files.copy(getClass().getResourceAsStream("/certs/user.p12"), new File(dir, "user.p12").toPath());
        ProviderManager.Factory.getInstance(activity).createFileDevice(dir.getPath(), FileType.PKCS12);
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WKCertManager(activity, webView), "certManager");

        // the page: calls the interface as its scripts would
        WKCertManager certManager = (WKCertManager) shadowOf(webView).getJavascriptInterface("certManager");
        print("device count", certManager.getDeviceCount());
        WKDevice device = certManager.getDevice("0");
        device.login("123456");
        print("logged in", !certManager.hasError());
        print("certificate count", certManager.getCertCount());
        WKCert cert = certManager.getCert("0");
        print("subject", cert.getSubject());
        // The text mixes ASCII and CJK characters, so signing and verifying must encode it the
        // same way for the signature to match.
        String signature = cert.signText("hello 你好", "SHA1WithRSA");
        // Line breaks are removed only for printing; the unmodified signature is what gets
        // verified next.
        print("signature", signature.replace("\n", ""));
        print("signature verifies", cert.verifySignatureText("hello 你好", signature, "SHA1WithRSA"));
        print("decrypted", cert.decryptText(cert.encryptText("secret 秘密")));
        SKey key = device.generateKey("session", "AES");
        print("AES decrypted", device.decryptText(device.encryptText("symmetric 对称", "8", key), "8", key));
        print("error", certManager.hasError() ? certManager.getError() : "none");
        if (certManager.hasError()) {
            throw new AssertionError(certManager.getError());
        }
    }
}
