/*
 * Supplies the concrete classes behind each ObjectFactory product, with a new instance on every
 * call. The ProviderManagerImp it creates keeps this factory and uses it to build its default
 * login, progress and selection objects on demand.
 */
package com.tellafen.crypto.imp;

import com.tellafen.crypto.Cert;
import com.tellafen.crypto.CertSelect;
import com.tellafen.crypto.DeviceSelect;
import com.tellafen.crypto.Digest;
import com.tellafen.crypto.Login;
import com.tellafen.crypto.MessageBox;
import com.tellafen.crypto.ObjectFactory;
import com.tellafen.crypto.Progress;
import com.tellafen.crypto.ProviderManager;
import com.tellafen.crypto.config.CryptoConfigFactory;

/**
 * 功能类工厂的实现，由ObjectFactory.getInstance按类名加载
 *
 */
public class ObjectFactoryImp extends ObjectFactory
{
    /**
     * Passes itself so the manager can create logins, progress dialogs, selectors and config
     * factories later.
     */
    public ProviderManager createProviderManager() { return new ProviderManagerImp(this); }

    public Digest createDigest() { return new DigestImp(); }

    public CryptoConfigFactory createCryptoConfigFactory() { return new CryptoConfigFactoryImp(); }

    public Cert createCert() { return new CertImp(); }

    public MessageBox createMessageBox() { return new MessageBoxImp(); }

    public Progress createProgress() { return new ProgressImp(); }

    public Login createLogin() { return new LoginImp(); }

    public CertSelect createCertSelect() { return new CertSelectImp(); }

    /**
     * The method name matches the ObjectFactory method it overrides.
     */
    public DeviceSelect createDeiveSelect() { return new DeviceSelectImp(); }
}
