/*
 * Binds one caller-supplied context object to the native entry points of the JNIFactory singleton.
 * Each method passes the stored context plus its own arguments to one native method and returns
 * the native result unchanged. The methods cover JSON encryption and decryption, an SM variant of
 * both, white-box encryption, decryption and signing, common signing, and keyed byte storage with
 * put, get and remove.
 */
package com.netease.NetSecKit.factory;

public class GenInfoFactory {

	private JNIFactory jniInstance = null;
	/**
	 * Held for the object's lifetime and passed as the first argument to every native call.
	 */
	private Object m_context;
	
	public GenInfoFactory( Object context){
		jniInstance = JNIFactory.getInstance();
		this.m_context = context;
	}

	public final String getEncryptJson(String nrmData){
		return jniInstance.w3270a03dafee4a0a(m_context, nrmData);
	}

	public final String getDecodeJson(String cryptData){
		return jniInstance.w1228bcedf6204eeb(m_context, cryptData);
	}

    public  final  int putSting(String strKey,byte[] data){
		return jniInstance.w101e1ab92f282335(m_context, strKey, data);
    }

	public final byte[]getSting(String strKey){
		return jniInstance.w5dbd0f6bd72afff7(m_context,strKey);
	}

	public final int RemoveSting(String strKey){
		return jniInstance.w97c82a1471981172(m_context,strKey);
	}

	public final  String getWBEncryptString(String data){
		return jniInstance.w183a9e5310205b79(m_context,data);
	}

	public final  String getWBDecryptString(String data){
		return  jniInstance.w92bbe0960670a111(m_context,data);
	}

	public final  String getWBSign(String data){
		return  jniInstance.w534b93edf14c9e3b(m_context,data);
	}

	public final  String getCommonSign(String data){
		return  jniInstance.we3f5598dde26215d(m_context,data);
	}

	public final  String getEncryptJsonSM(String nrmData){
		return jniInstance.w30f61757150c7426(m_context, nrmData);
	}

	public final  String getDecodeJsonSM(String cryptData){
		return jniInstance.wee0ce70608106cfb(m_context, cryptData);
	}

	public final  String getFingerPrint(int tyep){
		return "";
	}

}
