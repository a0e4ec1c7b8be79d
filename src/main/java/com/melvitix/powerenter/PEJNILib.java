/*
 * Wraps a native secure-keyboard object, which holds the typed password and draws the keyboard
 * with OpenGL, behind a Java API. The constructor asks the native side for an integer handle and
 * stores it in kbd_handle. Each public instance method forwards that handle and its arguments to a
 * private native method of matching name. The static methods take no handle and can run without an
 * instance. The hosting activity calls surfaceCreated, surfaceChanged and drawFrame from its GL
 * renderer, and feeds touches through touchEvent.
 */
package com.melvitix.powerenter;

public class PEJNILib 
{

	/**
	 * 本地C++指针
	 */
	public int kbd_handle = -1;

	/**
	 * Runs once when the class is first initialized, which happens before any constructor or
	 * static method here runs, so every native method below is bound before its first call; if the
	 * library cannot be loaded, the class cannot be used.
	 */
	static
	{
		System.loadLibrary("csiipowerenter");
	}

	/**
	 * 构造函数
	 */
	public PEJNILib(String name)
	{
		// 调用JNI接口创建安全键盘对象
		kbd_handle = createNativeKbdHandle(name);
	}

	/**
	 * 
	 * 调用JNI接口创建安全键盘对象
	 * 
	 * @param name
	 */
	private native int createNativeKbdHandle(String name);

	/**
	 * 
	 * 初始化OpenGL背景环境
	 * 
	 */
	public void surfaceCreated()
	{
		//调用底层接口OpenGL初始化
		setNativeSurfaceCreated(kbd_handle);
	}

	/**
	 * Invoked only from surfaceCreated, which the activity's renderer calls on the GL thread when
	 * the surface is created.
	 */
	private native void setNativeSurfaceCreated(int kbd_handle);

	/**
	 * 
	 * 处理窗口改变
	 * 
	 * @param width:屏幕宽度
	 * @param height:屏幕高度
	 * 
	 */
	public void surfaceChanged(int width, int height)
	{
		// The activity calls setKbdhoveType just before this, so the native side already has the
		// orientation when it receives the new size.
		setNativeSurfaceChanged(kbd_handle, width, height);
	}

	private native void setNativeSurfaceChanged(int kbd_handle, int width, int height);

	/**
	 * 
	 * 绘制OpenGL动画
	 * 
	 */
	public void drawFrame()
	{
		// Called once per rendered frame from the renderer's onDrawFrame.
		setNativeDrawFrame(kbd_handle);
	}

	private native void setNativeDrawFrame(int kbd_handle);

	/**
	 * 
	 * 设置密码长度的上限
	 * 
	 * @param max :上限
	 * 
	 */
	public void setMaxLength(int max)
	{
		setNativeMaxlength(kbd_handle, max);
	}

	private native void setNativeMaxlength(int kbd_handle, int max);

	/**
	 * 
	 * 设置密码长度的下限
	 * 
	 * @param min :下限
	 * 
	 */
	public void setMinLength(int min)
	{
		setNativeMinlength(kbd_handle, min);
	}

	private native void setNativeMinlength(int kbd_handle, int min);

	/**
	 * 
	 * 设置随机键盘
	 * 
	 */
	public void setKbdRandom(boolean isRandom)
	{
		setNativeKbdRandom(kbd_handle, isRandom);
	}

	private native void setNativeKbdRandom(int kbd_handle, boolean isRandom);

	/**
	 * 
	 * 设置安全键盘界面样式
	 * 
	 * @param type: 设置什么界面风格
	 * 
	 */
	public void setSoftKbdType(short type)
	{
		setNativeSoftKbdType(kbd_handle, type);
	}

	private native void setNativeSoftKbdType(int kbd_handle, short type);

	/**
	 * 
	 * 设置安全键盘输入模式（字母、数字等的合理切换）
	 * 
	 * @param mode:设置输入的模式
	 * 
	 */
	public void setSoftKbdMode(short mode)
	{
		setNativeSoftKbdMode(kbd_handle, mode);
	}

