package com.tellafen.crypto;

import android.content.Context;

import com.tellafen.crypto.exception.InitAssistorException;
import com.tellafen.crypto.exception.ObjectCreateException;

/**
 * 功能界面的等待提示框接口
 *
 */
public interface Progress 
{
    /**
     * 设置上下文容器
     * 
     * @param context 上下文容器
     */
    public void setContext(Context context);
    
    /**
     * 开始一个提示框
     * 
     * @param title 标题
     * @param message 提示信息
     * @param max 最大进度
     */
    public void beginProgress(String title, String message, int max);
    
    /**
     * 设置当前的进度
     * 
     * @param progress 当前进度
     */
    public void doProgress(int progress);
    
    /**
     * 提示框已经执行结束
     */
    public void endProgress();
    
    /**
     * 一个Progress对象的创建者
     * 
     */
    public static class Creator
    {
        /**
         * 取得一个Progress对象
         * 
         * @param context 上下文对象
         * @return 一个Progress对象
         * @throws ObjectCreateException 如果出错，则抛出此异常
         * @throws InitAssistorException 如果出错，则抛出此异常
         */
        public static Progress create(Context context) throws ObjectCreateException, InitAssistorException
        {
            // This goes through the cached ObjectFactory, so the context only matters if that
            // factory is not yet loaded. setContext is not called on the returned Progress.
            return ObjectFactory.getInstance(context).createProgress();
        }
    }
}
