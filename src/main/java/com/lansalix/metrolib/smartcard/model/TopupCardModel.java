/*
 * Mutable holder of public fields for one top-up operation. The first group of string fields
 * starts as "" and the ints at 0. ANDROID_ID, BWT_IMEI, status, COLIMIT and every byte array
 * except TopUpMONEY start null.
 */
package com.lansalix.metrolib.smartcard.model;

import android.os.Build;

public class TopupCardModel{
	public		String userID = "";
	public		String userName = "";
	public		String mobile = "";
	public		int    idType = 0;
	public		String idNo = "";
	public		String tn = "";
	public		String orderno = "";
	public		String centerNo = "";
	/**
	 * These device fields are filled from Build when the object is constructed, with the SDK level
	 * turned into a string.
	 */
	public		String SDK = ""+Build.VERSION.SDK_INT;
	public		String MODEL = Build.MODEL;
	public		String BOARD = Build.BRAND;
	public		String VERSION = Build.VERSION.RELEASE;
	public		String CardID = "";
	public		String CID = "";
	public		String CNAME = "";
	public		String BALANCE = "";
	public		String OVERDRAFT = "";
	public		String CSTART_END_DATE = "";
	public		int	   isBlock = 0;
	public		String sessionNo = "";
	public 		String ANDROID_ID;
	public 		String BWT_IMEI;
	
	

	public byte _05_MainType;
	public byte _05_cost[];
	public byte _07_schoolName[];
	
	
	
	
	public String status;
	
	public byte CID_Byte[];
	public String COLIMIT;
	public int card_deposit;
	public byte[] TerminalNumber;
	public byte[] OldMONEY;
	public int beforeBALANCE;
	public byte[] TransactionNumber;
	public byte[] RandomNumber;
	public byte[] TAC;
	public byte CTYPE[];
	public byte[] MAC1;
	
	public byte TransactionStatus;
	
	public byte[] BlockRandomNumber;
	public byte[] TAC2;
	public byte[] MAC2;
	/**
	 * Starts as four zero bytes, unlike the other byte arrays.
	 */
	public byte[] TopUpMONEY={0,0,0,0};
	public int afterBALANCE;
	public int money;
}
