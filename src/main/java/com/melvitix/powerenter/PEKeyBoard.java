/*
 * Wraps a named native keypad object that holds the typed plaintext and produces hashes and
 * ciphertext. initPESoftKeyBoard must succeed first, since every other public method does nothing
 * or returns null, -1 or "Not initial" until then. openPEKbd starts PEKbdActivity with a Bundle of
 * display settings and then registers a broadcast receiver on the shared action. The receiver
 * reports "kbdchanged" notices to the update interface with the current plaintext length, and
 * unregisters itself on "CloseInfo". destroy closes the keypad, releases the native object and
 * drops the initialized flag.
 */
package com.melvitix.powerenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

public class PEKeyBoard {
	/**
	 * Only the receiver filter reads this field; openPEKbd and clear broadcast on the same string
	 * written out literally.
	 */
	private String receiveAction="com.melvitix.powerenter.action.Send_msg";
  	private Context Pecontext;
  	private PEKeyBoardUpdateInterface PeKbdInterface;
  	private PEJNILib PeKbd;
  	
  	private boolean initial = false;
  	
  	private String PEKbdName;
  	private String PeKbdFuncName;
    /**
     * Cached from the attribute set so createKbdAttrSet can pass them to the activity without
     * keeping the caller's object.
     */
    private boolean clearWhenOpenKbd,whenMaxCloseKbd,vibrator;
    private int maxLength,textColor;
    private short softkbdType;
    private PEEditTextAttrSet attrSet;
    /**
     * Non-null only while the keypad is open; closePEKbd nulls it, so unregistering twice cannot
     * happen.
     */
    private MyReceiver receiver;	
    public PEKeyBoard(Context context,String PEKbdname){
    	Pecontext = context;
    	PEKbdName = PEKbdname;
    	PeKbd = new PEJNILib(PEKbdname);
    }
    public void destroy(){
    	closePEKbd();
    	// The keypad is closed before the native object is destroyed, so the receiver cannot call
    	// into the native object afterwards.
    	PeKbd.onDestroy();
    	initial = false;
    }
    /**
     * A null attr returns false and leaves earlier settings and the flag untouched; otherwise it
     * overwrites attr.name with this keypad's name.
     */
    public boolean initPESoftKeyBoard(PEEditTextAttrSet attr){
    	if(attr == null){
    		return false;
    	}
    	attrSet = attr;
    	attrSet.name = PEKbdName;
    	PeKbd.setEncryptType(attr.encryptType);
    	PeKbd.setSoftKbdType(attr.softkbdType);
    	PeKbd.setKbdRandom(attr.kbdRandom);
    	PeKbd.setMaxLength(attr.maxLength);
    	PeKbd.setMinLength(attr.minLength);
    	PeKbd.setSoftKbdMode(attr.softkbdMode);
    	PeKbd.setAcceptType(attr.accept);
    	textColor=attr.textColor;
    	vibrator=attr.kbdVibrator;
    	softkbdType=attr.softkbdType;
    	clearWhenOpenKbd=attr.clearWhenOpenKbd;
    	whenMaxCloseKbd=attr.whenMaxCloseKbd;
    	maxLength=attr.maxLength;
        initial = true;
    	return true;
    }
    /**
     * The name travels under "saEditTextName" here, while the broadcasts carry it under
     * "PEKbdName".
     */
    private Bundle createKbdAttrSet() {
        Bundle bundle = new Bundle();
        bundle.putString("saEditTextName",PEKbdName);
        bundle.putBoolean("kbdVibrator",vibrator);
        bundle.putInt("textColor", textColor);
    	bundle.putShort("softkbdType", softkbdType);
    	bundle.putBoolean("clearWhenOpenKbd",clearWhenOpenKbd);
    	bundle.putBoolean("whenMaxCloseKbd",whenMaxCloseKbd);
    	bundle.putInt("maxLength",maxLength);
    	
    	return bundle;
    }
   
    /**
     * Closing first means repeated opens replace the old receiver rather than stacking them; on
     * API 33 and up, RECEIVER_NOT_EXPORTED limits delivery to this app's broadcasts.
     */
    private void onStartActivity(){
    	closePEKbd();
   		receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(receiveAction);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        	Pecontext.registerReceiver(receiver,filter,Context.RECEIVER_NOT_EXPORTED);
        else
        	Pecontext.registerReceiver(receiver,filter);
    }
    
