/*
 * Tests ProviderManager and Device behaviour over file devices: listing devices and certificates,
 * login with a password or through a dialog, remembered selections, device events and progress
 * dialogs, and MessageBox. Calls that show a dialog run on a worker through Fixtures.async while
 * the test thread answers the dialog on the main looper. Fixtures.result then returns the outcome
 * or rethrows the call's exception.
 */
package com.tellafen.crypto;

import static com.tellafen.crypto.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.tellafen.crypto.exception.CancelException;
import com.tellafen.crypto.exception.DeviceException;
import com.tellafen.crypto.exception.LoginException;
import com.tellafen.crypto.exception.NoCertExistException;
import com.tellafen.crypto.exception.NoDeviceExistException;
import com.tellafen.crypto.exception.PasswordException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManagerTest {
    @Test
    public void fileDevicesOfBothTypesAreListed() throws Exception {
        ProviderManager manager = managerWith("user.p12");
        // a device added after a listing is got by the index that the count gives
        manager.listCert();
        manager.createFileDevice(certDir(new File(context().getFilesDir(), "bks"), "user.bks").getPath(), FileType.BKS);
        assertEquals(2, manager.getDeviceCount());
        // getDevices still holds the earlier listing, while the count and listDevice both see the
        // new device.
        assertEquals(1, manager.getDevices().size());
        assertEquals(2, manager.listDevice().size());
        // The device takes its folder's name.
        assertEquals("bks", manager.getDevice(1).getName());
        // BKS shows its certificates before login
        assertEquals(1, manager.getDevice(1).getCertCount());
        try {
            // A folder that does not exist cannot back a device.
            manager.createFileDevice(new File(context().getFilesDir(), "none").getPath(), FileType.PKCS12);
            fail();
        } catch (DeviceException expected) {
        }
        try {
            manager.getDevice(2);
            fail();
        } catch (NoDeviceExistException expected) {
        }
    }

    @Test
    public void loginListsCertificatesByUsage() throws Exception {
        ProviderManager manager = managerWith("user.p12", "dual.p12");
        Device device = manager.getDevice(0);
        try {
            // A wrong password throws PasswordException and leaves the device logged out.
            device.login("wrong");
            fail();
        } catch (PasswordException expected) {
        }
        assertFalse(device.isLogined());
        device.login(PASSWORD);
        // user.p12 gives one certificate for both uses and dual.p12 one for each, so there are 3
        // certificates: 2 for signing and 2 for encryption.
        assertEquals(3, manager.getCertCount());
        assertEquals(2, manager.getSignCertCount());
        assertEquals(2, manager.getEncryptCertCount());
        assertEquals(3, device.getCertCount());
        assertEquals(2, device.getSignCertCount());
        assertEquals("Li Si", manager.getSignCert(0).getSubjectItem(DN.COMMON_NAME, 0));
        assertTrue(manager.getEncryptCert(0).isEncryptCert());
        assertEquals("Zhang San", device.getEncryptCert(1).getSubjectItem(DN.COMMON_NAME, 0));
        assertNotNull(manager.getCert(2));
        assertEquals(3, manager.getCerts().size());
        // Both -1 and 3, one past the end, are out of range.
        for (int index : new int[] { -1, 3 }) {
            try {
                manager.getCert(index);
                fail();
            } catch (NoCertExistException expected) {
            }
        }
        // Closing all devices logs them out and drops the certificate list; reset below also drops
        // the device list.
        manager.closeAllDevice();
        assertFalse(device.isLogined());
        assertNull(manager.getCerts());
        device.login(PASSWORD);
        manager.listCert();
        manager.reset();
        assertFalse(device.isLogined());
        assertNull(manager.getDevices());
    }

    @Test
    public void selectionAsksOnceAndRemembers() throws Throwable {
        ProviderManager manager = managerWith("user.p12", "dual.p12");
        manager.getDevice(0).login(PASSWORD);
        List<Integer> asked = new ArrayList<>();
        CertSelect last = new CertSelect() {
            public void setContext(android.content.Context context) {}
            // Records how many choices it was offered and picks the last one.
            public int select(List<Cert> certs) {
                asked.add(certs.size());
                return certs.size() - 1;
            }
        };
        Cert cert = manager.selectSignCert(true, last);
        // The call with false reuses the remembered choice without asking, so select ran only
        // once, with the 2 signing certificates.
        assertEquals(cert, manager.selectCert(false, last));
        assertEquals(cert, manager.getSelectCert());
        assertEquals("[2]", asked.toString());
        // Picking the last of the 2 encryption certificates gives index 1.
        assertEquals("Zhang San", manager.selectEncryptCert(true, last).getSubjectItem(DN.COMMON_NAME, 0));
        Device device = manager.selectDevice(true, new DeviceSelect() {
            public void setContext(android.content.Context context) {}
            public int select(List<Device> devices) {
                return devices.size() - 1;
            }
        });
        assertEquals(device, manager.getSelectDevice());

        // the default dialogs, answered from the main looper
        java.util.concurrent.Future<Cert> job = async(() -> manager.selectCert(true));
        // selectCert blocks on a list dialog, and clicking item 1 returns certificate 1.
        shadowOf((AlertDialog) awaitDialog(null)).clickOnItem(1);
        assertEquals(manager.getCert(1), result(job));
        job = async(() -> device.selectCert(true));
        // The negative button cancels, which reaches the caller as CancelException.
        click(DialogInterface.BUTTON_NEGATIVE);
        try {
            result(job);
            fail();
        } catch (CancelException expected) {
        }
        java.util.concurrent.Future<Device> chosen = async(() -> manager.selectDevice(true));
        // There is a single device, so item 0 is the same device chosen above.
        shadowOf((AlertDialog) awaitDialog(null)).clickOnItem(0);
        assertEquals(device, result(chosen));
    }

    @Test
    public void loginDialogAsksForThePassword() throws Throwable {
        ProviderManager manager = managerWith("user.p12");
        Device device = manager.getDevice(0);
        java.util.concurrent.Future<Object> job = async(() -> {
            device.login();
            return null;
        });
        // The login dialog's view is the password field.
        AlertDialog dialog = (AlertDialog) awaitDialog(null);
        ((EditText) shadowOf(dialog).getView()).setText(PASSWORD);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        result(job);
        assertTrue(device.isLogined());

        Container container = manager.listContainer().get(0);
        device.logout();
        // After logout, signing first asks for the password again. awaitDialog(dialog) waits for a
        // new dialog instead of returning the old one.
        job = async(() -> container.createSigner(Signer.SHA1WithRSA).sign(new byte[] { 1 }));
        dialog = (AlertDialog) awaitDialog(dialog);
        ((EditText) shadowOf(dialog).getView()).setText(PASSWORD);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A 256-byte signature means a 2048-bit RSA key, because an RSA signature is as long as
        // the modulus.
        assertEquals(256, ((byte[]) result(job)).length);

        device.logout();
        job = async(() -> {
            container.login();
            return null;
        });
        // Cancelling the dialog fails the login with LoginException.
        awaitDialog(dialog).cancel();
        try {
            result(job);
            fail();
        } catch (LoginException expected) {
            assertFalse(device.isLogined());
        }
    }

    @Test
    public void listenerHearsEventsAndProgressShows() throws Exception {
        // Device 0 is empty, so the device added below is index 1.
        ProviderManager manager = managerWith();
        List<String> events = new ArrayList<>();
        manager.setDeviceListener(new DeviceListener() {
            public void onDeviceAdded() { events.add("added"); }
            public void onBeginTrans(Device device, String name) { events.add("begin"); }
            public void onEndTrans(Device device, String name, boolean succ) { events.add("end " + succ); }
            public void onContainerDataChanged(Container container) { events.add("changed"); }
        });
        manager.createFileDevice(certDir(new File(context().getFilesDir(), "d2"), "user.p12").getPath(), FileType.PKCS12);
        Device device = manager.getDevice(1);
        try {
            device.login("wrong");
        } catch (PasswordException expected) {
        }
        device.login(PASSWORD);
        manager.listContainer().get(0).generateKeyPair(1024);
        // Each login gives one begin and end pair whose flag is its success. Generating the key
        // pair reports only a container change.
        assertEquals("[added, begin, end false, begin, end true, changed]", events.toString());

        manager.setEnableProgress(true);
        // With progress on, listing certificates shows a ProgressDialog with a maximum of 2,
        // matching the two devices, and closes it when done.
        manager.listCert();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof android.app.ProgressDialog);
        assertFalse(progress.isShowing());
        assertEquals(2, ((android.app.ProgressDialog) progress).getMax());
    }

    @Test
    public void messageBoxReturnsTheButtonAndProgressShows() throws Throwable {
        MessageBox box = MessageBox.Creator.create(context(), "提示", "继续吗？",
                new int[] { MessageBox.BUTTON_OK, MessageBox.BUTTON_CANCEL });
        try {
            // The test thread is Robolectric's main thread, where doModal refuses to block and
            // throws IllegalStateException.
            box.doModal();
            fail();
        } catch (IllegalStateException expected) {
        }
        // On a worker, doModal blocks until a button is pressed: the positive button maps to
        // BUTTON_OK and the negative one to BUTTON_CANCEL.
        java.util.concurrent.Future<Integer> job = async(box::doModal);
        AlertDialog dialog = click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals(MessageBox.BUTTON_OK, (int) result(job));
        job = async(box::doModal);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(MessageBox.BUTTON_CANCEL, (int) result(job));

        Progress progress = Progress.Creator.create(context());
        progress.setContext(context());
        // Progress updates are posted to the main looper, so it is idled before the dialog is
        // checked, here at 4 of 10.
        progress.beginProgress("下载", "正在下载", 10);
        progress.doProgress(4);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.ProgressDialog shown = (android.app.ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals(4, shown.getProgress());
        // endProgress closes the dialog once the looper runs again.
        progress.endProgress();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(shown.isShowing());
    }
}
