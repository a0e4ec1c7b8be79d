/*
 * Contract for the native-backed operations: JSON encryption and decryption in plain and SM forms,
 * white-box encryption, decryption and signing, common signing, a fingerprint by kind, and keyed
 * byte storage returning integer statuses.
 */
package com.netease.NetSecKit.impl.getInfo;

public interface IGenInfo {

	String getDecryptJson(String cryptData);

	String getEncryptJson(String nrmData);

	String getWBEncryptString(String data);

	String getWBDecryptString(String data);

	String getWBSign(String data);

	String getCommonSign(String data);

	String getEncryptJsonSM(String nrmData);

	String getDecryptJsonSM(String cryptData);

	String getFingerPrint(int kind);

	int EncryptStringToLocal(String strKey, byte[] data);

	byte[] DecryptStringFromLocal(String strKey);

	int RemoveStringFromLocal(String strKey);

}
