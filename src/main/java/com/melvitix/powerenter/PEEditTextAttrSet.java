package com.melvitix.powerenter;

import android.graphics.Color;

/**
 * 该类为PEEditText输入控件的公共的（外部）属性字段类，用以实现PEEditText输入
 * 控件的属性设置。创建该类的实例对象并设置字段后，传给PEEditText.initialize()。
 * 示例：
 * 		PEEditText v = (PEEditText) findViewById(R.id.etPassord);
 * 		PEEditTextAttrSet attrSet = new PEEditTextAttrSet();
 * 		attrSet.softkbdType = PEEditTextAttrSet.SOFT_KBD_QWERTY;
 * 		attrSet.softkbdMode = PEEditTextAttrSet.SOFT_KBD_MODE_KDOWN_CHANGE_ONLY_BUTTON;
 * 		attrSet.encryptType = PEEditTextAttrSet.ENCRYPT_STANDARD;
 * 		v.initialize(attrSet);
 * public String name; 该字段为键盘的名称
 * public int textColor; 该字段为文字颜色，默认值为Color.BLACK
 * public char maskchar; 该字段为掩码字符，默认值为*。
 * public String accept; 该字段为允许输入的字符规则，默认值为[:print:]+。
 * public int maxLength; 该字段为输入内容的最大长度，默认为12
 * public int minLength; 该字段为输入内容的最小长度，默认为6
 * encryptType;该字段为加密类型，默认值为ENCRYPT_STANDARD标准版
 * public boolean kbdRandom; 该字段为键盘的随机化，默认为true
 * public boolean kbdVibrator; 该字段为键盘震动，默认为false
 * public boolean clearWhenOpenKbd; 设置弹出键盘时是否清空上次输入内容
 *public boolean whenMaxCloseKbd; 设置输入最大时自动关闭键盘的功能
 *public boolean inScrollView; 该字段表示控件是否在ScrollView中
 *public boolean immersiveStyle; 设置沉浸式风格，默认为false
 *public short softkbdType; 字段为键盘类型：0：qwerty键盘；1：数字键盘；2：字母数字键盘。默认为0qwerty键盘
 *public short softkbdMode; 该字段为申明键盘模式，
 */

public class PEEditTextAttrSet {
	/**
	 * The name links a field to its keyboard broadcasts, so give each field on screen its own
	 * name.
	 */
	public String name = "CSII-POWERENTER";

	public int textColor = Color.BLACK;

	public char maskchar = '*';

	/**
	 * Allowed-character rule passed to the native layer by PeKbd.setAcceptType.
	 */
	public String accept = "[:print:]+";
	public int maxLength = 12;
	public int minLength = 6;
	public int encryptType = ENCRYPT_STANDARD;
	public boolean kbdRandom = true;

	public boolean kbdVibrator = false;
	/**
	 * Defaults to true, so each keyboard opening discards what was typed before.
	 */
	public boolean clearWhenOpenKbd = true;

	public boolean whenMaxCloseKbd = false;
	public boolean inScrollView = false;

	/**
	 * 是否使用沉浸式风格，默认值为false。
	 */
	public boolean immersiveStyle = false;
	/**
	 * 键盘类型与键盘模式
	 */
	public short softkbdType = SOFT_KBD_QWERTY;
	/**
	 * softkbdMode is passed to the native layer only and is not sent to the keyboard Activity.
	 */
	public short softkbdMode = SOFT_KBD_MODE_KDOWN_CHANGE;

	public static final short SOFT_KBD_QWERTY = 0;
	public static final short SOFT_KBD_NUMBER = 1;
	public static final short SOFT_KBD_QWER_NUMBER = 2;

	public static final short SOFT_KBD_MODE_KDOWN_CHANGE = 0;
	public static final short SOFT_KBD_MODE_KDOWN_NOCHANGE = 1;
	public static final short SOFT_KBD_MODE_KDOWN_CHANGE_ONLY_BUTTON = 2;

	/**
	 * Values go straight to PEJNILib.setEncryptType; keep the numbers stable.
	 */
	public static final int ENCRYPT_STANDARD = 0;
	public static final int ENCRYPT_TWICE_CRYPTO = 1;
	public static final int ENCRYPT_KEYOU = 2;
	public static final int ENCRYPT_PKCS11 = 3;
	public static final int ENCRYPT_KEYOU_PKCS1 = 4;
	public static final int ENCRYPT_KEYOU_OTHER_PKCS1 = 5;
	public static final int ENCRYPT_SM2 = 6;
	public static final int ENCRYPT_STANDARD_PKCS1 = 7; //标准版，pkcs1

}
