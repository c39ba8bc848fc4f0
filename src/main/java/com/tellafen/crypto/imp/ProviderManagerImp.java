/*
 * Manages the devices from registered providers and from directories added by createFileDevice,
 * along with the default login, progress and selection objects. listDevice joins these sources in
 * a fixed order: file devices first, then each initialized provider's devices in the order the
 * providers were added. Indexes from getDevice and the device selector refer to that order.
 * listContainer walks every device, caches the devices and containers it saw, and can show
 * progress. closeAllDevice logs everything out and clears those caches and the selected device.
 */
package com.tellafen.crypto.imp;

import android.content.Context;

import com.tellafen.crypto.Cert;
import com.tellafen.crypto.CertSelect;
import com.tellafen.crypto.Container;
import com.tellafen.crypto.Device;
import com.tellafen.crypto.DeviceListener;
import com.tellafen.crypto.DeviceSelect;
import com.tellafen.crypto.FileType;
import com.tellafen.crypto.LogUtil;
import com.tellafen.crypto.Login;
import com.tellafen.crypto.Progress;
import com.tellafen.crypto.Provider;
import com.tellafen.crypto.ProviderManager;
import com.tellafen.crypto.config.CryptoConfig;
import com.tellafen.crypto.config.CryptoConfigListener;
import com.tellafen.crypto.config.ProviderConfig;
import com.tellafen.crypto.config.VersionChecker;
import com.tellafen.crypto.exception.CancelException;
import com.tellafen.crypto.exception.CryptoConfigException;
import com.tellafen.crypto.exception.DeviceException;
import com.tellafen.crypto.exception.NoDeviceExistException;
import com.tellafen.crypto.exception.PendingException;
import com.tellafen.crypto.exception.VersionCheckException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 加密服务提供者管理器的实现：文件设备与各Provider的设备，以及它们的容器和证书
 *
 */
public class ProviderManagerImp extends CertSource implements ProviderManager
{
    private ObjectFactoryImp factory;
    private Context context;
    private List<Provider> providers = new ArrayList<Provider>();
    /**
     * Directories added with createFileDevice. They are kept apart from providers and are not
     * removed by clearProviders or finalize.
     */
    private List<Device> fileDevices = new ArrayList<Device>();
    private Login login;
    private Progress progress;
    private boolean enableProgress;
    private boolean inited;
    /**
     * The default listener is a no-op, so devices can always report transactions.
     */
    private DeviceListener listener = new DeviceListener() {};

    /**
     * Snapshots from the last successful listContainer. They are null before the first call and
     * after closeAllDevice.
     */
    private List<Device> devices;
    private List<Container> containers;
    /**
     * Cached choice returned by selectDevice until reSelect is true or closeAllDevice clears it.
     */
    private Device selectDevice;

    public ProviderManagerImp(ObjectFactoryImp factory)
    {
        this.factory = factory;
    }

    public void clearProviders() { providers.clear(); }

    public void addProvider(Provider provider)
    {
        provider.setManager(this);
        // The provider gets the context held now. A later setContext does not reach providers
        // already added, so setContext should come first.
        provider.setContext(context);
        providers.add(provider);
    }

    public void addProviders(List<Provider> providers)
    {
        for (Provider provider : providers) {
            addProvider(provider);
        }
    }

    public List<Provider> getProviders() { return providers; }

    public void setProviders(List<Provider> providers)
    {
        clearProviders();
        addProviders(providers);
    }

    public void addProvidersFromAssistor(Context context) throws CryptoConfigException
    {
        addProvidersFromConfig(factory.createCryptoConfigFactory().createFromAssistor(context));
    }

    public void addProvidersFromAssistor(Context context, CryptoConfigListener listener, VersionChecker checker)
            throws CryptoConfigException, VersionCheckException, PendingException
    {
        addProvidersFromConfig(factory.createCryptoConfigFactory().createFromAssistor(context, listener, checker));
    }

    /**
     * 按配置实例化每个Provider，创建失败的记录日志后跳过
     */
    public void addProvidersFromConfig(CryptoConfig config)
    {
        for (ProviderConfig providerConfig : config.getProviderConfigs()) {
            try {
                // The class must have a public constructor taking a ProviderConfig. A bad name, a
                // missing constructor, a failing constructor or a wrong type is only logged, and
                // the remaining configs are still loaded.
                addProvider((Provider) Class.forName(providerConfig.getClassName())
                        .getConstructor(ProviderConfig.class).newInstance(providerConfig));
            } catch (Exception e) {
                LogUtil.error(ProviderManagerImp.class.toString(), "create provider failed:" + providerConfig.getClassName(), e);
            }
        }
    }

    public void setDefaultLogin(Login login) { this.login = login; }

