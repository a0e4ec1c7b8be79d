/*
 * Screen that lists the current user's student cards and opens web pages for reporting a card lost
 * or adding a new one. The list is loaded through ManagerViewModel when the screen is created, on
 * each pull-to-refresh, and on restart. The result goes into a CardListAdapter whose callbacks
 * come back to this activity. Every load's subscription is added to a single CompositeDisposable.
 */
package com.lansalix.metrolib.studentcard.loss;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torderix.metro.sharedata.UserManager;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lansalix.metrolib.R;
import com.lansalix.metrolib.common.BaseActivity;
import com.lansalix.metrolib.studentcard.model.StudentCardListBody;
import com.lansalix.metrolib.utils.ToastUtil;
import com.lansalix.metrolib.webbrowser.X5WebActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class StudentLossManagerActivity extends BaseActivity implements CardListAdapterCallback, OnTitleBarListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private ManagerViewModel viewModel;

    private CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Built as a field with this activity as its callback, but attached to the RecyclerView only
     * once the first load delivers data.
     */
    private CardListAdapter adapter = new CardListAdapter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_manager_loss);

        // NewInstanceFactory creates ManagerViewModel through its no-argument constructor, and the
        // ViewModelStore keeps that instance across configuration changes.
        viewModel = new ViewModelProvider(getViewModelStore(), new ViewModelProvider.NewInstanceFactory()).get(ManagerViewModel.class);

        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setOnTitleBarListener(this);

        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.cardList);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchCardList();
            }
        });
        fetchCardList();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads when the screen comes back into view after being stopped, for example after
        // returning from a web page opened here, so changes made there appear.
        fetchCardList();
    }

    private void inflateCardList(List<StudentCardListBody.StudentCardItem> items) {
        // The adapter is attached only once. Before the first result arrives nothing is attached,
        // so neither the placeholder nor the button shows during the first load.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
        adapter.submitDataSet(items);
    }

    private void fetchCardList() {
        String userId = UserManager.getInstance(this).getUserInfo().getUserId();

        // Without a user id no request is made and the list stays as it was.
        if (userId != null) {
            disposable.add(viewModel.fetchCardList(userId).subscribe(new Consumer<List<StudentCardListBody.StudentCardItem>>() {
                @Override
                public void accept(List<StudentCardListBody.StudentCardItem> studentCardItems) throws Exception {
                    // Success and failure both stop the refresh spinner. A failure keeps the
                    // current list and shows the error message in a toast.
                    inflateCardList(studentCardItems);
                    refreshLayout.setRefreshing(false);
                    Log.i("onRefresh", "onRefresh: "+false);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                    ToastUtil.show(throwable.getMessage());
                    refreshLayout.setRefreshing(false);
                    Log.i("onRefresh", "onRefresh: "+false);
                }
            }));
        }
    }

    @Override
    public void onUnbind(StudentCardListBody.StudentCardItem item) {
        // The unbind control and a row tap take the same path into loss.
        loss(item);
    }

    private void loss(StudentCardListBody.StudentCardItem item) {
        // Checked again here because a row tap reaches this method even when the unbind control is
        // hidden.
        if (item.isHideLossOpt()) {
            ToastUtil.show("此卡不可挂失!");
            return;
        }
        // The card number is appended as the cid query parameter, so card 123 produces the loss
        // page address followed by ?cid=123.
        String url = BIND_STUDENT_CARD_DETAIL_LOSS + "?cid=" + item.getStudCardNo();
        Intent intent = new Intent(this, X5WebActivity.class);
        // These two extras give X5WebActivity the page address and a flag for back navigation.
        intent.putExtra("STIG_targetURL", url);
        intent.putExtra("STIG_webBrowserAllowBack", true);
        startActivity(intent);
    }

    @Override
    public void onItemClick(StudentCardListBody.StudentCardItem item) {
        loss(item);

    }

    @Override
    public void onBindClick() {
        // Opens the add-card form page the same way loss opens a card's page, but without a card
        // number.
        Intent intent = new Intent(this, X5WebActivity.class);
        intent.putExtra("STIG_targetURL", BIND_STUDENT_CARD_FORM_LOSS);
        intent.putExtra("STIG_webBrowserAllowBack", true);
        startActivity(intent);
    }

    @Override
    public void onLeftClick(View v) {
        // Only the title bar's left button does anything, closing the screen; a tap on the title
        // or the right button is ignored.
        finish();
    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void onTitleClick(View v) {

    }
}
