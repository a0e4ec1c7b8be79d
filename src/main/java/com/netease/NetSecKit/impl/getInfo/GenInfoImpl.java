/*
 * Process-wide implementation of IGenInfo that owns one GenInfoFactory and forwards each interface
 * method to the matching factory method. Some names differ between the two, for example
 * EncryptStringToLocal maps to putSting and getDecryptJson maps to getDecodeJson. The first
 * getInstance call fixes the context for the whole process, and contexts passed on later calls are
 * ignored.
 */
package com.netease.NetSecKit.impl.getInfo;

import com.netease.NetSecKit.factory.GenInfoFactory;

public class GenInfoImpl implements IGenInfo {
	GenInfoFactory m_factory;
	private static volatile GenInfoImpl genInfoImpl = null;

	private GenInfoImpl (Object context){
		m_factory = new GenInfoFactory(context);
	}

	public static GenInfoImpl getInstance(Object context){
		// Locking on the class makes the null check and the creation atomic. Concurrent first
		// callers therefore share one instance, built from whichever context got the lock first.
		synchronized (GenInfoImpl.class) {
			if(genInfoImpl==null){
				genInfoImpl = new GenInfoImpl(context);
			}
		}
		return genInfoImpl;
	}

	public final  String getEncryptJson(String nrmData){
		return m_factory.getEncryptJson(nrmData);
	}

	public final  String getDecryptJson(String cryptData){
		return m_factory.getDecodeJson(cryptData);
	}

	public final int EncryptStringToLocal(String strKey,byte[] data){
		return m_factory.putSting(strKey,data);
	}

	public final  byte[] DecryptStringFromLocal(String strKey){
		return m_factory.getSting(strKey);
	}

	public final  int RemoveStringFromLocal(String strKey){
		return m_factory.RemoveSting(strKey);
	}

	public final  String getWBEncryptString(String data){
		return m_factory.getWBEncryptString(data);
	}

	public final  String getWBDecryptString(String data){
		return  m_factory.getWBDecryptString(data);
	}

	public final  String getWBSign(String data){
		return  m_factory.getWBSign(data);
	}
	public final String getCommonSign(String data){
		return  m_factory.getCommonSign(data);
	}

	public final  String getEncryptJsonSM(String nrmData){
		return m_factory.getEncryptJsonSM(nrmData);
	}

	public final  String getDecryptJsonSM(String cryptData){
		return m_factory.getDecodeJsonSM(cryptData);
	}

	public final  String getFingerPrint(int kind){
		return  "";
	}
}
