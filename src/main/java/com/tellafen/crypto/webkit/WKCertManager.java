/*
 * Hands certificates and devices out as WKCert and WKDevice wrappers, delegating every query to
 * the ProviderManager obtained for the stored Context. Apart from the constructor, the methods do
 * not throw: they catch exceptions, store the message in a single error string, and return 0, null
 * or nothing. A caller therefore runs an operation, then checks hasError and getError. Each
 * failure replaces the error string, and only cleanError or reset clear it, so an error from an
 * earlier call stays visible until it is cleared.
 */
package com.tellafen.crypto.webkit;

import android.content.Context;
import android.webkit.WebView;

import com.tellafen.crypto.Cert;
import com.tellafen.crypto.Device;
import com.tellafen.crypto.ObjectFactory;
import com.tellafen.crypto.ProviderManager;
import com.tellafen.crypto.config.CryptoConfigFactory;
import com.tellafen.crypto.config.Version;
import com.tellafen.crypto.exception.CryptoException;

import java.util.List;

public class WKCertManager {
	/**
	 * Kept only so getWebView can return it.
	 */
	private WebView webView;
	private Context context;
	/**
	 * "" means no error; a later failure overwrites an earlier one.
	 */
	private String error = "";
	/**
	 * The only member that lets CryptoException escape. It hands the context to the provider
	 * manager before any other call is made.
	 */
	public WKCertManager(Context context,WebView webView) throws CryptoException
	{
		this.webView = webView;
		this.context = context;
		getProviderManager().setContext(this.context);
	}
	
	public WebView getWebView()
	{
		return this.webView;
	}
	
	/**
	 * Looked up again on every call rather than cached, always with the stored context.
	 */
	private ProviderManager getProviderManager() throws CryptoException
	{
		return ProviderManager.Factory.getInstance(context);
	}

	/**
	 * GBK is used by WKCert for every text-to-byte conversion. Changing it makes text signed or
	 * encrypted under the old value fail to verify or decode.
	 */
	public static final String DefualtTextCharset = "gbk";
	
	
	// 初始化控件
	public void initialize()
	{
		try {
			getProviderManager().initialize();
		} catch (Exception e) {
			this.setError(e.getMessage());
		}
	}
	
	@Override
	public void finalize()
	{
		try {
			getProviderManager().finalize();
		} catch (Exception e) {
			this.setError(e.getMessage());
		}
	}
    
	// 获取控件版本号
	public int getVersion()
	{
		return 1000;
	}
	
	// 获取控制助手版本号
	public int getAssistorVersion()
	{
		try {
			Version version = CryptoConfigFactory
					.getInstance(this.context).createFromAssistor(context).getVersion();
			// Packs the version as major*1000+minor, so 2.5 gives 2005. A minor value of 1000 or
			// more would overlap the next major number.
			return version.getMajorVersion()*1000+version.getMinorVersion();
		} catch (Exception e) {
			this.setError(e.getMessage());
			return 0;
		}
	}
	
	// 重新加载所有设备
	public void reloadDevice()
	{
	  // Devices are closed before loading so the load starts from a closed state.
	  this.closeAllDevice();
		this.loadDevice();
	}
	
	// 复位管理器
	public void reset() 
	{
		// Any exception from reset is discarded, and the error string is cleared regardless.
		try{
			this.getProviderManager().reset();
		}catch(Exception e)
		{
			
		}
		this.cleanError();
	}
	
	// 加载设备
	public void loadDevice()
	{
		try {
			List<Device> devices = this.getProviderManager().getDevices();
			// listCert runs only when getDevices returns null; otherwise nothing further is
			// loaded.
			if(devices == null)
			{
				this.getProviderManager().listCert();
			}
		} catch (Exception e) {
			this.setError(e.getMessage());
		}
	}
	
	// 获取所有证书数量
	public int getCertCount()
	{
		try {
			return this.getProviderManager().getCertCount();
		} catch (Exception e) {
			this.setError(e.getMessage());
			return 0;
		}
	}
	
	// 获取所有证书
	public WKCert getCert(String indexString)
	{
		try {
			// A non-numeric index throws NumberFormatException, which is recorded, and null is
			// returned. The same holds for the other index-taking getters below.
			int index = Integer.parseInt(indexString);
			Cert cert = this.getProviderManager().getCert(index);
			if(cert == null) return null;
			return new WKCert(this, cert);
		} catch (Exception e) {
			this.setError(e.getMessage());
			return null;
		}
	}
	
	// 获取签名证书数量
	public int getSignCertCount()
	{
		try {
			return this.getProviderManager().getSignCertCount();
		} catch (Exception e) {
			this.setError(e.getMessage());
			return 0;
		}
	}
	
