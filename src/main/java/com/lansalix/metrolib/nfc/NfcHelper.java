/*
 * Turns NFC reader mode on and off for an Activity from its onResume and onPause. The constructor
 * looks up the default adapter once and sets notHaveNfc when there is none. onResume then enables
 * reader mode for NFC-A tags with a callback that does nothing, and onPause disables it; errors in
 * each call fall into empty catch blocks.
 */
package com.lansalix.metrolib.nfc;

import android.app.Activity;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

public class NfcHelper
{
    private NfcAdapter m_NFCAdapter;
    private Activity activity;
    private  boolean notHaveNfc = false;

    public NfcHelper(Activity activity)
    {
        this.activity = activity;
        try {
            m_NFCAdapter = NfcAdapter.getDefaultAdapter(activity);
            if ((m_NFCAdapter == null))
            {
                notHaveNfc = true;
                return;
            }
        } catch (Exception e) {
        }
     }

    public void onResume() {
        try {
            if (notHaveNfc | !m_NFCAdapter.isEnabled())
                return;
            m_NFCAdapter.enableReaderMode(activity, new NfcAdapter.ReaderCallback() {
                @Override
                public void onTagDiscovered(Tag tag) {
                }
            }, NfcAdapter.FLAG_READER_NFC_A, null);
        } catch (Exception e) {
        }

    }

    public void onPause() {
        try {
            if (notHaveNfc)
                return;
            m_NFCAdapter.disableReaderMode(activity);
        } catch (Exception e) {
        }
    }
}
