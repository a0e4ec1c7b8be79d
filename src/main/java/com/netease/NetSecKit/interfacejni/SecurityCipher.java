/*
 * Wraps the native white-box string encryption and decryption. It adds byte-array versions that
 * Base64-encode data before encryption and Base64-decode the decrypted string afterwards. Native
 * calls lock SecruityInfo.class, the lock shared with the other wrappers, while the constructor
 * locks only SecurityCipher.class.
 */
package com.netease.NetSecKit.interfacejni;

import android.content.Context;
import android.util.Base64;

import com.netease.NetSecKit.impl.getInfo.GenInfoImpl;
import com.netease.NetSecKit.impl.getInfo.IGenInfo;

public class SecurityCipher {
	
	static{
	    System.loadLibrary("netseckit-4.3.1");
	}
	
	IGenInfo genInfo;
	
	public SecurityCipher(Context context) {
		synchronized (SecurityCipher.class) {
			if(null == genInfo){
		    	genInfo = GenInfoImpl.getInstance((Object)context);
			}	
		}
	}
	
	public String getWBEncryptString(String data) {
		String strResult="";
		// Null or empty input returns the empty string without calling native code.
		if (null != data && 0 < data.length()) {
			synchronized (SecruityInfo.class) {
			  strResult = genInfo.getWBEncryptString(data);
			}
		}
		return strResult;
	}
	
	public String getWBDecryptString(String data) {
		String strResult="";
		if (null != data && 0 < data.length()) {
			
			synchronized (SecruityInfo.class) {
			    strResult = genInfo.getWBDecryptString(data);
			}
		}
		return strResult;
	}
	
	public String getWBEncryptBuffer(byte[] data) {
		String block = "";
		String strResult = "";
		if (null != data && 0 < data.length) {
			block = SecurityCipher.encode(data);
			// Because this goes through getWBEncryptString, the native side encrypts the Base64
			// text, not the raw bytes.
			strResult = getWBEncryptString(block);
		}
		return strResult;
	}
	
	public byte[] getWBDecryptBuffer(String data) {
		byte[] bRetBuf = null;
		String  strResult = "";
		if (null != data && 0 < data.length()) {
			strResult = getWBDecryptString(data);
			// The decrypted string is expected to be Base64 text as produced by
			// getWBEncryptBuffer. Null or empty input returns null.
			bRetBuf = SecurityCipher.decode(strResult);
		}
		return bRetBuf;
	}
	
    /**
     * Encodes binary data to a String.
     * 
     * @param data
     * encode Data
     * @return 
     * base64 to String
     */
	public static String encode(byte[] data) {
		return new String(Base64.encode(data, Base64.DEFAULT));
	}

    /**
     * Decodes a Base64 String to binary data.
     * 
     * @param encodedData
     * base64 Data
     * @return 
     * raw Binary Data
     */
	public static byte[] decode(String encodedData) {
		return Base64.decode(encodedData.getBytes(), Base64.DEFAULT);
	}
}