	private native void setNativeSoftKbdMode(int kbd_handle, short mode);

	/**
	 * The activity passes 0 when the screen is narrower than it is tall and 1 when it is wider,
	 * together with the GL surface size in pixels.
	 */
	public void setKbdhoveType(int hoveType, float Width, float Heigh)
	{
		setNativeKbdhoveType(kbd_handle, hoveType, Width, Heigh);
	}

	private native void setNativeKbdhoveType(int kbd_handle, int hoveType, float Width, float Heigh);

	private native void setNativeSpecialRespondRigion(int kbd_handle, int region, boolean regionState, float x, float y,
			float Width, float Heigh);

	private native void setNativeSpecialRespondState(int kbd_handle, boolean hasSpecialBtn);

	/**
	 * 
	 * 清除键盘按键值，密码长度清零
	 * 
	 */
	public void clearPlaintext()
	{
		// Per its doc comment, this resets the native length to zero, so getPlaintextLenght
		// returns 0 afterwards.
		clearNativePlaintext(kbd_handle);
	}

	private native void clearNativePlaintext(int kbd_handle);

	/**
	 * 
	 * 获得安全键盘中文本的长度
	 * 
	 * @return 安全键盘中文本的长度
	 * 
	 */
	public int getPlaintextLenght()
	{
		// The Java side keeps no copy of the typed characters; this count is the only measure of
		// the input that the callers here read.
		return getNativePlaintextLenght(kbd_handle);
	}

	private native int getNativePlaintextLenght(int kbd_handle);

	/**
	 * 
	 * 处理触摸事件
	 * 
	 * @param action:点击
	 * @param x:横坐标
	 * @param y:纵坐标
	 * @return int 当前输入长度，或负数表示的按键状态
	 * 
	 */
	public int touchEvent(int action, float x, float y)
	{
		// The activity treats a non-negative result as the input length and acts on -1 to -7: -2
		// close button, -4 touch outside the keyboard, -6 done, -7 pass the touch on, and -1, -3
		// and -5 consume the touch.
		return touchNativeEvent(kbd_handle, action, x, y);
	}

	private native int touchNativeEvent(int kbd_handle, int action, float x, float y);

	/**
	 * 
	 * 释放安全键盘内存
	 * 
	 */
	public void onDestroy()
	{
		// Passes the same handle created in the constructor; kbd_handle keeps its value after this
		// call.
		onNativeDestroy(kbd_handle);
	}

	private native void onNativeDestroy(int kbd_handle);

	/**
	 * 返回加密后内容串
	 * @param rn
	 * @return 密文
	 */
	public String getCiphertext(String rn)
	{
		// The rn string is handed through unchanged; the ciphertext is produced entirely on the
		// native side.
		return getNativeCiphertext(kbd_handle, rn);
	}

	private native String getNativeCiphertext(int kbd_handle, String rn);

	private native String getNativeTextCiphertext(int kbd_handle, String input, String rn);
	
	/**
	 * Static natives bind through the same static block, since calling this method first
	 * initializes the class.
	 */
	public static String getTextRSACiphertext(String input)
	{
		return getNativeTextRSACiphertext(input);
	}

	private static native String getNativeTextRSACiphertext(String input);
	
	public static String getTextMD5Hash(String input)
	{
		return getNativeTextMD5Hash(input);
	}

	private static native String getNativeTextMD5Hash(String input);
	
	public static String getTextStandardCiphertext(String input, String rn)
	{
		return getNativeTextStandardCiphertext(input, rn);
	}
	
	private static native String getNativeTextStandardCiphertext(String input, String rn);
	/**
	 * 
	 * 校验密码合法性
	 * 
	 * @return 校验结果
	 * 
	 */
	public int plaintextValidityCheck()
	{
		// The result is the raw integer from the native check; no mapping is applied here.
		return plaintextNativeValidityCheck(kbd_handle);
	}

