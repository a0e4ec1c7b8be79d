/*
 * Shows the student-card service menu. On creation it asks StudentCardMenuViewModel for the user's
 * menu items, and when the response succeeds with data it fills a RecyclerView through
 * StudentCardMenuAdapter and MenuViewHolder. GroupSortItemDecoration reads the same adapter to
 * space the rows: a 16dp gap above the first row and above each row whose grouping differs from
 * the row before, and a 2-pixel gap otherwise, so it depends on the list already being ordered by
 * group. A tap first checks the item's login and real-name flags, then opens a screen chosen by
 * the item's code, and the request subscription is disposed in onDestroy.
 */
package com.lansalix.metrolib.studentcard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.ApiResponse;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lansalix.metrolib.R;
import com.lansalix.metrolib.common.BaseActivity;
import com.lansalix.metrolib.smartcard.SmartCardDetailActivity;
import com.lansalix.metrolib.studentcard.detech.StudentCardDetectActivity;
import com.lansalix.metrolib.studentcard.loss.StudentLossManagerActivity;
import com.lansalix.metrolib.studentcard.manager.StudentManagerActivity;
import com.lansalix.metrolib.studentcard.model.StudentMenuItem;
import com.lansalix.metrolib.utils.ToastUtil;
import com.lansalix.metrolib.webbrowser.X5WebActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class StudentCardMenuActivity extends BaseActivity implements OnTitleBarListener {

    /**
     *  注册遗失补换办
     */
    public static final String CODE_STUDENT_LOSS = "CARD_LOSS_REPORT";
    /**
     *  学生乘车证信息查询
     */
    public static final String CODE_STUDENT_PASS_CARD_INQUIRY = "STUDENT_PASS_CARD_INQUIRY";
    /**
     *  我的学生证
     */
    public static final String CODE_MY_STUDENT_ID_CARD = "MY_STUDENT_ID_CARD";
    /**
     *  自助办卡
     */
    public static final String CODE_SELF_SERVICE_CARD_HANDLING = "SELF_SERVICE_CARD_HANDLING";

    /**
     *  我要解挂失
     */
    public static final String CODE_CARD_UNBLOCKING_REPORT = "CARD_UNBLOCKING_REPORT";

    /**
     *  我要解锁
     */
    public static final String CODE_CARD_UNLOCK_REPORT = "CARD_UNLOCK_REPORT";

    /**
     *  打开页面链接
     */
    public static final String CODE_WEB_VIEW = "WEB_CONNECT";

    private StudentCardMenuViewModel viewModel;
    /**
     * Holds the menu request subscription so onDestroy can cancel it and stop a late response from
     * reaching this activity's views.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    private TitleBar titleBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_card_menu);

        // NewInstanceFactory builds the view model through its no-argument constructor. The store
        // keeps the same instance across configuration changes, but onCreate still issues a new
        // request each time it runs.
        ViewModelProvider.Factory factory = new ViewModelProvider.NewInstanceFactory();
        viewModel = new ViewModelProvider(getViewModelStore(),factory).get(StudentCardMenuViewModel.class);
        // getConfiguration already moves delivery to the main thread, so both consumers can work
        // on views directly. The user id comes from the stored user info, and a null id just
        // leaves userId out of the request.
        disposable.add(
                viewModel.getConfiguration(UserManager.getInstance(this).getUserInfo().getUserId())
                .subscribe(new Consumer<ApiResponse<List<StudentMenuItem>>>() {
                    @Override
                    public void accept(ApiResponse<List<StudentMenuItem>> response) {
                        // A failed or data-less response is dropped without a message: the menu
                        // stays empty and no toast appears, unlike the error path below.
                        if (response.getSuccess() && response.getData() != null) {
                            List<StudentMenuItem> items = response.getData();
                            inflateMenu(items);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Network errors, and exceptions thrown while the view model flattens and
                        // sorts the groups, both end up here and are shown as a toast.
                        ToastUtil.show(e.getMessage());
                    }
                })
        );
        // Only the left title button has behaviour; onLeftClick finishes the activity.
        titleBar = findViewById(R.id.titlebar);
        titleBar.setOnTitleBarListener(this);

    }

    /**
     * Each call attaches a new decoration and a new adapter to the same RecyclerView. Decoration
     * offsets add up, so a second call would double every gap.
     */
    private void inflateMenu(List<StudentMenuItem> items) {
        RecyclerView reMenus = findViewById(R.id.menus);
        reMenus.addItemDecoration(new GroupSortItemDecoration(this));
        StudentCardMenuAdapter adapter = new StudentCardMenuAdapter(new OnMenuClick() {
            @Override
            public void onClick(StudentMenuItem item) {
                Intent intent = new Intent();
                // The login gate runs before the real-name gate. When getlogin is "1" and the user
                // is logged out, the tap goes to the login route and stops, so the real-name check
                // only ever sees logged-in users.
                if(item.getlogin().equals("1") && !UserManager.getInstance(StudentCardMenuActivity.this).isLogin()){
                    Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code")
                            .navigation(StudentCardMenuActivity.this);
                    return;
                }
                // When getcertification is "1" and the user lacks real-name authentication, the
                // tap is routed to the real-name screen and the menu action is skipped.
                if(item.getcertification().equals("1") && !UserManager.getInstance(StudentCardMenuActivity.this).getUserInfo().isRealNameAuth()){
                    Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME)
                            .navigation(StudentCardMenuActivity.this);
                    return;
                }
                Log.i("inflateMenu", "onClick: "+item.getCode());
                // Every branch passes the item title as STIG_screenTitle. A code matching none of
                // the constants falls through, and the tap only writes the log line. For example,
                // CARD_UNLOCK_REPORT opens StudentCardDetectActivity, the same target as
                // self-service handling and unblocking.
                switch (item.getCode()){
                    case CODE_STUDENT_LOSS:
                        intent.setClass(StudentCardMenuActivity.this, StudentLossManagerActivity.class);
                        intent.putExtra("STIG_screenTitle", item.gettitle());
                        startActivity(intent);
                        break;
                    case CODE_MY_STUDENT_ID_CARD:
                        intent.setClass(StudentCardMenuActivity.this,StudentManagerActivity.class);
                        intent.putExtra("STIG_screenTitle", item.gettitle());
                        startActivity(intent);
                        break;
                    case CODE_SELF_SERVICE_CARD_HANDLING:
                    case CODE_CARD_UNLOCK_REPORT:
                    case CODE_CARD_UNBLOCKING_REPORT:
                        intent.setClass(StudentCardMenuActivity.this,StudentCardDetectActivity.class);
                        intent.putExtra("STIG_screenTitle", item.gettitle());
                        startActivity(intent);
                        break;
                    case CODE_STUDENT_PASS_CARD_INQUIRY:
                        intent.setClass(StudentCardMenuActivity.this,SmartCardDetailActivity.class);
                        intent.putExtra("STIG_screenTitle", item.gettitle());
                        startActivity(intent);
                        break;
                    case CODE_WEB_VIEW:
                        intent.setClass(StudentCardMenuActivity.this,X5WebActivity.class);
                        // Only the web entry also passes a target URL, taken from the item's web
                        // URL.
                        intent.putExtra("STIG_targetURL", item.getWebUrl());
                        intent.putExtra("STIG_screenTitle", item.gettitle());
                        startActivity(intent);
                        break;
                }
            }
        },items);
        reMenus.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here cuts off any response still in flight, so inflateMenu cannot run after
        // the activity is destroyed.
        disposable.dispose();
    }

    /**
     * Carries taps from the adapter back to the activity, which keeps the routing and gating rules
     * out of the adapter.
     */
    interface OnMenuClick {
        void onClick(StudentMenuItem item);
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView textView;
        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            textView = itemView.findViewById(R.id.title);
        }

        public void bind(StudentMenuItem item) {
            // Glide ties the image request to the row view, so loads for a recycled or detached
            // row are managed by that view.
            Glide.with(itemView).load(item.geticonUrl()).into(iconView);
            // A null title leaves whatever text the view already holds.
            if (item.gettitle() != null) {
                textView.setText(item.gettitle());
            }
        }
    }

    /**
     * Keeps the list it is given, not a copy, so changes to that list must be followed by a notify
     * call on this adapter.
     */
    static class StudentCardMenuAdapter extends RecyclerView.Adapter<MenuViewHolder> {
        private final OnMenuClick click;
        private final List<StudentMenuItem> menuItems;
        public StudentCardMenuAdapter(OnMenuClick onMenuClick, List<StudentMenuItem> items) {
            menuItems = items;
            click = onMenuClick;
        }

        /**
         * Bounds-checked lookup for the decoration. Any position outside 0..size-1 returns null
         * instead of throwing, including NO_POSITION (-1) for a view being removed.
         */
        public StudentMenuItem getItem(int pos) {
            if (pos > menuItems.size() - 1) {
                return null;
            }
            if (pos < 0) {
                return null;
            }
            return menuItems.get(pos);
        }

        @NonNull
        @Override
        public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.activity_student_card_menu_item, parent, false);
            return new MenuViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
            StudentMenuItem item = menuItems.get(position);
            holder.bind(item);
            // The listener is set again on each bind, so a recycled row always reports the item it
            // currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onClick(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return menuItems.size();
        }
    }

    static class GroupSortItemDecoration extends RecyclerView.ItemDecoration {
        private int PADDING_GROUP = 0;
        public GroupSortItemDecoration(Context context) {
            // 16dp converted to pixels for the screen density; for example, density 3.0 gives 48
            // px.
            PADDING_GROUP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The cast assumes this decoration is only used with a StudentCardMenuAdapter.
            StudentCardMenuAdapter adapter = (StudentCardMenuAdapter) parent.getAdapter();
            // Example: rows with groupings 1, 1, 2 get top offsets of 16dp, 2 px and 16dp.
            int position = parent.getChildAdapterPosition(view);
            int lastPosition = position - 1;
            StudentMenuItem item = adapter.getItem(position);
            // A null item (position out of range) leaves outRect as the superclass set it.
            if (item != null) {
                int top = 0 ;
                if (position == 0 ) {
                    top = PADDING_GROUP;
                } else {
                    StudentMenuItem last = adapter.getItem(lastPosition);
                    // If the previous item cannot be found, top stays 0.
                    if (last != null) {
                        // larger gap between groups, thin divider within a group
                        if (!last.getgrouping().equals(item.getgrouping())) {
                            top = PADDING_GROUP;
                        } else {
                            // This 2 is raw pixels, not dp, so the divider's thickness does not
                            // scale with density.
                            top = 2;
                        }
                    }
                }
                outRect.set(0 ,top, 0, 0 );
            }
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);

        }
    }

    @Override
    public void onLeftClick(View v) {
        // The back button simply closes the menu.
        finish();
    }

    @Override
    public void onTitleClick(View v) {

    }

    @Override
    public void onRightClick(View v) {

    }
}
