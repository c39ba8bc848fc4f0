package com.tellafen.crypto;

import android.content.Context;

import com.tellafen.crypto.config.ProviderConfig;

import java.util.List;

/**
 * 描述一个加密服务提供者接口
 * 
 */
public interface Provider
{
  /**
   * 设置上下文
   * 
   * @param context 上下文
   */
  public void setContext(Context context);
  
  /**
   * 获取上下文
   * 
   * @return 上下文
   */
  public Context getContext();
    
  /**
   * 取得此Provider的管理者
   * 
   * @return 此Provider的管理者
   */
  public ProviderManager getManager();
  
  /**
   * 设置此Provider的管理者
   * 
   * @param manager 此Provider的管理者
   */
  public void setManager(ProviderManager manager);
  
  /**
   * 此Provider是否已经被初始化
   * 
   * @return 此Provider是否已经被初始化
   */
  public boolean isInitialized();
  
  /**
   * 设置此Provider是否已经被初始化
   *
   * @param initialized 此Provider是否已经被初始化
   */
  public void setInitialized(boolean initialized);
  
  /**
   * 取得此Provider的配置信息
   * 
   * @return 此Provider的配置信息
   */
  public ProviderConfig getConfig();
  
  /**
   * 列举此加密服务提供者管理的证书存储设备
   * 
   * @return 证书存储设备列表
   */
  public List<? extends Device> listDevices();
  
  /**
   * 初始化Provider
   * 
   * @return 初始化是否成功
   */
  public boolean initialize();

  /**
   * 释放Provider
   */
  public void finalize();
}