	private native int plaintextNativeValidityCheck(int kbd_handle);

	/**
	 * 
	 * 计算文件的MD5值
	 * 
	 * @return 文件的MD5值
	 * 
	 */
	public static String getFileMD5Hash(String filePath, String rn)
	{
		// Like the other static helpers, this needs no keyboard handle.
		return getNativeFileMD5Hash(filePath, rn);
	}

	private static native String getNativeFileMD5Hash(String filePath, String rn);
	
	/**
	 * 
	 * 设置密码可接受的特殊符号
	 * 
	 * @param acceptType:specialChars字符串
	 */
	public void setAcceptType(String acceptType)
	{
		// The string is passed as-is; null or empty input handling is left to the native side.
		setNativeAcceptType(kbd_handle, acceptType);
	}

	private native void setNativeAcceptType(int kbd_handle, String Type);

	/**
	 * 
	 * 设置加密类型
	 * 
	 * @param encryptType:加密类型
	 */
	public void setEncryptType(int encryptType)
	{
		setNativeEncryptType(kbd_handle, encryptType);
	}

	private native void setNativeEncryptType(int kbd_handle, int encryptType);

	/**
	 * 
	 * 设置公钥类型
	 * 
	 * @param publicKeyType:公钥类型
	 */
	public void setPublicKeyType(String publicKeyType)
	{
		setNativePublicKeyType(kbd_handle, publicKeyType);
	}

	private native void setNativePublicKeyType(int kbd_handle, String publicKeyType);
	
	/**
	 * 
	 * 获得输入内容的hash值
	 * 
	 * @return hash值
	 */
	public String getPlainHash()
	{
		// Returns a digest computed natively, so the plaintext itself never crosses into Java.
		return getNativePlainHash(kbd_handle);
	}

	private native String getNativePlainHash(int handle);
	
	/**
	 * 
	 * 获得内容类型
	 * 
	 * @return 内容类型
	 */
	public int getContentType()
	{
		return getNativeContentType(kbd_handle);
	}

	private native int getNativeContentType(int kbd_handle);
	
	/**
	 * 
	 * 设置sm4随机因子
	 * 
	 * @param value sm4加解密因子
	 */
	public void setEncryptFactor(String value)
	{
		setNativeEncryptFactor(kbd_handle, value);
	}

	private native void setNativeEncryptFactor(int kbd_handle, String value);
	
	/**
	 * 
	 * 获得Des加密的key
	 * 
	 * @return ciphertext Des加密的key
	 */
	public static String getDesKey()
	{
		// Takes no handle, so the key does not depend on any keyboard instance.
		return getNativeDesKey();
	}

	private static native String getNativeDesKey();
	
	/**
	 * 
	 * 获得最后一次错误信息
	 * 
	 * @return 最后一次错误信息
	 */
	public String getLastErrorInfor()
	{
		return getNativeLastErrorInfor(kbd_handle);
	}

	private native String getNativeLastErrorInfor(int handle);

	private native void setNativeKbdSignRandom(int kbd_handle, boolean Type);

	private native void setNativeKbdAphlaRandom(int kbd_handle, boolean Type);

	private native void setNativeKbdNumberRandom(int kbd_handle, boolean Type);
	
	/**
	 * 
	 * 计算字符串的强度
	 * 
	 * @return :返回字符串的强度;
	 */
	public String getContentDegree()
	{
		return getNativePlainDegree(kbd_handle);
	}

	private native String getNativePlainDegree(int kbd_handle);
	
	/**
	 * 
	 * 设置用于加密的SM2公钥
	 * 
	 * @param sm2PublicKey SM2公钥
	 */
	
	public void setsm2PublicKey(String sm2PublicKey){
		// Forwards the key string with this instance's handle, so it applies only to this
		// keyboard.
		setNativeSm2PublicKey(kbd_handle,sm2PublicKey);
	}

	private native void setNativeSm2PublicKey(int kbd_handle, String sm2PublicKey);
}
