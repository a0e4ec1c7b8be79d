/*
 * Android-facing wrapper that exchanges data with a server through the native JSON encryption.
 * Outgoing strings or byte arrays are Base64-encoded, encrypted natively and trimmed. Incoming
 * ciphertext is decrypted natively and then Base64-decoded back to a string or bytes. The
 * overloads taking a kind use the SM routines for 1 and the plain ones for 0. Each native call
 * holds the SecruityInfo class lock, which the other wrappers in this package also take, so their
 * native calls are serialized.
 */
package com.netease.NetSecKit.interfacejni;

import android.content.Context;
import android.util.Base64;

import com.netease.NetSecKit.impl.getInfo.GenInfoImpl;
import com.netease.NetSecKit.impl.getInfo.IGenInfo;

public class SecruityInfo {
	
	static{
	    System.loadLibrary("netseckit-4.3.1");
	}
	
	IGenInfo genInfo;
	
	public SecruityInfo(Context context) {
		synchronized (SecruityInfo.class) {
			if(null == genInfo){
		    	genInfo = GenInfoImpl.getInstance(context);
			}	
		}
	}
	public String encryptStringToServer(String data) {
		String strData=null,strResult="";
		// Null or empty input skips the native call and returns the empty string.
		if (null != data && 0 < data.length()) {

		// Base64.DEFAULT inserts a line break every 76 output characters and a trailing newline,
		// so the native encryptor receives Base64 text containing line breaks.
		strData = SecruityInfo.encodeString(data);
		synchronized (SecruityInfo.class) {
            strResult = genInfo.getEncryptJson(strData);
		}
		// Trimming removes surrounding whitespace, such as a trailing newline, from the native
		// output.
		if (!strResult.isEmpty()){
			strResult = strResult.trim();
		}	
		}
		return strResult;
	}

	public String decryptStringFromServer(String data) {
		String  strRet="";
		String  decryptResult="";
		
		if (null != data && 0 < data.length()) {
			synchronized (SecruityInfo.class) {
				decryptResult = genInfo.getDecryptJson(data);
			}
			// A null native result yields the empty string instead of being Base64-decoded.
			if (null == decryptResult){
				return strRet;
			}
		    // The decrypted text is itself Base64. Decoding it and building a string with the
		    // platform default charset recovers the original input of encryptStringToServer.
		    strRet = SecruityInfo.decodeString(decryptResult);
	    }

        return strRet;

    }

	public String encryptBufferToServer(byte[] data) {
		String strData = null,strResult="";
		if (null != data && 0 < data.length) {
			strData = SecruityInfo.encode(data);

			synchronized (SecruityInfo.class) {
				strResult = genInfo.getEncryptJson(strData);
			}

			if (!strResult.isEmpty()){
				strResult = strResult.trim();
			}
		}
		return strResult;
	}

	public byte[] decryptBufferFromServer(String data) {
		byte[] bRetBuf = null;
		String  decryptResult = "";

		if (null != data && 0 < data.length()) {
			synchronized (SecruityInfo.class) {
				decryptResult = genInfo.getDecryptJson(data);
			}

			// A null native result leaves the return value null. Null or empty input also returns
			// null.
			if (null == decryptResult){
				return bRetBuf;
			}

			bRetBuf = SecruityInfo.decode(decryptResult);
		}
		return bRetBuf;
	}

	public String encryptStringToServer(String data,int kind) {
		String strData=null,strResult="";
		if (null != data && 0 < data.length()) {

		strData = SecruityInfo.encodeString(data);
		// Only 1 and 0 select a routine. With any other kind no native call is made and strResult
		// keeps its initial value.
		if( 1 == kind){
		  synchronized (SecruityInfo.class) {
            strResult = genInfo.getEncryptJsonSM(strData);
		  }
		}else if ( 0 == kind){
			synchronized (SecruityInfo.class) {
	            strResult = genInfo.getEncryptJson(strData);
			}
		}
		if (!strResult.isEmpty()){
			strResult = strResult.trim();
		}	
		}
		return strResult;
	}
	
	public String decryptStringFromServer(String data,int kind) {
		String  strRet="";
		String  decryptResult="";
		if (null != data && 0 < data.length()) {
			// Kind 1 uses the SM decryptor and 0 the plain one. Other values skip both, so
			// decryptResult keeps its initial value when it reaches the Base64 decode.
			if( 1 == kind){
				  synchronized (SecruityInfo.class) {
					  decryptResult = genInfo.getDecryptJsonSM(data);
				}
			}else if (0 == kind){
				synchronized (SecruityInfo.class) {
					  decryptResult = genInfo.getDecryptJson(data);
				}
	       }
			if (null == decryptResult){
			return strRet;
		   }
		    strRet = SecruityInfo.decodeString(decryptResult);
	    }
		return strRet;
	}
	
	public String encryptBufferToServer(byte[] data,int kind) {
		String strData = null,strResult="";
		if (null != data && 0 < data.length) {
			strData = SecruityInfo.encode(data);
			if( 1 == kind){
				  synchronized (SecruityInfo.class) {
					  strResult =genInfo.getEncryptJsonSM(strData);
				  }
			}else if( 0 == kind){
				synchronized (SecruityInfo.class) {
					strResult = genInfo.getEncryptJson(strData);
				}
			}

			if (!strResult.isEmpty()){
				strResult = strResult.trim();
			}
		}
		return strResult;
	}
	
	public byte[] decryptBufferFromServer(String data,int kind) {
		byte[] bRetBuf = null;
		String  decryptResult = "";

		if (null != data && 0 < data.length()) {
			if( 1 == kind){
				synchronized (SecruityInfo.class) {
					decryptResult = genInfo.getDecryptJsonSM(data);
				}
			}else if( 0 == kind){
				synchronized (SecruityInfo.class) {
					decryptResult = genInfo.getDecryptJson(data);
				}
			}
			if (null == decryptResult){
				return bRetBuf;
			}
			bRetBuf = SecruityInfo.decode(decryptResult);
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
	private static String encode(byte[] data) {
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
	private static byte[] decode(String encodedData) {
		return Base64.decode(encodedData.getBytes(), Base64.DEFAULT);
	}

    /**
     * Encodes String data to a String.
     * 
     * @param data
     * encode Data
     * @return 
     * base64 to String
     */
	private static String encodeString(String data) {
		return new String(Base64.encode(data.getBytes(), Base64.DEFAULT));
	}

    /**
     * Decodes String data to a String.
     * 
     * @param encodedData
     * base64 Data
     * @return 
     * raw String Data
     */
    private static String decodeString(String encodedData) {
        // Both getBytes and the String constructor use the platform default charset, so the round
        // trip with encodeString holds when both run under the same default.
        return new String(Base64.decode(encodedData.getBytes(), Base64.DEFAULT));
    }

}