    public void openPEKbd() {
		if(!initial)
			return;
		// The clear notice is sent before onStartActivity registers the new receiver.
		if(clearWhenOpenKbd){
			PeKbd.clearPlaintext();
			Intent myIntent = new Intent();
			myIntent.setAction("com.melvitix.powerenter.action.Send_msg");
	    	myIntent.putExtra("PEKbdName", PEKbdName);
	    	myIntent.putExtra("PEKbdInfo", "kbdchanged");
			Pecontext.sendBroadcast(myIntent);
		}
        Intent intent=new Intent(Pecontext,PEKbdActivity.class);
        intent.putExtras(createKbdAttrSet());
        Pecontext.startActivity(intent);
        onStartActivity();
    }
	
	public void closePEKbd(){
		if(receiver!=null){
			Pecontext.unregisterReceiver(receiver);
			receiver=null;
		}	
	}

    public void setWebViewUpdateFuncName(String name){
    	PeKbdFuncName = name;
    }
    
    public void setUpdateInterface(PEKeyBoardUpdateInterface target){
    	PeKbdInterface = target;
    }
	
	public String getValue(String factor){
		if(!initial)
			return null;
		return PeKbd.getCiphertext(factor);
	}
	
	public void reSetEncryptType(int encryptType){
		if(initial)
			PeKbd.setEncryptType(encryptType);
	}
	
	public String getHash(){
		if(!initial)
			return null;
		return PeKbd.getPlainHash();
	}

	// The first 32 characters are an MD5 check value over the rest of the key.
	public String setPublicKey(String PublicKey){
		if(!initial)
			return "Not initial";
		String RootKey="BOCMB";
		// equals is case-sensitive, so the hex case of the check value must match what
		// getTextMD5Hash returns.
		String tromite_md5= PEJNILib.getTextMD5Hash(RootKey+PublicKey.substring(32));
		if(tromite_md5.equals(PublicKey.substring(0,32)))
		{		
			PeKbd.setPublicKeyType(PublicKey.substring(32));
			return "Success";
		}
		else
			return "MD5's Encrypt failed";
	}

    public void setEncryptPublicKey(String key) {
       if(initial)
       PeKbd.setsm2PublicKey(key);
    }
    
    public void setWEEncryptFactor(String factor) {
        if(initial)
        	PeKbd.setEncryptFactor(factor);
    }
	
	public int validity_check(){
		if(!initial)
			return -1;
		return PeKbd.plaintextValidityCheck();
	}	
	
	public String getContentDegree(){
		if(!initial)
			return null;
		return PeKbd.getContentDegree();
	} 

	
	public int getLength(){
		if(!initial)
			return -1;
		return PeKbd.getPlaintextLenght();
	}
	/**
	 * Runs the same check as setPublicKey and returns the same status strings.
	 */
	public String setPublicKeyWithMD5(String PublicAndMD5){
		if(!initial)
			return "Not initial";
		String RootKey="BOCMB";
		String tromite_md5=PEJNILib.getTextMD5Hash(RootKey+PublicAndMD5.substring(32));
		if(tromite_md5.equals(PublicAndMD5.substring(0,32)))
		{		
			PeKbd.setPublicKeyType(PublicAndMD5.substring(32));
			return "Success";
		}
		else
			return "MD5's Encrypt failed";
	}
	
	/**
	 * The broadcast prompts the open receiver to report the new, cleared length.
	 */
	public void clear(){
		if(!initial)
			return;
		PeKbd.clearPlaintext();
		Intent myIntent = new Intent();
		myIntent.setAction("com.melvitix.powerenter.action.Send_msg");
    	myIntent.putExtra("PEKbdName", PEKbdName);
    	myIntent.putExtra("PEKbdInfo", "kbdchanged");
		Pecontext.sendBroadcast(myIntent);
	}
	
	public int getContentType(){
		if(!initial)
			return -1;
		return PeKbd.getContentType();
	}

	/**
	 * An inner class, so it reads the outer instance's interface, names and native object
	 * directly.
	 */
	public class MyReceiver extends BroadcastReceiver {
    	public MyReceiver() {
    		super();
    	}

    	@Override
    	public void onReceive(Context context, Intent intent) {
	    	Bundle bundle = intent.getExtras();
		    // Missing extras leave info null, which matches neither case.
		    String info = bundle == null ? null : bundle.getString("PEKbdInfo");

		    // The length comes from the native object, not the intent, and the sender's
		    // "PEKbdName" extra is not checked.
		    if("kbdchanged".equals(info) && PeKbdInterface != null){
		    	PeKbdInterface.update(PeKbdFuncName,PEKbdName,PeKbd.getPlaintextLenght());
		    }
		    if("CloseInfo".equals(info)){
		    	closePEKbd();
		    }	 
    	}
    }
}
