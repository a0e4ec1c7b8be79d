/*
 * Runs the screen that checks a student card. It reads an optional title and the expected card ID
 * from the launching intent, gets a StudentCardViewModel, and swaps one of three fragments into
 * R.id.fragment whenever the view model's UI state changes. Each NFC tag delivered through
 * onNewIntent goes to the view model together with the current user's ID and the expected card ID.
 * Both view model subscriptions live in one CompositeDisposable that is disposed in onDestroy.
 */
package com.lansalix.metrolib.studentcard.detech;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.torderix.metro.sharedata.UserManager;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lansalix.metrolib.R;
import com.lansalix.metrolib.common.BaseNfcActivity;
import com.lansalix.metrolib.nfc.model.CardModel;
import com.lansalix.metrolib.studentcard.detech.fragment.ReadStateFragment;
import com.lansalix.metrolib.studentcard.detech.fragment.WriteResultFragment;
import com.lansalix.metrolib.studentcard.detech.fragment.WriteStateFragment;
import com.lansalix.metrolib.utils.ToastUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class StudentCardDetectActivity extends BaseNfcActivity implements OnTitleBarListener {
    private final String TAG = "NFC调试";
    private StudentCardViewModel viewModel;
    /**
     * Each fragment is created once per activity and reused on every state change. A later
     * replace() swaps the same instance back in, so the result fragment keeps whatever bindResult
     * last gave it.
     */
    private final ReadStateFragment readStateFragment = new ReadStateFragment();
    private final WriteStateFragment writeStateFragment = new WriteStateFragment();
    private final WriteResultFragment writeResultFragment = new WriteResultFragment();
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * The card ID this screen was opened for. The view model compares every tapped card against
     * it.
     */
    private String cid;

    @Override
    public int getContentViewId() {
        return R.layout.activity_student_card_detect;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops toast and UI-state emissions from reaching this activity and its fragments after
        // it is destroyed.
        compositeDisposable.dispose();
    }

    @Override
    public void initActivity(@Nullable Bundle savedInstanceState) {
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setOnTitleBarListener(this);
        // The title extra is optional. When it is absent, the title bar keeps the title from the
        // layout.
        String screenTitle = getIntent().getStringExtra("STIG_screenTitle");
        if (screenTitle != null){
            titleBar.setTitle(screenTitle);
        }
        cid = getIntent().getStringExtra("CARD_ID");
        if (cid == null) {
            finish();
        }
        // NewInstanceFactory builds the view model through its no-argument constructor, which
        // pushes Reading. The first UI-state emission therefore shows the read fragment.
        viewModel = new ViewModelProvider(getViewModelStore(), new ViewModelProvider.NewInstanceFactory())
                .get(StudentCardViewModel.class);
        Disposable disposable = viewModel.toast().subscribe(new Consumer<String>() {
            @Override
            public void accept(String toast) throws Exception {
                // The toast subject starts with an empty string and replays its latest value to
                // new subscribers. Empty strings are skipped here so no blank toast appears.
                if (!"".equals(toast)) {
                    ToastUtil.show(toast);
                }
            }
        });
        compositeDisposable.add(disposable);

        Disposable disposable2 = viewModel.getUiState().subscribe(new Consumer<StudentCardUiState>() {
            @Override
            public void accept(StudentCardUiState state) {
                Log.i(TAG, "accept: " + state);
                // Reading and NotSupport show the read fragment, Working shows the write fragment,
                // and Success and Fail show the result fragment. Confirm has no branch and leaves
                // the current fragment in place. commitAllowingStateLoss lets the swap go through
                // even if a state arrives after the activity has saved its state.
                if (state instanceof StudentCardUiState.Reading) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment, readStateFragment).commitAllowingStateLoss();
                } else if (state instanceof StudentCardUiState.Working) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment, writeStateFragment).commitAllowingStateLoss();
                } else if (state instanceof StudentCardUiState.Success) {
                    StudentCardUiState.Success success = (StudentCardUiState.Success) state;
                    // The outcome is bound before the fragment is swapped in, so the fragment
                    // shows this card's result.
                    writeResultFragment.bindResult(success.cardState);
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment, writeResultFragment).commitAllowingStateLoss();
                } else if (state instanceof StudentCardUiState.Fail) {
                    StudentCardUiState.Fail fail = (StudentCardUiState.Fail) state;
                    writeResultFragment.bindResult(fail.cardState);
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment, writeResultFragment).commitAllowingStateLoss();
                } else if (state instanceof StudentCardUiState.NotSupport) {
                    ToastUtil.show("请重新贴卡");
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment, readStateFragment).commitAllowingStateLoss();
                }

            }
        });
        compositeDisposable.add(disposable2);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to the running activity carries the tapped tag in EXTRA_TAG. Intents
        // without it are ignored.
        Tag androidTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (androidTag != null) {
            String userId = UserManager.getInstance(this).getUserInfo().getUserId();
            // readState disposes any chain still running for an earlier tap before it starts a new
            // one.
            viewModel.readState(androidTag, userId, cid);
        }
    }

    @Override
    public void onFoundSmartCard() {
        Log.i(TAG, "onFoundSmartCard: ");
    }

    @Override
    public void onReadCardSuccess(CardModel cardModel) {
        Log.i(TAG, "onReadCardSuccess: ");
    }

    @Override
    public void onReadCardFault(String msg) {
        Log.i(TAG, "onReadCardFault: ");
    }

    @Override
    public void onSmartCardReading() {
        Log.i(TAG, "onSmartCardReading: ");
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    @Override
    public void onTitleClick(View view) {

    }

    @Override
    public void onRightClick(View view) {

    }
}
