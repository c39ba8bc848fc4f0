/*
 * Holds certificate lists drawn from a subclass's containers, plus a single current selection.
 * Every count and select call re-reads the containers through listContainer and certsOf, replacing
 * certs and, for a filtered call, signCerts or encryptCerts. The index getters reuse whichever
 * list was stored last and read only when none exists. One selection field is shared by all three
 * select kinds, and dropCerts empties everything so the next call reads afresh.
 */
package com.tellafen.crypto.imp;

import com.tellafen.crypto.Cert;
import com.tellafen.crypto.CertSelect;
import com.tellafen.crypto.Container;
import com.tellafen.crypto.exception.CancelException;
import com.tellafen.crypto.exception.DeviceException;
import com.tellafen.crypto.exception.NoCertExistException;

import java.util.ArrayList;
import java.util.List;

/**
 * ProviderManagerImp与FileDevice共用的证书列表与证书选择。
 * 计数时重新读取列表，按索引取证书时使用最后一次读取的列表。
 *
 */
abstract class CertSource
{
    protected List<Cert> certs;
    private List<Cert> signCerts;
    private List<Cert> encryptCerts;
    private Cert selectCert;

    /**
     * 重新读取全部容器
     */
    public abstract List<Container> listContainer() throws DeviceException;

    /**
     * 重新读取全部证书，并记下列表
     */
    public List<Cert> listCert() throws DeviceException
    {
        certs = certsOf(listContainer());
        return certs;
    }

    /**
     * @return 提供缺省证书选择界面的管理器
     */
    abstract ProviderManagerImp manager();

    /**
     * @param sign null为全部证书，true为签名证书，false为加密证书
     */
    private List<Cert> list(Boolean sign) throws DeviceException
    {
        // Even filtered calls re-read the full list first, so getSignCertCount also replaces
        // certs.
        List<Cert> all = listCert();
        if (sign == null) {
            return all;
        }
        List<Cert> kept = new ArrayList<Cert>();
        for (Cert cert : all) {
            if (sign ? cert.isSignCert() : cert.isEncryptCert()) {
                kept.add(cert);
            }
        }
        if (sign) {
            signCerts = kept;
        } else {
            encryptCerts = kept;
        }
        return kept;
    }

    private Cert get(List<Cert> last, Boolean sign, int index) throws DeviceException, NoCertExistException
    {
        // Example: if getCertCount returns 3, getCert(2) takes the third entry of that same list,
        // while getCert(3) or getCert(-1) throws NoCertExistException.
        List<Cert> list = last != null ? last : list(sign);
        if (index < 0 || index >= list.size()) {
            throw new NoCertExistException();
        }
        return list.get(index);
    }

    public int getCertCount() throws DeviceException { return list(null).size(); }

    public Cert getCert(int index) throws DeviceException, NoCertExistException { return get(certs, null, index); }

    public int getSignCertCount() throws DeviceException { return list(true).size(); }

    public Cert getSignCert(int index) throws DeviceException, NoCertExistException { return get(signCerts, true, index); }

    public int getEncryptCertCount() throws DeviceException { return list(false).size(); }

    public Cert getEncryptCert(int index) throws DeviceException, NoCertExistException { return get(encryptCerts, false, index); }

    public Cert getSelectCert() { return selectCert; }

    private Cert select(boolean reSelect, CertSelect certSelect, Boolean sign) throws NoCertExistException, DeviceException, CancelException
    {
        // With reSelect false any earlier pick is returned, even one made through a different
        // select kind.
        if (!reSelect && selectCert != null) {
            return selectCert;
        }
        List<Cert> list = list(sign);
        if (list.isEmpty()) {
            throw new NoCertExistException();
        }
        if (certSelect == null) {
            // A null chooser falls back to the manager's default one, which is created anew on
            // each such call.
            certSelect = manager().createCertSelect();
        }
        // The field is assigned only after the chooser returns, so a CancelException keeps the
        // previous selection.
        selectCert = list.get(certSelect.select(list));
        return selectCert;
    }

    public Cert selectCert(boolean reSelect, CertSelect certSelect) throws NoCertExistException, DeviceException, CancelException { return select(reSelect, certSelect, null); }

    public Cert selectCert(boolean reSelect) throws NoCertExistException, DeviceException, CancelException { return select(reSelect, null, null); }

    public Cert selectSignCert(boolean reSelect, CertSelect certSelect) throws NoCertExistException, DeviceException, CancelException { return select(reSelect, certSelect, true); }

    public Cert selectSignCert(boolean reSelect) throws NoCertExistException, DeviceException, CancelException { return select(reSelect, null, true); }

    public Cert selectEncryptCert(boolean reSelect, CertSelect certSelect) throws NoCertExistException, DeviceException, CancelException { return select(reSelect, certSelect, false); }

    public Cert selectEncryptCert(boolean reSelect) throws NoCertExistException, DeviceException, CancelException { return select(reSelect, null, false); }

    /**
     * 丢弃证书列表和所选证书
     */
    void dropCerts()
    {
        certs = signCerts = encryptCerts = null;
        selectCert = null;
    }

    /**
     * 容器中互不相同的签名证书和加密证书
     */
    static List<Cert> certsOf(List<Container> containers)
    {
        List<Cert> list = new ArrayList<Cert>();
        for (Container container : containers) {
            // Sign is tried before encrypt, so each container contributes its signing certificate
            // first.
            for (boolean sign : new boolean[] { true, false }) {
                try {
                    Cert cert = container.getCert(sign);
                    // contains relies on CertImp identity. A FileContainer without an encryption
                    // entry returns the same signing object for both kinds, so it is listed once.
                    // Example: container A with both entries and container B with only a signing
                    // one give [A sign, A encrypt, B sign].
                    if (!list.contains(cert)) {
                        list.add(cert);
                    }
                } catch (NoCertExistException e) {
                    // 该容器没有这种证书
                }
            }
        }
        return list;
    }
}
