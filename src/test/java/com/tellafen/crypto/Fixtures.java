/*
 * Test helpers shared by the other test classes. manager clears the static caches of
 * ProviderManager.Factory and Assistor through reflection, so each test gets a new manager.
 * certDir and managerWith copy PKCS12 resources into folders that back file devices, and
 * installAssistor zips stubs/assistor and registers it with Robolectric's package manager. async,
 * awaitDialog, click and result let a call that blocks on a dialog run on a worker while the test
 * thread, which owns the main looper, drives the dialog.
 */
package com.tellafen.crypto;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Shared by the tests: a fresh manager, certificate folders, the assistor stand-in, dialogs. */
public class Fixtures {
    public static final String PASSWORD = "123456";

    public static Application context() {
        // Robolectric's application, used as the Context in every test.
        return RuntimeEnvironment.getApplication();
    }

    /** The manager and the assistor context are cached in static fields: each test starts anew. */
    public static ProviderManager manager() throws Exception {
        // Cleared before getInstance so it cannot hand back a manager from an earlier test.
        // Setting libChecked to false makes the assistor jar be checked again.
        setStatic(ProviderManager.Factory.class, "manager", null);
        setStatic(Assistor.class, "assistorContext", null);
        setStatic(Assistor.class, "libChecked", false);
        return ProviderManager.Factory.getInstance(context());
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared by that class, not inherited ones.
        // setAccessible allows writing private fields, and the null target means a static field.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A folder holding copies of the named files from test resources certs/. */
    public static File certDir(File dir, String... files) throws Exception {
        dir.mkdirs();
        for (String name : files) {
            try (InputStream in = Fixtures.class.getResourceAsStream("/certs/" + name)) {
                // Files.copy without options throws FileAlreadyExistsException when the target
                // exists, so each name can be copied into a folder only once per test.
                Files.copy(in, new File(dir, name).toPath());
            }
        }
        return dir;
    }

    /** A fresh manager with one PKCS12 file device holding the named files. */
    public static ProviderManager managerWith(String... files) throws Exception {
        ProviderManager manager = manager();
        // The folder is always named device. With no names passed, the result is an empty device.
        manager.createFileDevice(certDir(new File(context().getFilesDir(), "device"), files).getPath(), FileType.PKCS12);
        return manager;
    }

    /** Zips stubs/assistor (crypto.xml replaced when given) and installs it as the assistor app. */
    public static void installAssistor(String cryptoXml) throws Exception {
        File apk = new File(context().getCacheDir(), "assistor.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // Each file under stubs/assistor/assets becomes an assets/ entry. A non-null cryptoXml
            // replaces only crypto.xml, written as UTF-8.
            for (File file : new File("stubs/assistor/assets").listFiles()) {
                zip.putNextEntry(new ZipEntry("assets/" + file.getName()));
                zip.write(cryptoXml != null && file.getName().equals("crypto.xml")
                        ? cryptoXml.getBytes("UTF-8") : Files.readAllBytes(file.toPath()));
            }
        }
        PackageInfo info = new PackageInfo();
        info.packageName = Assistor.PACKAGE_NAME;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = Assistor.PACKAGE_NAME;
        // Both source paths point at the zip, so code that reads the installed package's files
        // opens it.
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(context().getPackageManager()).installPackage(info);
    }

    public static <T> Future<T> async(Callable<T> job) {
        // Each job gets its own thread, so the caller stays free to run the main looper.
        return Executors.newSingleThreadExecutor().submit(job);
    }

    /** Runs the main looper until a dialog other than previous shows. */
    public static Dialog awaitDialog(Dialog previous) throws Exception {
        // At most 2000 rounds of 5 ms, about ten seconds. Each idle runs queued main-thread work,
        // such as showing a dialog.
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Comparing with previous lets a caller wait for the next dialog while an earlier one
            // is still the latest.
            if (dialog != null && dialog != previous && dialog.isShowing()) {
                return dialog;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("no dialog shown");
    }

    /** Waits for the next dialog and presses one of its buttons. */
    public static AlertDialog click(int which) throws Exception {
        AlertDialog dialog = (AlertDialog) awaitDialog(null);
        dialog.getButton(which).performClick();
        return dialog;
    }

    /** The job's result, running the main looper meanwhile; a failure is rethrown as it was. */
    public static <T> T result(Future<T> job) throws Throwable {
        // The looper is idled while waiting because the job may need main-thread work to finish.
        // get then blocks if the job is still not done.
        for (int i = 0; i < 2000 && !job.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        try {
            return job.get();
        } catch (ExecutionException e) {
            // Unwrapping the ExecutionException lets tests catch the job's own exception type.
            throw e.getCause();
        }
    }
}