	// 获取签名证书
	public WKCert getSignCert(String indexString)
	{
		try {
			int index = Integer.parseInt(indexString);
			Cert cert = this.getProviderManager().getSignCert(index);
			if(cert == null) return null;
			return new WKCert(this, cert);
		} catch (Exception e) {
			this.setError(e.getMessage());
			return null;
		}
	}
	
	// 获取加密证书数量
	public int getEncryptCertCount()
	{
		try {
			return this.getProviderManager().getEncryptCertCount();
		} catch (Exception e) {
			this.setError(e.getMessage());
			return 0;
		}
	}
	
	// 获取加密证书
	public WKCert getEncryptCert(String indexString)
	{
		Cert cert;
		try {
			cert = this.getProviderManager().getEncryptCert(Integer.parseInt(indexString));
			if(cert == null) return null;
			return new WKCert(this, cert);
		} catch (Exception e) {
			this.setError(e.getMessage());
			return null;
		}
	}
	
	// 选择证书
	public WKCert selectCert(boolean reSelect) 
	{	
		try {
			return new WKCert(this, this.getProviderManager().selectCert(reSelect));
		} catch (Exception e) {
			this.setError(e.getMessage());
			return null;
		}
	}
	
	// 选择签名证书
	public WKCert selectSignCert(boolean reSelect)
	{
		try {
			return new WKCert(this, this.getProviderManager().selectSignCert(reSelect));
		} catch (Exception e) {
			this.setError(e.getMessage());
			return null;
		}
	}
	
	// 选择加密证书
	public WKCert selectEncryptCert(boolean reSelect)
	{
		
		try {
			return new WKCert(this, this.getProviderManager().selectEncryptCert(reSelect));
		} catch (Exception e) {
			this.setError(e.getMessage());
			return null;
		}
	}
	
	// 获取当前证书
	public WKCert getSelectCert()
	{
		Cert cert;
		try {
			cert = this.getProviderManager().getSelectCert();
			if(cert == null) return null;
			return new WKCert(this, cert);
		} catch (Exception e) {
			this.setError(e.getMessage());
			return null;
		}
	}
	
	// 获取设备数量
	public int getDeviceCount()
	{
		try {
			return this.getProviderManager().getDeviceCount();
		} catch (Exception e) {
			this.setError(e.getMessage());
			return 0;
		}
	}
	
	// 获取设备
	public WKDevice getDevice(String indexString)
	{
		
		try {
			Device device = this.getProviderManager().getDevice(Integer.parseInt(indexString)); 
			return new WKDevice(this, device);
		} catch (Exception e) {
			this.setError(e.getMessage());
			return null;
		}
	}
	
	
	// 获取当前设备
	public WKDevice getSelectDevice()
	{
		try {
			Device device = this.getProviderManager().getSelectDevice();
			if(device == null) return null;
			return new WKDevice(this,device);
		} catch (Exception e) {
			this.setError(e.getMessage());
			return null;
		}
	}
	
	// 选择设备
	public WKDevice selectDevice(boolean reSelect)
	{
		// A failure records the error and falls through to the null return.
		try {
			return new WKDevice(this,this.getProviderManager().selectDevice(reSelect));
		} catch (Exception e) {
			this.setError(e.getMessage());
		}
		return null;
	}
	
	// 关闭所有设备
	public void closeAllDevice()
	{
		try {
			this.getProviderManager().closeAllDevice();
		} catch (Exception e) {
			this.setError(e.getMessage());
		}
	}
	
	// 通过字符串新建一张证书
	public WKCert createCertFromB64(String b64Cert)
	{
		try {
			// A fresh Cert is filled by parse; a parse failure is recorded and null is returned
			// instead of a half-filled wrapper.
			Cert cert = ObjectFactory.getInstance(context).createCert();
			cert.parse(b64Cert);
			return new WKCert(this, cert);
		} catch (Exception e) {
			this.setError(e.getMessage());
			return null;
		}
	}
	
	
	public WKUtil getUtil()
	{
		// Each call returns a new WKUtil bound to this manager.
		return new WKUtil(this);
	}
	
	public void cleanError(){
		error = "";
	}
	//判断是否有错，有错返回true
	public boolean hasError(){
		// A null error counts the same as an empty one, so only a non-empty message reports an
		// error.
		if (error == null || error.length()==0)
			return false;
		return true;
	}
	
	public String getError(){
		return error;
	}
	
	void setError(String msg){
		// A null message, as many exceptions carry, is replaced by a fixed fallback text so
		// hasError still reports the failure.
		this.error = msg != null ? msg : "未知异常";
	}
}
