/*
 * Maps each exception class to its user-facing message text, filled in a static block when the
 * class is first used. Exception constructors look up messages by their exact class, and classes
 * without an entry get a fixed fallback text. Patterns that contain %1$s placeholders are filled
 * in by getMessageFormat.
 */
package com.tellafen.crypto.exception;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于记录全部异常的说明信息
 * 增加了一个异常，就需要在这里把对应的说明信息添加进map
 *
 */
public class ExceptionMessage {
	/**
	 * Lookup is by exact class with no walk up the hierarchy, so an unregistered subclass gets the
	 * fallback text even when its parent has an entry.
	 */
	private static Map<Class<? extends Throwable>, String> messageMap = new HashMap<Class<? extends Throwable>, String>();
	
	static {
		setMessage(CryptoException.class, "数字证书操作异常");
		setMessage(CancelException.class, "用户取消操作");
		setMessage(DeviceOpenException.class, "设备打开错误");
		setMessage(LoginException.class, "数字证书登录错误");
		setMessage(PasswordException.class, "数字证书密码错误");
		// Entries containing %1$s are String.format patterns. getMessage returns them unformatted,
		// so callers need getMessageFormat to fill them in.
		setMessage(PasswordWithRetryTimesException.class, "数字证书密码错误，您还有%1$s次重试机会");
		setMessage(NoCertExistException.class, "数字证书不存在");
		setMessage(NoDeviceExistException.class, "数字证书设备不存在");
		setMessage(NotFindObjectException.class, "找不到%1$s");
		setMessage(PendingException.class, "%1$s正在进行中，请等待其完成后重试");
		setMessage(CryptoConfigException.class, "加载密码库配置异常");
		setMessage(VersionCheckException.class, "河北CA数字证书助手安装版本太低，请先升级");
		setMessage(AsymCryptException.class, "非对称加解密异常");
		setMessage(CertException.class, "证书编码或解码过程异常");
		setMessage(VerifyException.class, "签名验证异常");
		setMessage(SignException.class, "签名异常");
		setMessage(CertDetachedContainerException.class, "没有与证书关联的容器");
		setMessage(ImportCertException.class, "证书导入失败");
		setMessage(ImportKeyPairException.class, "导入密钥对失败");
		setMessage(GenKeyPairException.class, "生成密钥对异常");
		setMessage(FormatDeviceException.class, "设备格式化异常");
		setMessage(SetPasswordException.class, "设置密码错误");
		setMessage(ContainerException.class, "容器操作异常");
		setMessage(SymCryptException.class, "对称加解密异常");
		setMessage(KeyException.class, "密钥操作异常");
		setMessage(DataException.class, "数据操作异常");
		setMessage(DeviceException.class, "设备异常");
		setMessage(DigestException.class, "摘要异常");
		setMessage(ObjectCreateException.class, "对象创建异常");
		setMessage(InitAssistorException.class, "初始化数字证书助手异常");
		
	}
	
	public static void setMessage(Class<? extends Throwable> exClass, String message) {
		// A second call for the same class replaces the earlier message.
		messageMap.put(exClass, message);
	}
	
	
	public static String getMessage(Class<? extends Throwable> exClass) {
		if (messageMap.containsKey(exClass)) {
			return messageMap.get(exClass);
		}
		else {
			return "未知异常";
		} 
	}
	
	public static String getMessageFormat(Class<? extends Throwable> exClass, Object... params) {
		if (messageMap.containsKey(exClass)) {
			String message = messageMap.get(exClass);
			// Example: for NotFindObjectException with argument X, the pattern yields its text
			// with X in place of %1$s.
			return String.format(message, params);
		}
		else {
			return "未知异常";
		} 
	}
}
