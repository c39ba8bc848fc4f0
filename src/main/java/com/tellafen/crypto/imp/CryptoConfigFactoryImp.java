/*
 * Turns crypto.xml into a CryptoConfig by DOM parsing, and adds recovery around the
 * Assistor-supplied stream. With a listener, createFromAssistor runs three stages in order: fetch
 * the stream, parse it, then run optional version checks. On the first failure it asks the
 * listener's matching callback, and resolve then throws PendingException, retries everything once
 * without a listener, or rethrows the original failure. create always closes the stream it is
 * given.
 */
package com.tellafen.crypto.imp;

import android.content.Context;

import com.tellafen.crypto.Assistor;
import com.tellafen.crypto.config.CryptoConfig;
import com.tellafen.crypto.config.CryptoConfigFactory;
import com.tellafen.crypto.config.CryptoConfigListener;
import com.tellafen.crypto.config.ProviderConfig;
import com.tellafen.crypto.config.Version;
import com.tellafen.crypto.config.VersionChecker;
import com.tellafen.crypto.exception.CryptoConfigException;
import com.tellafen.crypto.exception.CryptoException;
import com.tellafen.crypto.exception.InitAssistorException;
import com.tellafen.crypto.exception.PendingException;
import com.tellafen.crypto.exception.VersionCheckException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 解析crypto.xml：根节点crypto带version属性，每个provider节点带name、version、class及其他属性
 *
 */
public class CryptoConfigFactoryImp extends CryptoConfigFactory
{
    public CryptoConfig create(InputStream input) throws CryptoConfigException
    {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input).getDocumentElement();
            if (!"crypto".equals(root.getTagName())) {
                // A wrong root element is reported through the same CryptoConfigException as a
                // parse error.
                throw new IllegalArgumentException("not a crypto config: " + root.getTagName());
            }
            List<ProviderConfig> providers = new ArrayList<ProviderConfig>();
            // getElementsByTagName matches provider elements at any depth below the root, in
            // document order.
            NodeList nodes = root.getElementsByTagName("provider");
            for (int i = 0; i < nodes.getLength(); i++) {
                NamedNodeMap attrs = nodes.item(i).getAttributes();
                Map<String, String> map = new HashMap<String, String>();
                for (int j = 0; j < attrs.getLength(); j++) {
                    // Every attribute is copied, name, version and class included.
                    map.put(attrs.item(j).getNodeName(), attrs.item(j).getNodeValue());
                }
                providers.add(new ProviderConfig(map.get("name"), Version.parse(map.get("version")), map.get("class"), map));
            }
            return new CryptoConfig(Version.parse(root.getAttribute("version")), providers);
        } catch (Exception e) {
            throw new CryptoConfigException(e);
        } finally {
            // The stream is closed on success and failure alike, and close errors are ignored, so
            // callers must not reuse it.
            try {
                input.close();
            } catch (Exception e) {
            }
        }
    }

    public CryptoConfig createFromAssistor(Context context) throws CryptoConfigException
    {
        try {
            return create(Assistor.getCryptoConfig(context));
        } catch (InitAssistorException e) {
            throw new CryptoConfigException(e);
        }
    }

    /**
     * 失败时询问监听器：RESULT_PENDING抛出PendingException，RESULT_RESOLVED不带监听器再读一次，
     * 其余抛出原来的异常
     */
    public CryptoConfig createFromAssistor(Context context, CryptoConfigListener listener, VersionChecker checker)
            throws CryptoConfigException, VersionCheckException, PendingException
    {
        InputStream input;
        try {
            input = Assistor.getCryptoConfig(context);
        } catch (InitAssistorException e) {
            // Without a listener the result counts as unresolved, so the original failure is
            // thrown.
            return resolve(context, checker, new CryptoConfigException(e),
                    listener == null ? CryptoConfigListener.RESULT_UNRESOLVED : listener.onNotFoundConfig(context));
        }
        CryptoConfig config;
        try {
            config = create(input);
        } catch (CryptoConfigException e) {
            return resolve(context, checker, e,
                    listener == null ? CryptoConfigListener.RESULT_UNRESOLVED : listener.onConfigParseError(context));
        }
        // Versions are checked only when a checker is given.
        if (checker != null && !check(checker, config)) {
            return resolve(context, checker, new VersionCheckException(),
                    listener == null ? CryptoConfigListener.RESULT_UNRESOLVED : listener.onVersionCheckFailed(context));
        }
        return config;
    }

    private static boolean check(VersionChecker checker, CryptoConfig config)
    {
        // The root version is checked first, then each provider in order, stopping at the first
        // rejection.
        if (!checker.checkVersion(config.getVersion())) {
            return false;
        }
        for (ProviderConfig providerConfig : config.getProviderConfigs()) {
            if (!checker.checkProviderVersion(providerConfig)) {
                return false;
            }
        }
        return true;
    }

    private CryptoConfig resolve(Context context, VersionChecker checker, CryptoException failure, int result)
            throws CryptoConfigException, VersionCheckException, PendingException
    {
        if (result == CryptoConfigListener.RESULT_PENDING) {
            // PendingException carries the original failure as its cause.
            throw new PendingException("安装", failure);
        }
        if (result == CryptoConfigListener.RESULT_RESOLVED) {
            // The retry passes no listener, so a second failure is thrown directly instead of
            // calling back again. This limits recovery to one attempt.
            return createFromAssistor(context, null, checker);
        }
        if (failure instanceof VersionCheckException) {
            throw (VersionCheckException) failure;
        }
        // Only CryptoConfigException and VersionCheckException reach here, so this cast holds for
        // every caller in this class.
        throw (CryptoConfigException) failure;
    }
}
