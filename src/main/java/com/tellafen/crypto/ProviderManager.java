package com.tellafen.crypto;

import android.content.Context;

import com.tellafen.crypto.config.CryptoConfig;
import com.tellafen.crypto.config.CryptoConfigListener;
import com.tellafen.crypto.config.VersionChecker;
import com.tellafen.crypto.exception.CancelException;
import com.tellafen.crypto.exception.CryptoConfigException;
import com.tellafen.crypto.exception.CryptoException;
import com.tellafen.crypto.exception.DeviceException;
import com.tellafen.crypto.exception.NoCertExistException;
import com.tellafen.crypto.exception.NoDeviceExistException;
import com.tellafen.crypto.exception.PendingException;
import com.tellafen.crypto.exception.VersionCheckException;

import java.util.List;

/**
 * 描述一个加密服务提供者管理器接口
 * 
 */
public interface ProviderManager
{
  /**
   * 清除所有加密服务提供者
   */
  public void clearProviders();
  
  /**
   * 添加一个加密服务提供者
   * 
   * @param provider 加密服务提供者
   */
  public void addProvider(Provider provider);

  /**
   * 添加多个加密服务提供者
   * 
   * @param providers 加密服务提供者列表
   */
  public void addProviders(List<Provider> providers);

  /**
   * 获取加密服务提供者列表
   * 
   * @return 加密服务提供者列表
   */
  public List<Provider> getProviders();

  /**
   * 设置加密服务提供者列表
   * 
   * @param providers 加密服务提供者列表
   */
  public void setProviders(List<Provider> providers);
  
  /**
   * 自动检测加密助手并加载加密服务提供者
   * 
   * @param context 上下文
   * @throws CryptoConfigException 加载加密配置失败时抛出此异常
   */
  public void addProvidersFromAssistor(Context context) throws CryptoConfigException;

  /**
   * 自动检测加密助手并加载加密服务提供者
   * 
   * @param context 上下文
   * @param listener 加密配置文件获取监听器
   * @param checker 版本更新检查
   * @throws CryptoConfigException 加载加密配置失败时抛出此异常
   */
  public void addProvidersFromAssistor(Context context, CryptoConfigListener listener, VersionChecker checker) throws CryptoConfigException, VersionCheckException, PendingException;

  /**
   * 根据加密配置文件加载加密服务提供者
   * 
   * @param config 加密配置
   */
  public void addProvidersFromConfig(CryptoConfig config);

  /**
   * 设置默认登录界面
   * 
   * @param login 默认登录界面
   */
  public void setDefaultLogin(Login login);
  
  /**
   * 获取默认登录界面
   * 
   * @return 默认登录界面
   */
  public Login getDefaultLogin();

  /**
   * 获取默认等待提示框
   * 
   * @return 默认等待提示框
   */
  public Progress getDefaultProgress();
  
  /**
   * 设置默认等待提示框
   * 
   * @param progress 默认等待提示框
   */
  public void setDefaultProgress(Progress progress);

  /**
   * 是否需要等待提示框
   * 
   * @return 是否需要等待提示框
   */
  public boolean isEnableProgress();
  
  /**
   * 设置是否需要等待提示框
   * 
   * @param enable 是否需要等待提示框
   */
  public void setEnableProgress(boolean enable);
  
  /**
   * 重置环境
   */
  public void reset();
  
  /**
   * 设置上下文
   * 
   * @param context 上下文
   */
  public void setContext(Context context);
  
  /**
   * 对自己进行初始化
   */
  public void initialize();
  
  /**
   * 销毁本对象时的收尾工作
   */
  public void finalize();
  
  /**
   * 获取本对象是否已经被初始化过
   * 
   * @return 本对象是否已经被初始化过
   */
  public boolean isInited();
  
  /**
   * 列出已经打开的证书存储设备 
   * 
   * @return 已经打开的证书存储设备 
   */
  public List<Device> listDevice();
  
  /**
   * 返回已经设置的设备列表 
   * 
   * @return 已经设置的设备列表
   */
  public List<Device> getDevices();

  /**
   * 返回已经设置的容器列表 
   * 
   * @return 已经设置的容器列表
   */
  public List<Container> getContainers();

  /**
   * 返回已经设置的证书列表 
   * 
   * @return 已经设置的证书列表
   */
  public List<Cert> getCerts();
  
