/*
 * Lists the signed-in user's bound student cards and lets the user add, open or unbind them. The
 * list is fetched through ManagerViewModel on create, on swipe-to-refresh and on every restart,
 * then handed to CardListAdapter. Row taps come back through CardListAdapterCallback: unbind asks
 * for confirmation, calls the API and refetches on success, and a row tap opens a detail web page.
 * The add area opens BindCardChannelDialog, which leads either to the NFC bind screen or to an
 * online bind form.
 */
package com.lansalix.metrolib.studentcard.manager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torderix.metro.sharedata.UserManager;
import com.torderix.router.IAppBaseConfig;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lansalix.metrolib.R;
import com.lansalix.metrolib.common.BaseActivity;
import com.lansalix.metrolib.studentcard.bind.StudentCardBindActivity;
import com.lansalix.metrolib.studentcard.model.StudentCardListBody.StudentCardItem;
import com.lansalix.metrolib.utils.ToastUtil;
import com.lansalix.metrolib.webbrowser.X5WebActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class StudentManagerActivity extends BaseActivity implements CardListAdapterCallback, OnTitleBarListener {

    /**
     * Collects every request subscription so they can be disposed together.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    private ManagerViewModel viewModel;
    private View layoutAdd;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Created at field initialisation with this activity as the callback, but only attached to the
     * RecyclerView in inflateCardList.
     */
    private CardListAdapter adapter = new CardListAdapter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_manager);
        // NewInstanceFactory calls ManagerViewModel's no-argument constructor. The view model
        // store keeps that same instance across configuration changes.
        viewModel = new ViewModelProvider(getViewModelStore(), new ViewModelProvider.NewInstanceFactory()).get(ManagerViewModel.class);
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setOnTitleBarListener(this);
        layoutAdd = findViewById(R.id.layout_add);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.cardList);

        layoutAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBindCardChannelDialog();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchCardList();
            }
        });
        // The first load. onCreate does not run again when the user comes back from another
        // screen, which is why onRestart also refetches.
        fetchCardList();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the activity returns after being stopped, for example after the bind screen or
        // web page closes, so newly bound cards appear.
        fetchCardList();
    }

    private void showBindCardChannelDialog() {
        BindCardChannelDialog channelDialog = new BindCardChannelDialog(this, new BindCardChannelDialog.OnDialogClickListener() {
            @Override
            public void onClick(int channel) {
                // Channel 0 comes from the NFC option. Any other value, which is 1 from the online
                // option, opens the bind form in the web activity with back navigation allowed.
                if (channel == 0) {//感应绑卡
                    Intent intent = new Intent(StudentManagerActivity.this, StudentCardBindActivity.class);
                    startActivity(intent);
                } else {//在线绑卡
                    Intent intent = new Intent(StudentManagerActivity.this, X5WebActivity.class);
                    intent.putExtra("STIG_targetURL", IAppBaseConfig.BIND_STUDENT_CARD_FORM);
                    intent.putExtra("STIG_webBrowserAllowBack", true);
                    startActivity(intent);
                }
            }
        });
        channelDialog.show();
    }

    /**
     * 显示学生卡列表
     *
     * @param list 学生卡列表
     */
    private void inflateCardList(List<StudentCardItem> list) {
        // The adapter is attached on the first delivered result, so the list has no adapter until
        // a fetch succeeds.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
        adapter.submitDataSet(list);
    }

    /**
     * 拉取学生卡列表
     */
    private void fetchCardList() {
        // With a null userId no request is made and the refresh indicator is left as it is.
        String userId = UserManager.getInstance(this).getUserInfo().getUserId();
        if (userId != null) {
            disposable.add(viewModel.fetchCardList(userId)
                    .subscribe(new Consumer<List<StudentCardItem>>() {
                        @Override
                        public void accept(List<StudentCardItem> list) {
                            inflateCardList(list);
                            // Both the result and the error paths stop the refresh indicator,
                            // whichever of them ends the request.
                            refreshLayout.setRefreshing(false);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            throwable.printStackTrace();
                            ToastUtil.show(throwable.getMessage());
                            refreshLayout.setRefreshing(false);
                        }
                    }));
        }
    }


    @Override
    public void onUnbind(final StudentCardItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确认解除绑定？");
        builder.setPositiveButton("解除绑定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                unbind(item);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // Back presses and outside taps are disabled, so the user must pick one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * 解绑
     *
     * @param item 选中的学生卡信息
     */
    private void unbind(StudentCardItem item) {
        String userId = UserManager.getInstance(this).getUserInfo().getUserId();
        disposable.add(viewModel.unbind(item, userId)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) throws Exception {
                        // On success the list is refetched so the removed card disappears. The
                        // toast shows at once without waiting for that reload.
                        if (success) {
                            //重新拉取卡列表
                            fetchCardList();
                            ToastUtil.show("解绑成功!");
                        } else {
                            ToastUtil.show("解绑失败!");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        ToastUtil.show(throwable.getMessage());
                    }
                }));
    }

    @Override
    public void onItemClick(StudentCardItem item) {
        // The card number is appended unencoded as the cid query parameter, and a null number
        // produces "cid=null".
        String url = IAppBaseConfig.BIND_STUDENT_CARD_DETAIL + "?cid=" + item.getStudCardNo();
        Intent intent = new Intent(this, X5WebActivity.class);
        intent.putExtra("STIG_targetURL", url);
        intent.putExtra("STIG_webBrowserAllowBack", true);
        startActivity(intent);
    }

    @Override
    public void onLeftClick(View v) {
        // Only the left title-bar button does anything; it closes this screen, while title and
        // right clicks are ignored.
        finish();
    }

    @Override
    public void onTitleClick(View v) {

    }

    @Override
    public void onRightClick(View v) {

    }
}
