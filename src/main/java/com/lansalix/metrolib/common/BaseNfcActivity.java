/*
 * Lets a screen read a transit card held to the phone. onCreate prepares foreground dispatch, and
 * onResume and onPause switch it on and off so tags come to this screen only while it is in front.
 * read() takes the tag from an intent, connects over IsoDep on a worker thread, and readCard
 * probes the card and reads its data and trips through OneCartoonCmdConfig. Each callback is
 * posted back to the main thread in order: found, reading, then exactly one of success or fault.
 * Two blocking dialogs cover a phone with no NFC and NFC being off.
 */
package com.lansalix.metrolib.common;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.Nullable;

import com.lansalix.metrolib.R;
import com.lansalix.metrolib.constant.INfcConstant;
import com.lansalix.metrolib.nfc.AByteArray;
import com.lansalix.metrolib.nfc.OneCartoonCmdConfig;
import com.lansalix.metrolib.nfc.apdu.ApduConfig;
import com.lansalix.metrolib.nfc.model.CardModel;
import com.lansalix.metrolib.nfc.model.IDCard;

import java.text.DecimalFormat;

/**
 * Base of the screens that read a card held to the phone: while shown it receives every tag
 * (foreground dispatch); read() talks to the card off the main thread and reports back through
 * onFoundSmartCard, onSmartCardReading and onReadCardSuccess / onReadCardFault.
 */
public abstract class BaseNfcActivity extends BaseActivity implements INfcConstant {

    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    private IntentFilter[] mFilters;

    public abstract int getContentViewId();

    public abstract void initActivity(@Nullable Bundle savedInstanceState);

    /** A card was found: the read starts. */
    public abstract void onFoundSmartCard();

    /** Connected to the card, its files are being read. */
    public abstract void onSmartCardReading();

    /** The card as read (null when it is not a card this app knows). */
    public abstract void onReadCardSuccess(CardModel cardModel);

    public abstract void onReadCardFault(String errMsg);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        // Null when the phone has no NFC hardware; every later use checks for that.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // SINGLE_TOP makes a tag intent reach this running instance instead of starting a new one;
        // FLAG_MUTABLE lets the system fill in the tag extras.
        mPendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
        mFilters = new IntentFilter[]{new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED),
                new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)};
        // Called after the adapter is set, so subclasses may call checkNfcStatus from
        // initActivity.
        initActivity(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dispatch is only enabled while the activity is resumed, as the NFC API requires.
        if (mNfcAdapter != null && mNfcAdapter.isEnabled()) {
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mNfcAdapter != null && mNfcAdapter.isEnabled()) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    /** NFC_STATUS_NOT_FOUNT (no NFC), NFC_STATUS_CLOSED (off) or NFC_STATUS_AVAILABLE. */
    public int checkNfcStatus() {
        // Example: a phone without NFC gives NFC_STATUS_NOT_FOUNT, and one with NFC switched off
        // gives NFC_STATUS_CLOSED.
        if (mNfcAdapter == null) {
            return NFC_STATUS_NOT_FOUNT;
        }
        return mNfcAdapter.isEnabled() ? NFC_STATUS_AVAILABLE : NFC_STATUS_CLOSED;
    }

    /**
     * Reads the card of a tag intent. readType: NFC_READ_TYPE_ID (card data), NFC_READ_TYPE_LOG
     * (trips) or NFC_READ_TYPE_ALL, of the one-card wallet (cardType NFC_CARD_TYPE_SMARTCARD); the
     * card comes back as an IDCard.
     */
    public void read(Intent intent, final int readType, final int cardType) {
        // With no intent or no tag, read returns quietly and no callback fires.
        final Tag tag = intent == null ? null : (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            return;
        }
        // IsoDep is null for tags that do not support ISO 14443-4; this is reported as a fault
        // before onFoundSmartCard.
        final IsoDep isoDep = IsoDep.get(tag);
        if (isoDep == null) {
            onReadCardFault(getString(R.string.stig_dialog_nfc_card_warning));
            return;
        }
        // Called on the caller's thread, before any card I/O starts.
        onFoundSmartCard();
        // connect and the APDU exchange block, so they run off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CardModel card = null;
                String fault = null;
                try {
                    isoDep.connect();
                    // Posted only after connect succeeds; a connect failure skips straight to the
                    // fault.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onSmartCardReading();
                        }
                    });
                    card = readCard(new ApduConfig(isoDep), tag, readType, cardType);
                } catch (Exception e) {
                    fault = getString(R.string.stig_dialog_nfc_read_warning);
                } finally {
                    // The close always runs; its errors are ignored because the outcome is already
                    // decided.
                    try {
                        isoDep.close();
                    } catch (Exception ignored) {
                    }
                }
                // Copies to final locals so the inner Runnable can capture them.
                final CardModel result = card;
                final String message = fault;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A result that arrives after the screen began finishing is dropped.
                        if (isFinishing()) {
                            return;
                        }
                        // Fault wins; success with a null card means the card was not recognised.
                        if (message != null) {
                            onReadCardFault(message);
                        } else {
                            onReadCardSuccess(result);
                        }
                    }
                });
            }
        }).start();
    }

    private static CardModel readCard(ApduConfig config, Tag tag, int readType, int cardType) {
        IDCard card = new IDCard();
        // The tag UID as hex is stored as the card ID before any APDU is sent.
        card.ID = AByteArray.byteToHexString(tag.getId());
        card.TYPE = 2;
        // A card that fails the probe returns null, which read reports as success with no card.
        if (!OneCartoonCmdConfig.isOneCartoon(config, card)) {
            return null;
        }
        // readType is tested bit by bit, so a value holding both the ID and LOG bits runs both
        // reads in that order.
        if ((readType & NFC_READ_TYPE_ID) != 0) {
            OneCartoonCmdConfig.readCard(config, card);
        }
        // Trips are read only if card.ReadState is true at this point.
        if ((readType & NFC_READ_TYPE_LOG) != 0 && card.ReadState) {
            OneCartoonCmdConfig.readCardLog(config, card);
        }
        return card;
    }

    /** The phone has no NFC: leave. */
    public void showPhoneDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.stig_dialog_tips))
                .setMessage("您的手机不支持NFC，无法继续操作！")
                .setPositiveButton("离开", (d, which) -> {
                    d.dismiss();
                    finish();
                }).create();
        // Neither outside touches nor the back key close it; only the button does, and it also
        // ends the screen.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /** NFC is off: go to its settings, or leave. */
    public void showOpenNfcDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.stig_dialog_tips))
                .setMessage(getString(R.string.stig_dialog_nfc_open))
                .setPositiveButton(getString(R.string.stig_dialog_nfc_goto_settings), (d, which) -> {
                    // The screen stays open; when the user comes back, onResume enables dispatch
                    // if NFC is now on.
                    startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                    d.dismiss();
                })
                .setNegativeButton(getString(R.string.stig_dialog_cancel), (d, which) -> {
                    d.dismiss();
                    finish();
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /** Two decimals, e.g. 5 gives "5.00". */
    public String getMoneyFormat(double money) {
        // Rounds to two places, e.g. 12.5 gives "12.50" and 3.14159 gives "3.14"; the decimal
        // separator follows the default locale.
        return new DecimalFormat("0.00").format(money);
    }
}
