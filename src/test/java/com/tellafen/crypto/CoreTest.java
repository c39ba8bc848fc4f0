/*
 * Unit checks for small pieces used across the library: exception messages built from an argument,
 * DN parsing, Version parsing and ordering, GreaterVersionChecker, symmetric algorithm ids and
 * LogUtil level filtering.
 */
package com.tellafen.crypto;

import static org.junit.Assert.*;

import com.tellafen.crypto.config.GreaterVersionChecker;
import com.tellafen.crypto.config.ProviderConfig;
import com.tellafen.crypto.config.Version;
import com.tellafen.crypto.exception.PasswordWithRetryTimesException;
import com.tellafen.crypto.exception.PendingException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    @Test
    public void formattedMessagesCarryTheirArgument() {
        assertEquals("安装正在进行中，请等待其完成后重试", new PendingException("安装").getMessage());
        PasswordWithRetryTimesException e = new PasswordWithRetryTimesException(3);
        assertEquals("数字证书密码错误，您还有3次重试机会", e.getMessage());
        assertEquals(3, e.getRetryTimes());
    }

    @Test
    public void dnItemsByNameAndId() {
        // OU and ou count as the same name, and the EMAILADDRESS key is printed as E. The item
        // with no equals sign adds nothing that the assertions below can see.
        DN dn = new DN("CN=Zhang San, OU=Dev, ou=Ops, C=CN, EMAILADDRESS=z@example.com, broken");
        assertEquals("Ops", dn.getItem(DN.ORG_UNIT, 1));
        assertEquals("Dev", dn.getItem(DN.ID_ORG_UNIT, 0));
        assertEquals(2, dn.getItemCount(DN.ID_ORG_UNIT));
        // A missing index or an unknown id gives an empty string, while getItem by name alone
        // returns null when that name is absent.
        assertEquals("", dn.getItem(DN.ORG_UNIT, 2));
        assertEquals("", dn.getItem(DN.ID_ORG, 0));
        assertEquals("", dn.getItem(99, 0));
        assertNull(dn.getItem(DN.ORG));
        // Only the first OU appears in the sign-control form, after CN and C.
        assertEquals("CN=Zhang San,C=CN,OU=Dev,E=z@example.com", dn.toStringSameWithSignCtrl());
    }

    @Test
    public void versionsParseAndOrder() {
        assertEquals(0, Version.parse("1.2").compareTo(new Version(1, 2)));
        assertTrue(Version.parse("2.0").compareTo(Version.parse("1.9")) > 0);
        // Minor parts compare as numbers, so 1.10 is above 1.2.
        assertTrue(Version.parse("1.2").compareTo(Version.parse("1.10")) < 0);
        // Version 0.0 prints as unknown.
        assertEquals("unknown", Version.parse("0.0").toString());
        // Parsing accepts exactly two numeric parts; anything else throws
        // IllegalArgumentException.
        for (String bad : new String[] { "1", "1.2.3", "a.b" }) {
            try {
                Version.parse(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void greaterVersionCheckerComparesStoredWithGiven() {
        ProviderConfig file = new ProviderConfig("file", new Version(1, 0), "x", Collections.<String, String>emptyMap());
        // A check passes when the stored version is at least the given one, so stored 1.2 accepts
        // 1.2 and rejects 1.3. A provider with no stored version passes, as "other" does below,
        // even with a null parameter map.
        GreaterVersionChecker plain = new GreaterVersionChecker(new Version(1, 2));
        assertTrue(plain.checkVersion(new Version(1, 2)));
        assertFalse(plain.checkVersion(new Version(1, 3)));
        assertTrue(plain.checkProviderVersion(file));
        GreaterVersionChecker withProviders = new GreaterVersionChecker(new Version(1, 2),
                Collections.singletonMap("file", new Version(0, 9)));
        assertFalse(withProviders.checkProviderVersion(file));
        assertTrue(withProviders.checkProviderVersion(new ProviderConfig("other", new Version(5, 0), "x", null)));
    }

    @Test
    public void algorithmIds() throws Exception {
        assertEquals("AES/CBC/PKCS5Padding", SymCrypter.AlgMap.getAlgById(SymCrypter.ID_AES_CBC_PKCS5Padding));
        // Id 17 maps to SMS4 CBC with PKCS5 padding, while 18 is not mapped and its message
        // carries the id.
        assertEquals("SMS4/CBC/PKCS5Padding", SymCrypter.AlgMap.getAlgById(17));
        try {
            SymCrypter.AlgMap.getAlgById(18);
            fail();
        } catch (NoSuchAlgorithmException expected) {
            assertEquals("不支持算法ID18", expected.getMessage());
        }
    }

    @Test
    public void logLevelFiltersOutputs() {
        List<String> lines = new ArrayList<>();
        LogUtil.LogOutput output = lines::add;
        LogUtil.addOutput(output);
        // Adding the same output twice still yields one line per message, as the assertion below
        // shows.
        LogUtil.addOutput(output);
        LogUtil.setLevel(LogUtil.LEVEL_INFO);
        try {
            LogUtil.debug("t", "hidden");
            LogUtil.info("t", "shown");
            LogUtil.error("t", "failed", new RuntimeException("cause"));
            assertEquals("[信息： t - shown\n, 错误： t - failed,异常：cause\n]", lines.toString());
            assertTrue(LogUtil.checkLevel(LogUtil.LEVEL_ERROR));
            assertFalse(LogUtil.checkLevel(LogUtil.LEVEL_DEBUG));
        } finally {
            // The level is static, so it is set back to NONE for later tests.
            LogUtil.setLevel(LogUtil.LEVEL_NONE);
        }
    }
}
