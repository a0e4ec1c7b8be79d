/*
 * Lazily created singleton that holds no state of its own, so callers supply the context on every
 * native call. Its native methods resolve only after a library providing them has been loaded with
 * System.loadLibrary.
 */
package com.netease.NetSecKit.factory;

public class JNIFactory {

	private static JNIFactory m_jniFac = null;

	private JNIFactory(){
	}

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static JNIFactory getInstance() {
		if (m_jniFac == null)
			m_jniFac = new JNIFactory();
		return m_jniFac;
	}

	public native String w1228bcedf6204eeb(Object context,String CryptData);
	public native int w101e1ab92f282335(Object context, String key, byte[] strData);
	public native byte[] w5dbd0f6bd72afff7(Object context, String key);
	public native int w97c82a1471981172(Object context, String key);
	public native String w3270a03dafee4a0a(Object context,String Data);
	public native String w92bbe0960670a111(Object context,String encryptedData);
	public native String w183a9e5310205b79(Object context,String Data);
	public native String w534b93edf14c9e3b(Object context,String content);
	public native String we3f5598dde26215d(Object context,String content);
	public native String wee0ce70608106cfb(Object context,String CryptData);
	public native String w30f61757150c7426(Object context,String Data);
}
