/*
 * Exposes named on-screen keyboards to JavaScript running in a WebView. Each @JavascriptInterface
 * method looks a keyboard up by its name and forwards the call to it. Four parallel lists hold, at
 * a shared index, the keyboard, its name, its attribute set and its initialisation flag, and every
 * add or remove touches all four together. A page calls createKeyBoard first, then the attribute
 * setters, then initPEKeyBoard, which hands the collected attributes to the keyboard; open, read
 * and encryption calls follow. setUpdateInterface lets a keyboard call back into the page with its
 * current length.
 */
package com.melvitix.powerenter;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class PEWebProxyBridge extends  Activity {
    /**
     * Index i in this list matches index i in PEKbdName, PEKbdattr and PEKbdinit. Names stay
     * unique because createKeyBoard returns early for a name it already holds.
     */
    private List<PEKeyBoard> PEKeyBoards;
    private List<String> PEKbdName;
    private List<PEEditTextAttrSet> PEKbdattr;
    /**
     * Holds "False" from creation and "Ture" once initPEKeyBoard has run for that entry.
     */
    private List<String> PEKbdinit;
    private Context PEcontext;
    /**
     * Held as Object and cast to WebView when the update callback builds its javascript: URL.
     */
    private Object webView;
    public PEWebProxyBridge(Context context,WebView wv){
    	PEcontext=context;
    	webView=wv;
    	PEKeyBoards =  new ArrayList<PEKeyBoard>();
    	PEKbdName=new ArrayList<String>();
    	PEKbdattr=new ArrayList<PEEditTextAttrSet>();
    	PEKbdinit=new ArrayList<String>();
    }
    /**
     * Returns false only for a null name; a name already held returns true without creating a
     * second keyboard. The size cap runs before the name lookup, so when ten keyboards are held,
     * even a call for an existing name destroys and drops the entry at index 0. If that entry had
     * the requested name, a new keyboard replaces it at the end.
     */
    @JavascriptInterface
	public boolean createKeyBoard(String PeKbdName) {
		PEKeyBoard PeKbd;
        PEEditTextAttrSet Peattr;
        if(PeKbdName==null)
        {
        	return false;
        }
        else
        {
            // At most 10 keyboards are kept; the oldest one is dropped first.
            if(PEKeyBoards.size()>=10)
            {
            	// destroy is called while the keyboard is still reachable at index 0; the four
            	// removals that follow keep the lists aligned.
            	PEKeyBoards.get(0).destroy();
            	PEKeyBoards.remove(0);
            	PEKbdName.remove(0);
            	PEKbdattr.remove(0);
            	PEKbdinit.remove(0);
            }
        	for(int j=0;j<PEKeyBoards.size();j++)
        	{
        		if(PEKbdName.get(j).equals(PeKbdName))
        		{
        			return true;
        		}
        	}
        	// New entries go to the end of every list, so index 0 is always the oldest surviving
        	// keyboard, which is the one the cap above evicts.
        	PeKbd=new PEKeyBoard(PEcontext,PeKbdName);
        	Peattr=new PEEditTextAttrSet();
        	// The attribute set carries only the name until the setters below fill it in.
        	Peattr.name=PeKbdName;
        	PEKeyBoards.add(PeKbd);
            PEKbdName.add(PeKbdName);
            PEKbdattr.add(Peattr);
            PEKbdinit.add("False");
            return true;
        }
	}
    /**
     * Runs initPESoftKeyBoard once per entry, with that entry's attribute set. Later calls for the
     * same name return early, so attributes set after the first call are not passed again by this
     * method. An unknown name is ignored.
     */
    @JavascriptInterface
    public void initPEKeyBoard(String PeKbdName) {
    	for(int i=0;i<PEKeyBoards.size();i++)
    	{
    		if(PEKbdName.get(i).equals(PeKbdName))
    		{
                 // "Ture" marks a keyboard that has already been initialised.
                 if(PEKbdinit.get(i).equals("Ture"))
                 {
                	 return;
                 }
                 else
                 {
            	 PEKeyBoards.get(i).initPESoftKeyBoard(PEKbdattr.get(i));
            	 PEKbdinit.set(i, "Ture");
                 }
            	 return;
    		}
    	}
    }

	/**
	 * Stores funcName on the keyboard and installs a callback that turns each update into a page
	 * call. For example, funcName "onLen", name "pwd" and length 3 load javascript:onLen("pwd",3).
	 * An unknown kbdName installs nothing.
	 */
	@JavascriptInterface
	 public void setUpdateInterface(String kbdName,String funcName) {	 	
	 	for(int i=0;i<PEKeyBoards.size();i++)
	 	{
	 		if(PEKbdName.get(i).equals(kbdName))
	 		{
	 			PEKeyBoards.get(i).setWebViewUpdateFuncName(funcName);	
	 			PEKeyBoards.get(i).setUpdateInterface(
	 	        new PEKeyBoardUpdateInterface(){
	 	        	// The function name used here comes from the keyboard's argument, not from the
	 	        	// funcName captured above.
	 	        	public void update(String PEKbdFuncName,String PeKbdName, int length) {
                    	   ((WebView)webView).loadUrl("javascript:" + PEKbdFuncName + "(\"" + PeKbdName + "\"," + length + ")");
	 	        		}			 	               
 	               });
	 			return;
	 		}
	 	}
	 }
    /**
     * Destroys the first keyboard with this name and removes its entry from all four lists; an
     * unknown name does nothing.
     */
    @JavascriptInterface
    public void destroyKeyBoard(String kbdName) {
    	for(int i=0;i<PEKeyBoards.size();i++)
    	{
    		if(PEKbdName.get(i).equals(kbdName))
    		{
            	 PEKeyBoards.get(i).destroy();
            	 PEKeyBoards.remove(i);
            	 PEKbdName.remove(i);
            	 PEKbdattr.remove(i);
            	 PEKbdinit.remove(i);
            	 return;
    		}
    	}
    }
    /**
     * Unknown names are ignored here and in clearKeyBoard.
     */
    @JavascriptInterface
    public void openKeyBoard(String kbdName) {
    	for(int i=0;i<PEKeyBoards.size();i++)
    	{
    		if(PEKbdName.get(i).equals(kbdName))
    		{
                 PEKeyBoards.get(i).openPEKbd();    	 
            	 return;
    		}
    	}
    }
    @JavascriptInterface
    public void clearKeyBoard(String kbdName) {
    	for(int i=0;i<PEKeyBoards.size();i++)
    	{
    		if(PEKbdName.get(i).equals(kbdName))
    		{
                 PEKeyBoards.get(i).clear();
            	 return;
    		}
    	}
    }

    /**
     * Returns null when no keyboard has this name; the factor is passed through unchanged.
     */
    @JavascriptInterface
    public String getValue(String kbdName,String factor) {
    	for(int i=0;i<PEKeyBoards.size();i++)
    	{
    		if(PEKbdName.get(i).equals(kbdName))
    		{
            	 return PEKeyBoards.get(i).getValue(factor);
    		}
    	}
    	return null;
    }
    /**
     * The attribute setters from here through setAccept change only the stored attribute set, not
     * the keyboard object. Each does nothing for an unknown name.
     */
    @JavascriptInterface
    public void setKeyBoardType(String kbdName,short softkbdType) {
    	for(int i=0;i<PEKeyBoards.size();i++)
    	{
    		if(PEKbdName.get(i).equals(kbdName))
    		{
            	 PEKbdattr.get(i).softkbdType=softkbdType;
            	 return;
    		}
    	}
    }
    @JavascriptInterface
    public void setKeyBoardRandom(String kbdName,boolean kbdRandom) {
    	for(int i=0;i<PEKeyBoards.size();i++)
    	{
    		if(PEKbdName.get(i).equals(kbdName))
    		{
            	 PEKbdattr.get(i).kbdRandom=kbdRandom;
            	 return;
    		}
    	}
    }
    @JavascriptInterface
    public void setKeyBoardMode(String kbdName,short softkbdMode) {
    	for(int i=0;i<PEKeyBoards.size();i++)
    	{
    		if(PEKbdName.get(i).equals(kbdName))
    		{
            	 PEKbdattr.get(i).softkbdMode=softkbdMode;
            	 return;
    		}
    	}
    }
    @JavascriptInterface
    public void setEncryptType(String kbdName,int encryptType) {
    	for(int i=0;i<PEKeyBoards.size();i++)
    	{
    		if(PEKbdName.get(i).equals(kbdName))
    		{
            	 PEKbdattr.get(i).encryptType=encryptType;
            	 return;
    		}
    	}
    }
    @JavascriptInterface
    public void setMaxLength(String kbdName,int maxLength) {
    	for(int i=0;i<PEKeyBoards.size();i++)
    	{
    		if(PEKbdName.get(i).equals(kbdName))
    		{
            	 PEKbdattr.get(i).maxLength=maxLength;
            	 return;
    		}
    	}
    }
    @JavascriptInterface
    public void setMinLength(String kbdName,int minLength) {
    	for(int i=0;i<PEKeyBoards.size();i++)
    	{
    		if(PEKbdName.get(i).equals(kbdName))
    		{
            	 PEKbdattr.get(i).minLength=minLength;
            	 return;
    		}
    	}
    }
    @JavascriptInterface
    public void setKeyBoardVibrator(String kbdName,boolean kbdVibrator) {
    	for(int i=0;i<PEKeyBoards.size();i++)
    	{
    		if(PEKbdName.get(i).equals(kbdName))
    		{
            	 PEKbdattr.get(i).kbdVibrator=kbdVibrator;
            	 return;
    		}
    	}
    }
    @JavascriptInterface
    public void setClearWhenOpenKbd(String kbdName,boolean clearWhenOpenKbd) {
    	for(int i=0;i<PEKeyBoards.size();i++)
    	{
    		if(PEKbdName.get(i).equals(kbdName))
    		{
            	 PEKbdattr.get(i).clearWhenOpenKbd=clearWhenOpenKbd;
            	 return;
    		}
    	}
    }
    @JavascriptInterface
    public void setWhenMaxCloseKbd(String kbdName,boolean whenMaxCloseKbd) {
    	for(int i=0;i<PEKeyBoards.size();i++)
    	{
    		if(PEKbdName.get(i).equals(kbdName))
    		{
            	 PEKbdattr.get(i).whenMaxCloseKbd=whenMaxCloseKbd;
            	 return;
    		}
    	}
    }
    @JavascriptInterface
    public void setAccept(String kbdName,String accept) {
    	for(int i=0;i<PEKeyBoards.size();i++)
    	{
    		if(PEKbdName.get(i).equals(kbdName))
    		{
            	 PEKbdattr.get(i).accept=accept;
            	 return;
    		}
    	}
    }
    /**
     * Unlike setEncryptType, this writes the stored attribute and also passes the new type
     * straight to the keyboard through reSetEncryptType.
     */
    @JavascriptInterface
    public void reSetEncryptType(String kbdName,int encryptType) {
    	for(int i=0;i<PEKeyBoards.size();i++)
    	{
    		if(PEKbdName.get(i).equals(kbdName))
    		{
            	 PEKbdattr.get(i).encryptType=encryptType;
            	 PEKeyBoards.get(i).reSetEncryptType(encryptType);
            	 return;
    		}
    	}
    }
    /**
     * Returns null when no keyboard has this name.
     */
    @JavascriptInterface
    public String getKeyBoardHash(String kbdName) {
    	for(int i=0;i<PEKeyBoards.size();i++)
    	{
    		if(PEKbdName.get(i).equals(kbdName))
    		{
            	 return PEKeyBoards.get(i).getHash();
    		}
    	}
    	return null;
    }
    /**
     * Returns -11 when no keyboard has this name, the same not-found value used by validity_check
     * and getContentType.
     */
    @JavascriptInterface
    public int getLength(String kbdName) {
    	for(int i=0;i<PEKeyBoards.size();i++)
    	{
    		if(PEKbdName.get(i).equals(kbdName))
    		{
            	 return PEKeyBoards.get(i).getLength();
    		}
    	}
    	return -11;
    }
    @JavascriptInterface
    public int validity_check(String kbdName) {
    	for(int i=0;i<PEKeyBoards.size();i++)
    	{
    		if(PEKbdName.get(i).equals(kbdName))
    		{
            	 return PEKeyBoards.get(i).validity_check();
    		}
    	}
    	return -11;
    }
    /**
     * This setter and the two public-key setters after it forward the value straight to the
     * keyboard instead of storing it in the attribute set. Unknown names are ignored.
     */
    @JavascriptInterface
    public void onSetEncryptFactor(String kbdName,String value) {
    	for(int i=0;i<PEKeyBoards.size();i++)
    	{
    		if(PEKbdName.get(i).equals(kbdName))
    		{
            	 PEKeyBoards.get(i).setWEEncryptFactor(value);
            	 return;
    		}
    	}
    }
    @JavascriptInterface
    public void onSetEncryptPublicKey(String kbdName,String PublicKey) {
    	for(int i=0;i<PEKeyBoards.size();i++)
    	{
    		if(PEKbdName.get(i).equals(kbdName))
    		{
            	 PEKeyBoards.get(i).setEncryptPublicKey(PublicKey);
            	 return;
    		}
    	}
    }
    @JavascriptInterface
    public void onSetPublicKey(String kbdName,String PublicKey) {
    	for(int i=0;i<PEKeyBoards.size();i++)
    	{
    		if(PEKbdName.get(i).equals(kbdName))
    		{
            	 PEKeyBoards.get(i).setPublicKey(PublicKey);
            	 return;
    		}
    	}
    }
    /**
     * Returns null when no keyboard has this name.
     */
    @JavascriptInterface
    public String getContentDegree(String kbdName) {
    	for(int i=0;i<PEKeyBoards.size();i++)
    	{
    		if(PEKbdName.get(i).equals(kbdName))
    		{
            	 return PEKeyBoards.get(i).getContentDegree();
    		}
    	}
    	return null;
    }
    @JavascriptInterface
    public int getContentType(String kbdName) {
    	for(int i=0;i<PEKeyBoards.size();i++)
    	{
    		if(PEKbdName.get(i).equals(kbdName))
    		{
            	 return PEKeyBoards.get(i).getContentType();
    		}
    	}
    	return -11;
    }
}
