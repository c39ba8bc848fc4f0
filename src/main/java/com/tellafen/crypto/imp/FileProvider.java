/*
 * Builds one FileDevice from configuration attributes and exposes it as the only device of a
 * provider. The directory is resolved in the constructor, with relative paths placed under
 * external storage. The manager calls setManager when the provider is added and calls initialize
 * later. The result of initialize, stored through setInitialized, decides whether the device is
 * listed.
 */
package com.tellafen.crypto.imp;

import android.content.Context;
import android.os.Environment;

import com.tellafen.crypto.Device;
import com.tellafen.crypto.FileType;
import com.tellafen.crypto.Provider;
import com.tellafen.crypto.ProviderManager;
import com.tellafen.crypto.config.ProviderConfig;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * 提供一个文件设备的Provider，配置属性dir为目录（相对路径在SD卡下），type为文件类型
 *
 */
public class FileProvider implements Provider
{
    private ProviderConfig config;
    private Context context;
    private ProviderManager manager;
    private boolean initialized;
    private File dir;
    private FileDevice device;

    public FileProvider(ProviderConfig config)
    {
        this.config = config;
        // A missing "dir" attribute leaves File without a path, and the File constructor then
        // throws.
        dir = new File(config.getAttribute("dir"));
        if (!dir.isAbsolute()) {
            dir = new File(Environment.getExternalStorageDirectory(), config.getAttribute("dir"));
        }
        // FileType.valueOf needs the "type" attribute to match an enum constant name exactly.
        // Otherwise it throws IllegalArgumentException and the provider is not built.
        device = new FileDevice(dir.getPath(), FileType.valueOf(config.getAttribute("type")));
    }

    public void setContext(Context context) { this.context = context; }

    public Context getContext() { return context; }

    public ProviderManager getManager() { return manager; }

    public void setManager(ProviderManager manager)
    {
        this.manager = manager;
        // The cast requires the manager to be a ProviderManagerImp. The device needs it for login
        // dialogs and transaction callbacks.
        device.setManager((ProviderManagerImp) manager);
    }

    public boolean isInitialized() { return initialized; }

    public void setInitialized(boolean initialized) { this.initialized = initialized; }

    public ProviderConfig getConfig() { return config; }

    public List<? extends Device> listDevices() { return Collections.singletonList(device); }

    /**
     * Ready only when the resolved path exists and is a directory. The directory is checked only
     * here.
     */
    public boolean initialize() { return dir.isDirectory(); }

    public void finalize() { device.logout(); }
}
