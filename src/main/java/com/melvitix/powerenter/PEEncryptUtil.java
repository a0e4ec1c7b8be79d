package com.melvitix.powerenter;

/**
 * Static front end for the native text helpers; these work on plain strings passed in, not on the
 * input held by PEEditText.
 */
public class PEEncryptUtil {

	/**
	 * 用以实现RSA加密
	 *
	 * @param src
	 *            待加密源内容
	 * @return 加密后的密文
	 */
	public static String getRsaEcrypt(String src) {
		return PEJNILib.getTextRSACiphertext(src);
	}

	/**
	 * 用以获取明文的Md5摘要哈希值
	 *
	 * @param src
	 *            用以传入明文
	 * @return md5摘要值
	 */
	public static String getMd5Hash(String src) {
		return PEJNILib.getTextMD5Hash(src);
	}

	/**
	 * 用以实现生成标准版密钥
	 *
	 * @return 标准版密钥
	 */
	public static String getDesKey() {
		// Key is produced by the native library; pass it to getStandardEcrypt.
		return PEJNILib.getDesKey();
	}

	/**
	 * 用以给定密钥进行标准版加密
	 *
	 * @param src
	 *            待加密内容
	 * @param key
	 *            密钥
	 * @return 密文
     */
	public static String getStandardEcrypt(String src, String key) {
		return PEJNILib.getTextStandardCiphertext(src, key);
	}


}