    public Login getDefaultLogin()
    {
        if (login == null) {
            login = factory.createLogin();
        }
        // The current context is applied on every call, so a context set after first use still
        // reaches the cached login.
        login.setContext(context);
        return login;
    }

    public Progress getDefaultProgress()
    {
        if (progress == null) {
            progress = factory.createProgress();
        }
        progress.setContext(context);
        return progress;
    }

    public void setDefaultProgress(Progress progress) { this.progress = progress; }

    public boolean isEnableProgress() { return enableProgress; }

    public void setEnableProgress(boolean enable) { this.enableProgress = enable; }

    public void reset() { closeAllDevice(); }

    public void setContext(Context context) { this.context = context; }

    public void initialize()
    {
        for (Provider provider : providers) {
            // Providers that fail to initialize stay registered but are left out of listDevice.
            provider.setInitialized(provider.initialize());
        }
        inited = true;
    }

    public void finalize()
    {
        for (Provider provider : providers) {
            provider.finalize();
        }
        providers.clear();
        inited = false;
    }

    public boolean isInited() { return inited; }

    public List<Device> listDevice()
    {
        // Built fresh on each call. For example, with two file devices and one initialized
        // provider with one device, index 2 is the provider's device.
        List<Device> list = new ArrayList<Device>(fileDevices);
        for (Provider provider : providers) {
            if (provider.isInitialized()) {
                list.addAll(provider.listDevices());
            }
        }
        return list;
    }

    public List<Device> getDevices() { return devices; }

    public List<Container> getContainers() { return containers; }

    public List<Cert> getCerts() { return certs; }

    public void closeAllDevice()
    {
        for (Device device : listDevice()) {
            device.logout();
        }
        devices = null;
        containers = null;
        selectDevice = null;
        dropCerts();
    }

    public List<Container> listContainer() throws DeviceException
    {
        List<Device> list = listDevice();
        // Progress uses one step per device. With three devices, max is 3 and the bar reaches 3
        // after the last device.
        Progress progress = enableProgress ? getDefaultProgress() : null;
        if (progress != null) {
            progress.beginProgress("提示", "正在读取证书设备", list.size());
        }
        List<Container> result = new ArrayList<Container>();
        try {
            for (int i = 0; i < list.size(); i++) {
                result.addAll(list.get(i).listContainer());
                if (progress != null) {
                    progress.doProgress(i + 1);
                }
            }
        } finally {
            // The dialog is closed even when a device throws. In that case the cached devices and
            // containers keep their earlier values.
            if (progress != null) {
                progress.endProgress();
            }
        }
        devices = list;
        containers = result;
        return result;
    }

    /**
     * Lets the CertSource base reach the manager in the same way it does for a FileDevice.
     */
    ProviderManagerImp manager() { return this; }

    CertSelect createCertSelect()
    {
        CertSelect select = factory.createCertSelect();
        select.setContext(context);
        return select;
    }

    public Device getSelectDevice() { return selectDevice; }

    public int getDeviceCount() { return listDevice().size(); }

    public Device getDevice(int index) throws NoDeviceExistException
    {
        List<Device> list = listDevice();
        if (index < 0 || index >= list.size()) {
            throw new NoDeviceExistException();
        }
        return list.get(index);
    }

    public Device selectDevice(boolean reSelect, DeviceSelect deviceSelect) throws NoDeviceExistException, CancelException
    {
        // Without reSelect, the cached device is returned even if it has since left the device
        // list.
        if (!reSelect && selectDevice != null) {
            return selectDevice;
        }
        List<Device> list = listDevice();
        if (list.isEmpty()) {
            throw new NoDeviceExistException();
        }
        if (deviceSelect == null) {
            // Falls back to the factory's selector, with the current context.
            deviceSelect = factory.createDeiveSelect();
            deviceSelect.setContext(context);
        }
        // The selector's return value is used as an index into the list it was given.
        selectDevice = list.get(deviceSelect.select(list));
        return selectDevice;
    }

    public Device selectDevice(boolean reSelect) throws NoDeviceExistException, CancelException { return selectDevice(reSelect, null); }

    public void createFileDevice(String dir, FileType fileType) throws DeviceException
    {
        // Only an existing directory is accepted. Adding the same directory twice gives two
        // separate devices.
        if (!new File(dir).isDirectory()) {
            throw new DeviceException("设备目录不存在: " + dir, null);
        }
        FileDevice device = new FileDevice(dir, fileType);
        device.setManager(this);
        fileDevices.add(device);
        // Listeners are told only after the device is in the list, so listDevice called from the
        // callback already includes it.
        listener.onDeviceAdded();
    }

    public void setDeviceListener(DeviceListener listener) { this.listener = listener; }

    DeviceListener getDeviceListener() { return listener; }
}
