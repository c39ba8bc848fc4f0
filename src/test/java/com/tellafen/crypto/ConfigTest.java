/*
 * Tests how crypto configuration reaches a ProviderManager: from an XML file, from the assistor
 * package's assets, and through a CryptoConfigListener that decides the outcome when the config is
 * missing, malformed or fails a version check. Each test starts from Fixtures.manager, which
 * clears the cached manager and assistor state. Fixtures.installAssistor registers a zipped
 * assistor package, so the same paths run both with and without it. The last test checks that the
 * assistor's dex jar is copied into private storage and loaded.
 */
package com.tellafen.crypto;

import static com.tellafen.crypto.Fixtures.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.os.Environment;

import com.tellafen.crypto.config.CryptoConfig;
import com.tellafen.crypto.config.CryptoConfigFactory;
import com.tellafen.crypto.config.CryptoConfigListener;
import com.tellafen.crypto.config.GreaterVersionChecker;
import com.tellafen.crypto.config.Version;
import com.tellafen.crypto.exception.CryptoConfigException;
import com.tellafen.crypto.exception.InitAssistorException;
import com.tellafen.crypto.exception.PendingException;
import com.tellafen.crypto.exception.VersionCheckException;
import com.tellafen.crypto.imp.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    /** Records each call and answers as set; RESOLVED installs the assistor first. */
    static class Listener implements CryptoConfigListener {
        final List<String> calls = new ArrayList<>();
        /**
         * Starts as RESULT_UNRESOLVED, the answer that makes the manager give up and throw.
         */
        int answer = RESULT_UNRESOLVED;

        int answer(String call) {
            calls.add(call);
            try {
                // Installing the assistor before returning RESOLVED lets the manager's retry find
                // it. The checked exception becomes an AssertionError because the listener methods
                // declare none.
                if (answer == RESULT_RESOLVED) {
                    installAssistor(null);
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return answer;
        }

        public int onNotFoundConfig(Context context) { return answer("notFound"); }
        public int onConfigParseError(Context context) { return answer("parseError"); }
        public int onVersionCheckFailed(Context context) { return answer("versionFailed"); }
    }

    @Test
    public void configFromFileAddsItsProviders() throws Exception {
        ProviderManager manager = manager();
        File dir = certDir(new File(context().getFilesDir(), "certs"), "user.p12");
        File xml = new File(context().getFilesDir(), "crypto.xml");
        // Two providers: the first names a class that cannot be loaded, the second a FileProvider
        // over the certificate folder. The parsed config therefore holds 2 entries, but the
        // manager keeps only 1.
        Files.write(xml.toPath(), ("<crypto version=\"1.0\"><provider name=\"missing\" version=\"1.0\" class=\"com.example.Missing\"/>"
                + "<provider name=\"file\" version=\"1.1\" class=\"com.tellafen.crypto.imp.FileProvider\" dir=\"" + dir
                + "\" type=\"PKCS12\"/></crypto>").getBytes());
        CryptoConfig config = CryptoConfigFactory.getInstance(context()).create(xml.getPath());
        assertEquals(2, config.getProviderConfigs().size());
        manager.addProvidersFromConfig(config);
        assertEquals(1, manager.getProviders().size());
        manager.initialize();
        manager.getDevice(0).login(PASSWORD);
        assertEquals(1, manager.getCertCount());
        // A version without a minor part, such as "1", fails Version.parse, and the factory
        // reports this as CryptoConfigException.
        Files.write(xml.toPath(), "<crypto version=\"1\"/>".getBytes());
        try {
            CryptoConfigFactory.getInstance(context()).create(xml.getPath());
            fail();
        } catch (CryptoConfigException expected) {
        }
    }

    @Test
    public void configFromTheAssistor() throws Exception {
        ProviderManager manager = manager();
        // No assistor package is installed yet, so there is no config to read.
        try {
            manager.addProvidersFromAssistor(context());
            fail();
        } catch (CryptoConfigException expected) {
        }
        installAssistor(null);
        CryptoConfig config = CryptoConfigFactory.getInstance(context()).createFromAssistor(context());
        assertEquals("1.2", config.getVersion().toString());
        assertEquals(FileProvider.class.getName(), config.getProviderConfigs().get(0).getClassName());
        // Two files go into the external-storage folder that the assistor's file provider reads.
        // user.p12 carries one certificate and dual.p12 two, which gives 3 after login, and the
        // device takes the folder's name.
        certDir(new File(Environment.getExternalStorageDirectory(), "tellafen/certs"), "user.p12", "dual.p12");
        manager.addProvidersFromAssistor(context());
        manager.initialize();
        Device device = manager.getDevice(0);
        assertEquals("certs", device.getName());
        device.login(PASSWORD);
        assertEquals(3, manager.getCertCount());
    }

    @Test
    public void listenerAnswersDecideTheOutcome() throws Exception {
        ProviderManager manager = manager();
        Listener listener = new Listener();
        // With no assistor and the default UNRESOLVED answer, the listener is asked once and the
        // call fails.
        try {
            manager.addProvidersFromAssistor(context(), listener, null);
            fail();
        } catch (CryptoConfigException expected) {
        }
        // A PENDING answer turns the same failure into PendingException.
        listener.answer = CryptoConfigListener.RESULT_PENDING;
        try {
            manager.addProvidersFromAssistor(context(), listener, null);
            fail();
        } catch (PendingException expected) {
        }
        // RESOLVED installs the assistor inside the callback, so the retried read succeeds and one
        // provider is added.
        listener.answer = CryptoConfigListener.RESULT_RESOLVED;
        manager.addProvidersFromAssistor(context(), listener, null);
        assertEquals(1, manager.getProviders().size());

        listener.answer = CryptoConfigListener.RESULT_UNRESOLVED;
        try {
            // The checker's stored 1.1 is lower than the assistor config's 1.2, so the version
            // check fails and the UNRESOLVED answer ends the call.
            manager.addProvidersFromAssistor(context(), listener, new GreaterVersionChecker(new Version(1, 1)));
            fail();
        } catch (VersionCheckException expected) {
        }
        // The stored 9.0 passes the config version. The 0.9 stored for "file" is below the file
        // provider's own version, so the provider check fails even though the listener answers
        // RESOLVED.
        GreaterVersionChecker providerTooNew = new GreaterVersionChecker(new Version(9, 0),
                Collections.singletonMap("file", new Version(0, 9)));
        listener.answer = CryptoConfigListener.RESULT_RESOLVED;
        try {
            manager.addProvidersFromAssistor(context(), listener, providerTooNew);
            fail();
        } catch (VersionCheckException expected) {
        }
        // Five calls in all, so each attempt asks the listener at most once, including the
        // RESOLVED attempt that still failed its version check.
        assertEquals("[notFound, notFound, notFound, versionFailed, versionFailed]", listener.calls.toString());
        // A stored 1.2 equals the config version and passes. Failed attempts added nothing, but
        // providers accumulate on the same manager, so the count goes from 1 to 2.
        manager.addProvidersFromAssistor(context(), listener, new GreaterVersionChecker(new Version(1, 2)));
        assertEquals(2, manager.getProviders().size());
    }

    @Test
    public void malformedConfigIsAParseError() throws Exception {
        ProviderManager manager = manager();
        // The crypto element is never closed, so parsing fails and the listener hears parseError,
        // not notFound.
        installAssistor("<crypto version=\"1.2\">");
        Listener listener = new Listener();
        try {
            manager.addProvidersFromAssistor(context(), listener, null);
            fail();
        } catch (CryptoConfigException expected) {
            assertEquals("[parseError]", listener.calls.toString());
        }
    }

    @Test
    public void classLoaderFromTheAssistorJar() throws Exception {
        manager();
        try {
            // Without the assistor package there is no jar to load classes from.
            Assistor.getClassLoader(context());
            fail();
        } catch (InitAssistorException expected) {
        }
        installAssistor(null);
        byte[] jar = Files.readAllBytes(new File("stubs/assistor/assets/cryptoImpDex.jar").toPath());
        ClassLoader loader = Assistor.getClassLoader(context());
        File cached = new File(context().getDir("crypto", Context.MODE_PRIVATE), "cryptoImpDex.jar");
        assertArrayEquals(jar, Files.readAllBytes(cached.toPath()));
        assertEquals("com.tellafen.crypto.imp.ObjectFactoryImp",
                loader.loadClass("com.tellafen.crypto.imp.ObjectFactoryImp").getName());
        // Overwriting the cached copy and clearing libChecked makes the next call check the jar
        // again, and that call writes the assistor's bytes back.
        Files.write(cached.toPath(), "old".getBytes());
        setStatic(Assistor.class, "libChecked", false);
        Assistor.getClassLoader(context());
        assertArrayEquals(jar, Files.readAllBytes(cached.toPath()));
    }
}