  /**
   * 关闭全部的证书存储对象
   */
  public void closeAllDevice();
  
  /**
   * 列出本地全部容器列表
   * 
   * @return 全部容器列表
   * @throws DeviceException 发生异常时抛出本异常
   */
  public List<Container> listContainer() throws DeviceException;
  
  /**
   * 列出本地全部证书列表
   * 
   * @return 全部证书列表
   * @throws DeviceException 发生异常时抛出本异常
   */
  public List<Cert> listCert() throws DeviceException;
  
  /**
   * 返回全部证书的个数
   * 
   * @return 全部证书的个数
   * @throws DeviceException 如果失败，则抛出此异常
   */
  public int getCertCount() throws DeviceException;
  
  /**
   * 查询全部证书列表中指定位置的证书对象
   * 
   * @return 证书对象
   * @throws DeviceException 如果失败，则抛出此异常
   * @throws NoCertExistException 如果查询的证书不存在，则抛出此异常
   */
  public Cert getCert(int index) throws DeviceException, NoCertExistException;
 
  /**
   * 返回签名证书的个数
   * 
   * @return 签名证书的个数
   * @throws DeviceException 如果失败，则抛出此异常
   */
  public int getSignCertCount() throws DeviceException;
  
  /**
   * 查询签名证书列表中指定位置的证书对象
   * 
   * @return 证书对象
   * @throws DeviceException 如果失败，则抛出此异常
   * @throws NoCertExistException 如果查询的证书不存在，则抛出此异常
   */
  public Cert getSignCert(int index) throws DeviceException, NoCertExistException;
  
  /**
   * 返回解密证书的个数
   * 
   * @return 解密证书的个数
   * @throws DeviceException 如果失败，则抛出此异常
   */
  public int getEncryptCertCount() throws DeviceException;
  
  /**
   * 查询解密证书列表中指定位置的证书对象
   * 
   * @return 证书对象
   * @throws DeviceException 如果失败，则抛出此异常
   * @throws NoCertExistException 如果查询的证书不存在，则抛出此异常
   */
  public Cert getEncryptCert(int index) throws DeviceException, NoCertExistException;

  /**
   * 返回当前的所选证书
   * 
   * @return 当前的所选证书
   */
  public Cert getSelectCert();
  
  /**
   * 返回当前的所选设备
   * 
   * @return 当前的所选设备
   */
  public Device getSelectDevice();

  /**
   * 提示用户进行证书选择操作
   * 
   * @param reSelect 是否根据证书用途进行提示
   * @param certSelect 用户自定义的证书选择界面
   * @return 证书选择操作结果
   * @throws NoCertExistException 如果没有找到任何证书，则引发此异常
   * @throws DeviceException 获取证书时如果发生错误，则抛出此异常
   * @throws CancelException 如果用户取消了此操作，则引发此异常
   */
  public Cert selectCert(boolean reSelect, CertSelect certSelect) throws NoCertExistException, DeviceException, CancelException;
  
  /**
   * 提示用户进行证书选择操作
   * 
   * @param reSelect 是否根据证书用途进行提示
   * @return 证书选择操作结果
   * @throws NoCertExistException 如果没有找到任何证书，则引发此异常
   * @throws DeviceException 获取证书时如果发生错误，则抛出此异常
   * @throws CancelException 如果用户取消了此操作，则引发此异常
   */
  public Cert selectCert(boolean reSelect) throws NoCertExistException, DeviceException, CancelException;
  
  /**
   * 提示用户进行签名证书选择操作
   * 
   * @param reSelect 是否根据证书用途进行提示
   * @param certSelect 用户自定义的证书选择界面
   * @return 签名证书选择操作结果
   * @throws NoCertExistException 如果没有找到任何证书，则引发此异常
   * @throws DeviceException 获取证书时如果发生错误，则抛出此异常
   * @throws CancelException 如果用户取消了此操作，则引发此异常
   */
  public Cert selectSignCert(boolean reSelect, CertSelect certSelect) throws NoCertExistException, DeviceException, CancelException;

  /**
   * 提示用户进行签名证书选择操作
   * 
   * @param reSelect 是否根据证书用途进行提示
   * @return 签名证书选择操作结果
   * @throws NoCertExistException 如果没有找到任何证书，则引发此异常
   * @throws DeviceException 获取证书时如果发生错误，则抛出此异常
   * @throws CancelException 如果用户取消了此操作，则引发此异常
   */
  public Cert selectSignCert(boolean reSelect) throws NoCertExistException, DeviceException, CancelException;
  
