/*
 * Checks the update path of the assistor config: the listener asks the user before fetching a
 * package from a local HTTP server, then either installs it, stops or reports the failure. Each
 * test starts a fresh server in serve(), drives addProvidersFromAssistor on a worker thread
 * through ask(), presses a button on the question, then polls the main looper in startedInstall()
 * for an install intent. The shared request counter shows how many fetches reached the server, and
 * stop() frees the port after each test.
 */
package com.tellafen.crypto;

import static com.tellafen.crypto.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tellafen.crypto.config.UpdateCryptoConfigListener;
import com.tellafen.crypto.exception.CryptoConfigException;
import com.tellafen.crypto.exception.PendingException;
import com.tellafen.crypto.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Fixed payload served for /assistor.apk; its length, 10000, is also the Content-Length that
     * the progress dialog must take as its maximum.
     */
    private final byte[] apk = new byte[10000];
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        // A non-zero last byte lets the byte comparison catch a download that has the right length
        // but loses or zero-fills its tail.
        apk[9999] = 42;
        // Port 0 binds a free ephemeral port; ask() reads the actual one back from getAddress() to
        // build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Counts every request, including ones answered with 404, so the tests can tell "never
            // fetched" from "fetched once and failed".
            requests.incrementAndGet();
            boolean found = exchange.getRequestURI().getPath().equals("/assistor.apk");
            // A length of -1 sends the 404 with no body; 200 declares exactly apk.length bytes and
            // the body below writes them.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? apk.length : -1);
            if (found) {
                exchange.getResponseBody().write(apk);
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Asks for the config with the update listener from a worker thread and answers its message box. */
    private AlertDialog ask(String path, int button, Class<? extends Exception> expected) throws Throwable {
        ProviderManager manager = manager();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        Future<Object> job = async(() -> {
            manager.addProvidersFromAssistor(context(),
                    new UpdateCryptoConfigListener(Assistor.NAME, Assistor.PACKAGE_NAME, url, context()), null);
            return null;
        });
        AlertDialog asked = click(button);
        // fail() throws an AssertionError, which is not an Exception, so it escapes the catch and
        // the test fails when the call returns normally.
        try {
            result(job);
            fail();
        } catch (Exception e) {
            // The exact class must match; a subclass of the expected exception would fail here.
            assertEquals(expected, e.getClass());
        }
        return asked;
    }

    private Intent startedInstall() throws Exception {
        // Up to 400 rounds of idle plus 5 ms sleep; the main looper is drained each round so
        // posted UI work and the install start can run.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(context()).getNextStartedActivity();
            // Once a request has reached the server, waiting stops after round 41 even without an
            // intent; with no request at all, as after cancel, all 400 rounds run before null is
            // returned.
            if (intent != null || (requests.get() > 0 && i > 40)) {
                return intent;
            }
            Thread.sleep(5);
        }
        return null;
    }

    @Test
    public void okDownloadsAndStartsTheInstall() throws Throwable {
        ask("/assistor.apk", DialogInterface.BUTTON_POSITIVE, PendingException.class);
        Intent install = startedInstall();
        // The download is expected in the default cache dir under the package name plus ".apk".
        File file = new File(FileUtil.getDefaultCacheDir(context()), Assistor.PACKAGE_NAME + ".apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(file.getPath(), install.getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The progress maximum comes from the response length, here 10000.
        assertEquals(apk.length, progress.getMax());
        // The progress dialog must be dismissed once the download ends.
        assertFalse(progress.isShowing());
    }

    @Test
    public void cancelDownloadsNothing() throws Throwable {
        ask("/assistor.apk", DialogInterface.BUTTON_NEGATIVE, CryptoConfigException.class);
        assertNull(startedInstall());
        // Zero requests proves that cancelling the question fetched nothing.
        assertEquals(0, requests.get());
    }

    @Test
    public void failedDownloadStartsNoInstallAndSaysSo() throws Throwable {
        AlertDialog asked = ask("/missing.apk", DialogInterface.BUTTON_POSITIVE, PendingException.class);
        // The failure dialog is looked up with the question dialog passed in.
        AlertDialog failed = (AlertDialog) awaitDialog(asked);
        assertTrue(shadowOf(failed).getMessage().toString().contains("下载失败"));
        // The failure message is acknowledged before checking that no install started.
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNull(startedInstall());
        // Exactly one request: the 404 is reported without a retry.
        assertEquals(1, requests.get());
    }
}
