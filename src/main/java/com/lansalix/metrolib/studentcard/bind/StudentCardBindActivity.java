/*
 * Runs the student-card binding screen: it waits for an NFC tag, reads it through
 * StudentCardBindViewModel and, on success, opens X5WebActivity on a bind URL and closes itself.
 * Tags come in two ways. onResume handles a tech-discovered launch intent when NFC is available,
 * and onNewIntent handles tags that arrive later. Both end in readNfc. Messages from the view
 * model's toast stream are shown as toasts. Every subscription is collected in one
 * CompositeDisposable, which is disposed in onDestroy.
 */
package com.lansalix.metrolib.studentcard.bind;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.torderix.router.IAppBaseConfig;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjy.encryption.Aes;
import com.lansalix.metrolib.R;
import com.lansalix.metrolib.common.BaseNfcActivity;
import com.lansalix.metrolib.nfc.model.CardModel;
import com.lansalix.metrolib.utils.ToastUtil;
import com.lansalix.metrolib.webbrowser.X5WebActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 学生卡绑定
 */
public class StudentCardBindActivity extends BaseNfcActivity {
    /**
     * Log tag used only by the BaseNfcActivity callbacks at the end of the class.
     */
    private final String TAG = "NFC调试";

    private StudentCardBindViewModel viewModel;

    @Override
    public int getContentViewId() {
        return R.layout.activity_student_card_bind;
    }

    /**
     * Holds the toast subscription and every card-read subscription, so all of them are cut off
     * together in onDestroy and no result reaches a destroyed activity.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        compositeDisposable.dispose();
    }

    @Override
    public void initActivity(@Nullable Bundle savedInstanceState) {
        // The view model is created with the no-argument NewInstanceFactory and kept in this
        // activity's ViewModelStore, so it lives as long as the activity's store does.
        viewModel = new ViewModelProvider(getViewModelStore(), new ViewModelProvider.NewInstanceFactory()).get(StudentCardBindViewModel.class);

        {
            // The toast source is a BehaviorSubject that starts with "", so each subscription gets
            // that value at once; the empty check below keeps it from showing a blank toast.
            Disposable disposable = viewModel.toast().subscribe(new Consumer<String>() {
                @Override
                public void accept(String text) throws Exception {
                    if (!"".equals(text)) {
                        ToastUtil.show(text);
                    }
                }
            });
            compositeDisposable.add(disposable);
        }

        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });
        // The hint animation starts only if the image's drawable is an AnimationDrawable;
        // otherwise readDrawable stays null and the try blocks in onStop and onRestart absorb the
        // resulting exception.
        Drawable drawable = ((ImageView) findViewById(R.id.image_hint)).getDrawable();
        if (drawable instanceof AnimationDrawable) {
            readDrawable = (AnimationDrawable) drawable;
            readDrawable.start();
        }
    }

    /**
     * Stops the hint animation while the screen is not visible; onRestart starts it again, because
     * initActivity has already started it for the first showing.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            readDrawable.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            readDrawable.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //检查nfc状态
        switch (checkNfcStatus()) {
            case NFC_STATUS_AVAILABLE:
                Intent intent = getIntent();
                if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
                    readNfc(intent);
                }
                break;
            case NFC_STATUS_CLOSED:
                showOpenNfcDialog();
                break;
            case NFC_STATUS_NOT_FOUNT:
                showPhoneDialog();
                break;
        }
    }

    /**
     * Tags delivered while the activity is already running arrive here and are read without
     * repeating the NFC status check.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readNfc(intent);
    }

    /**
     * The subscription for the most recent tag; readNfc replaces it each time a new tag arrives.
     */
    private Disposable disposable;
    private AnimationDrawable readDrawable = null;

    /**
     * A null intent or one without EXTRA_TAG is ignored. An unfinished earlier read is disposed
     * first, so only the newest tag can reach the success handler; the new read is also added to
     * the composite for onDestroy.
     */
    private void readNfc(Intent intent) {
        if (intent == null) {
            return;
        }
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            // This handler runs only for cards the view model accepts as student cards; rejected
            // or failed reads complete without emitting, and their message goes through the toast
            // stream instead.
            disposable = viewModel.readState(tag).subscribe(new Consumer<StudentCardBindViewModel.CardState>() {
                @Override
                public void accept(StudentCardBindViewModel.CardState cardState) throws Exception {
                    String cardName = "87";
                    // The name and ID-card values are AES-encrypted in ECB mode with PKCS5 padding
                    // under a fixed key, while the card id goes into the URL unencrypted.
                    String name = Aes.encryptByECBPKCS5(cardState.getName(), "YOUR_AES_KEY");
                    String cid = cardState.getCardId();
                    String sfz = Aes.encryptByECBPKCS5(cardState.getSfz(), "YOUR_AES_KEY");
                    Intent intent = new Intent(StudentCardBindActivity.this, X5WebActivity.class);
                    // The result looks like BIND_STUDENT_CARD_NFC +
                    // "?cid=<cid>&cname=87&sfz=<encrypted sfz>&name=<encrypted name>".
                    StringBuilder targetURL = new StringBuilder(IAppBaseConfig.BIND_STUDENT_CARD_NFC);
                    targetURL.append("?cid=").append(cid).append("&cname=").append(cardName).append("&sfz=").append(sfz).append("&name=").append(name);
                    intent.putExtra("STIG_targetURL", targetURL.toString());
                    intent.putExtra("STIG_webBrowserAllowBack", false);
                    startActivity(intent);
                    // Finishing after the hand-off takes this screen off the back stack, so
                    // leaving the web page does not return to the NFC prompt.
                    finish();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Most read failures are caught in the view model and reported through the
                    // toast stream; this generic message covers errors that still reach the
                    // subscriber.
                    ToastUtil.show("出现异常，请稍后重试!");
                }
            });
            compositeDisposable.add(disposable);
        }
    }


    /**
     * The BaseNfcActivity reading callbacks only log here, because this screen reads cards through
     * the view model.
     */
    @Override
    public void onFoundSmartCard() {
        Log.i(TAG, "onFoundSmartCard: ");
    }

    @Override
    public void onReadCardSuccess(CardModel cardModel) {
        Log.i(TAG, "onReadCardSuccess: ");
    }

    @Override
    public void onReadCardFault(String errMsg) {
        Log.i(TAG, "onReadCardFault: ");
    }

    @Override
    public void onSmartCardReading() {
        Log.i(TAG, "onSmartCardReading: ");
    }

}
