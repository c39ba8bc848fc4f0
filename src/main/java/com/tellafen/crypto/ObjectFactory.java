/*
 * Supplies the library's creator objects through one shared factory whose concrete subclass is
 * found by name at run time and built through its no-argument constructor. getInstance caches that
 * object in a volatile static field with double-checked locking, so once a load succeeds, later
 * calls reuse it without locking. A failed load leaves the field null, and the next call tries
 * again. The class is sought first through this class's own loader and, failing that, through the
 * loader Assistor returns for the given context. Callers such as Progress.Creator and
 * ProviderManager.Factory invoke the abstract create methods on the returned object.
 */
package com.tellafen.crypto;

import android.content.Context;

import com.tellafen.crypto.config.CryptoConfigFactory;
import com.tellafen.crypto.exception.InitAssistorException;
import com.tellafen.crypto.exception.ObjectCreateException;

/**
 * 功能类的工厂基类，所有功能类都必须从本类进行创建
 * 
 * 
 */
public abstract class ObjectFactory
{
    /** 工厂 */
    private static volatile ObjectFactory factory = null;

    /**
     * 创建一个ProviderManager对象
     * 
     * @return ProviderManager对象
     */
    public abstract ProviderManager createProviderManager();

    /**
     * 创建一个Digest对象
     * 
     * @return Digest对象
     */
    public abstract Digest createDigest();

    /**
     * 创建一个CryptoConfigFactory对象
     * 
     * @return CryptoConfigFactory对象
     */
    public abstract CryptoConfigFactory createCryptoConfigFactory();

    /**
     * 创建一个Cert对象
     * 
     * @return Cert对象
     */
    public abstract Cert createCert();

    /**
     * 创建一个Messagebox对象
     * 
     * @return Messagebox对象
     */
    public abstract MessageBox createMessageBox();

    /**
     * 创建一个Progress对象
     * 
     * @return Progress对象
     */
    public abstract Progress createProgress();
    
    /**
     * 创建一个Login对象
     * 
     * @return Login对象
     */
    public abstract Login createLogin();
    
    /**
     * 创建一个CertSelect对象
     * 
     * @return CertSelect对象
     */
    public abstract CertSelect createCertSelect();        
    
    /**
     * 创建一个DeviceSelect对象
     * 
     * @return DeviceSelect对象
     */
    public abstract DeviceSelect createDeiveSelect();

    /**
     * 取得一个工厂产生对象
     * 
     * @param context
     *            上下文
     * @return 一个工厂产生对象
     * @throws ObjectCreateException
     * @throws InitAssistorException
     */
    public static ObjectFactory getInstance(Context context) throws ObjectCreateException, InitAssistorException
    {
        if (factory == null)
        {
            synchronized (ObjectFactory.class)
            {
                // Second check under the class lock: another thread may have set the factory while
                // this one waited, and returning it here keeps a single shared instance.
                if (factory != null)
                {
                    return factory;
                }
                Class<?> c = null;

                try
                {
                    // 1. 先尝试从本地加载
                    c = ObjectFactory.class.getClassLoader()
                            .loadClass("com.tellafen.crypto.imp.ObjectFactoryImp");
                    LogUtil.debug(ObjectFactory.class.toString(), "load class from local success:" + "com.tellafen.crypto.imp.ObjectFactoryImp");
                }
                catch (Exception e)
                {
                    // Any exception from the local load, not only ClassNotFoundException, falls
                    // through to this second attempt with the Assistor loader.
                    try
                    {
                        // 2. 本地找不到则尝试去Assistor加载
                        ClassLoader cl = Assistor.getClassLoader(context);
                        // Only ClassNotFoundException from this attempt is wrapped into
                        // ObjectCreateException; any other exception thrown here leaves the method
                        // unwrapped.
                        c = cl.loadClass("com.tellafen.crypto.imp.ObjectFactoryImp");
                        LogUtil.debug(ObjectFactory.class.toString(), "load class from assistor success:" + "com.tellafen.crypto.imp.ObjectFactoryImp");
                    } catch (ClassNotFoundException ce) {
                        LogUtil.error(ObjectFactory.class.toString(), "load class from assistor failed:" + "com.tellafen.crypto.imp.ObjectFactoryImp", e);
                        throw new ObjectCreateException(ce);
                    }
                }

                // 3. 开始初始化
                try
                {
                    // 实例化并转型
                    factory = (ObjectFactory) c.newInstance();
                } catch (Exception e) {
                    // A failed instantiation or cast leaves factory null, so a later call repeats
                    // the whole lookup.
                    LogUtil.error(ObjectFactory.class.toString(), "create objectFactory object failed", e);
                    throw new ObjectCreateException(e);
                }
            }
        }

        // On the fast path no lock is taken; because the field is volatile, a non-null value read
        // here refers to a fully constructed object.
        return factory;
    }
}