  /**
   * 提示用户进行加密证书选择操作
   * 
   * @param reSelect 是否根据证书用途进行提示
   * @param certSelect 用户自定义的证书选择界面
   * @return 加密证书选择操作结果
   * @throws NoCertExistException 如果没有找到任何证书，则引发此异常
   * @throws DeviceException 获取证书时如果发生错误，则抛出此异常
   * @throws CancelException 如果用户取消了此操作，则引发此异常
   */
  public Cert selectEncryptCert(boolean reSelect, CertSelect certSelect) throws NoCertExistException, DeviceException, CancelException;

  /**
   * 提示用户进行加密证书选择操作
   * 
   * @param reSelect 是否根据证书用途进行提示
   * @return 加密证书选择操作结果
   * @throws NoCertExistException 如果没有找到任何证书，则引发此异常
   * @throws DeviceException 获取证书时如果发生错误，则抛出此异常
   * @throws CancelException 如果用户取消了此操作，则引发此异常
   */
  public Cert selectEncryptCert(boolean reSelect) throws NoCertExistException, DeviceException, CancelException;
  
  /**
   * 设备总个数
   * 
   * @return 设备总个数
   */
  public int getDeviceCount();
  
  /**
   * 根据设备索引号获取存储设备实例
   * 
   * @param index 设备索引号
   * @return 设备实例
   * @throws NoDeviceExistException 当设备不存在时抛出此异常
   */
  public Device getDevice(int index) throws NoDeviceExistException;
  
  /**
   * 提示用户进行设备选择操作
   *
   * @param reSelect 是否根据证书用途进行提示
   * @param deviceSelect 用户自定义的设备选择界面
   * @return 设备选择操作结果
   * @throws NoDeviceExistException 如果没有找到任何设备，则引发此异常
   * @throws CancelException 如果用户取消了此操作，则引发此异常
   */
  public Device selectDevice(boolean reSelect, DeviceSelect deviceSelect) throws NoDeviceExistException, CancelException;
  
  /**
   * 提示用户进行设备选择操作
   *
   * @param reSelect 是否根据证书用途进行提示
   * @return 设备选择操作结果
   * @throws NoDeviceExistException 如果没有找到任何设备，则引发此异常
   * @throws CancelException 如果用户取消了此操作，则引发此异常
   */
  public Device selectDevice(boolean reSelect) throws NoDeviceExistException, CancelException;
    
  /**
   * 创建一个基于文件的设备
   * 
   * @param dir 目录
   * @param fileType 证书文件类型
   * @throws DeviceException 非法设备对象
   */
  public void createFileDevice(String dir, FileType fileType) throws DeviceException;

  /**
   * 设置设备监听器
   * 
   * @param listener 设备监听器
   */
  public void setDeviceListener(DeviceListener listener);

  /**
   * 一个ProviderManager对象的创建者
   * 
   */
  public static class Factory 
  {
    /**
     * One manager is cached for all callers of getInstance, and nothing here resets it to null.
     */
    private static ProviderManager manager = null;

    /**
     * 取得一个ProviderManager对象
     * 
     * @param context 上下文
     * @return 一个ProviderManager对象
     * @throws CryptoException 创建ProviderManager失败时抛出此异常
     */
    public static ProviderManager getInstance(Context context) throws CryptoException 
    {
      // The first call creates the manager through the ObjectFactory, which may load the
      // implementation class, and then binds the context.
      if (manager == null)
      {
        // Any failure is rethrown as CryptoException, including ObjectCreateException or
        // InitAssistorException from the factory lookup. Only the original message text is kept.
        try {
          manager = ObjectFactory.getInstance(context).createProviderManager();
          // manager is assigned before setContext runs. If setContext throws, the next call takes
          // the else branch and reuses this instance rather than creating a new one.
          manager.setContext(context);
        } catch (Exception e) {
          throw new CryptoException("创建ProviderManager失败: " + e.getMessage());
        }
      } else {
        // Every later call rebinds the shared manager to the context passed in. All holders of the
        // instance then see whichever context was supplied last.
        manager.setContext(context);
      }
      
      // Every caller receives the same instance, so state set through one caller is visible to all
      // others. This includes default Login, Progress and providers.
      return manager;
    }
  }
}
