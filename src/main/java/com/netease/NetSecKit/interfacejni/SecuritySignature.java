/*
 * Exposes two native signing calls, white-box and common. Each returns the empty string for null
 * or empty input, and otherwise returns the native result computed under the SecruityInfo class
 * lock shared with the other wrappers.
 */
package com.netease.NetSecKit.interfacejni;

import android.content.Context;

import com.netease.NetSecKit.impl.getInfo.GenInfoImpl;
import com.netease.NetSecKit.impl.getInfo.IGenInfo;

public class SecuritySignature {
	
	   static{
		    System.loadLibrary("netseckit-4.3.1");
	   }
	
	IGenInfo genInfo;
	
	public SecuritySignature(Context context) {
		synchronized (SecuritySignature.class) {
			if(null == genInfo){
		    	genInfo = GenInfoImpl.getInstance(context);
			}	
		}
	}

    /**
     * 白盒算法签名
     * 
     * @param data
     *            待签名数据
     * @return 签名结果
     */
	public String whiteBoxSign(String data) {
		String strData = "";
		if (null != data && 0 < data.length()) {

			synchronized (SecruityInfo.class) {
                 strData = genInfo.getWBSign(data);
			}
		}

		return strData;
	}

    /**
     * Same guard and lock as whiteBoxSign, but calls the common signing routine.
     */
    public String securitySign(String data) {
        String strData = "";
        if (null != data && 0 < data.length()) {

            synchronized (SecruityInfo.class) {
                strData = genInfo.getCommonSign(data);
            }
        }

        return strData;
    }
	
}
