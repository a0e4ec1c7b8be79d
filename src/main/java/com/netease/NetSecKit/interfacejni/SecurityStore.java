/*
 * Keyed local storage backed by the native store. Strings are converted to bytes with the platform
 * default charset for EncryptStringToLocal, read back through DecryptStringFromLocal and rebuilt
 * with the same charset. Byte-array methods use a key formed by appending xorWithKey output to the
 * caller's key. Updates remove the entry first and write only when removal returns 0. Invalid
 * arguments return 3 without reaching native code.
 */
package com.netease.NetSecKit.interfacejni;

import android.content.Context;

import com.netease.NetSecKit.impl.getInfo.GenInfoImpl;
import com.netease.NetSecKit.impl.getInfo.IGenInfo;

public class SecurityStore {
	
	   static{
		    System.loadLibrary("");
	   }
	
	IGenInfo genInfo;
	
	public SecurityStore(Context context) {
		synchronized (SecruityInfo.class) {
			if(null == genInfo){
		    	genInfo = GenInfoImpl.getInstance(context);
			}	
		}
	}

	private String xorWithKey(String key, String flag1) {
		int keyLen = key.length();
		char [] charArr = flag1.toCharArray();
		StringBuffer buffer = new StringBuffer();
		for(int i = 0; i < keyLen; i++)
		{
			buffer.append((char) (key.charAt(i)^charArr[i%charArr.length]));
		}
		return buffer.toString();
	}

	public int putString(String ketStr,String data) {
		if (null == data || 0 == data.length()){
			return 3;
		}
		if( null == ketStr || 0 >= ketStr.length()){
			return 3;
		}
		int iRet = 3;
		byte[] strData = strToByteArray(data);

		synchronized (SecruityInfo.class) {
			iRet = genInfo.EncryptStringToLocal(ketStr, strData);
		}
		return iRet;
	}

	/**
	 * Private overload with no argument checks. putByteArray reaches it because its data is a
	 * byte[], so the bytes are stored as given with no charset conversion.
	 */
	private int putString(String key,byte[] strData) {
		int iRet = 3;
		synchronized (SecruityInfo.class) {
			iRet = genInfo.EncryptStringToLocal(key, strData);
		}
		return iRet;
	}

	public String getString(String strKey) {
		byte[]bRetbuf=null;
		String strResult=null,strRet= "";
	if (null != strKey && 0 < strKey.length()) {
		bRetbuf = getDataFromLocal(strKey);

		// A null result from native storage becomes null here and then the empty string below.
		strResult = byteArrayToStr(bRetbuf);

		if (null == strResult){
			return strRet;
		}else {
			strRet = strResult;
		}
	}
	return strRet;
    }
	
	public int updateString(String ketStr,String data) {
		int iRet = 3;
		byte[] strData = null;
		if (null == data || 0 == data.length()){
			return 3;
		}
		if( null == ketStr || 0 >= ketStr.length()){
			return 3;
		}

		synchronized (SecruityInfo.class) {
				iRet = genInfo.	RemoveStringFromLocal(ketStr);
		}
		// A nonzero removal status is returned unchanged and nothing is written, so updating a key
		// whose removal fails never stores the new value.
		if (0 == iRet) {
            strData = SecurityStore.strToByteArray(data);

			synchronized (SecruityInfo.class) {
				iRet = genInfo.EncryptStringToLocal(ketStr, strData);
			}
		}
		return iRet;
	}

	private byte[] getDataFromLocal(String key)
	{
		byte []bRetbuf = null;
		synchronized (SecruityInfo.class) {
			bRetbuf = genInfo.DecryptStringFromLocal(key);
		}
		return bRetbuf;
	}
	
	public  int removeString(String ketStr) {
		int ret = 3;
		if( null == ketStr || 0 >= ketStr.length()){
			return 3;
		}
		synchronized (SecruityInfo.class) {
			ret = genInfo.RemoveStringFromLocal(ketStr);
		}

		return ret;
		
	}

		public int putByteArray(String key,byte[] data){
			String encodeKey ="";
			int result = 0;
			if( null == key || 0 >= key.length()){
				return 3;
			}
			if( null == data || 0 >= data.length){
				return  3;
			}

			// getByteArray, removeByteArray and updateByteArray repeat the same key derivation, so
			// all four address the same stored entry.
			encodeKey = key +xorWithKey("","");
            result = putString(encodeKey,data);

            return result;
		}

		public byte[] getByteArray(String key){
			byte[]bRetbuf=null;
			String decodeKey = "";
			if( null == key || 0 >= key.length()){
				return bRetbuf;
			}

			if( key.isEmpty()){
				return bRetbuf;
			}
			decodeKey = key +xorWithKey("","");

			bRetbuf = getDataFromLocal(decodeKey);

			return bRetbuf;
		}

		public int removeByteArray(String key){
			int result = 0;
			String decodeKey = "";
			if( null == key || 0 >= key.length()){
				return 3;
			}

			decodeKey = key +xorWithKey("","");

			result = removeString(decodeKey);

			return result;
		}

		public int updateByteArray(String key,byte[] data){
			int iRet = 3;
			String decodeKey = "";
			if( null == key || 0 >= key.length()){
				return 3;
			}
			if( null == data || 0 >= data.length){
				return 3;
			}
			decodeKey = key +xorWithKey("","");
			iRet = removeString(decodeKey);
			if( 0 == iRet){
				// putByteArray derives the stored key again from the plain key, so key is passed
				// here rather than decodeKey.
				iRet = putByteArray(key,data);
			}
			return iRet;
		}
	
	private static String byteArrayToStr(byte[] byteArray) {
		if (byteArray == null) {
			return null;
		}
		String str = new String(byteArray);
		return str;
	}

    private static byte[] strToByteArray(String str) {
        if (str == null) {
            return null;
        }
        byte[] byteArray = str.getBytes();
        return byteArray;
    }
}
