/*
 * Lets the user pick device photos in a grid sized four per row, with a bottom popup that lists
 * albums and narrows the grid to one of them. On a first launch it checks the storage read
 * permission on API 23 and above, loads images and albums through AlbumHelper, and hands them to
 * the handler, which stores them in the static MyBimp lists. A later launch finds those lists
 * filled and reuses them through message 2 without a new load. Selection lives on each ImageBean's
 * isChecked flag, and the adapter reads the running count through the two listener interfaces
 * declared at the end.
 */
package com.torderix.photoalbum.album;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.torderix.R;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.photoalbum.bean.AlbumBean;
import com.torderix.photoalbum.bean.ImageBean;
import com.torderix.photoalbum.util.AlbumHelper;
import com.torderix.photoalbum.util.AlbumUtil;
import com.torderix.photoalbum.util.MyBimp;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择页面
 *
 */
public class BwtPicSelectActivity extends BaseActivity {

    RelativeLayout mLlParent;
    protected BwtTopBarView mTopBar;
    protected BwtTopBarView mPopTopBar;
    GridView mGridView;
    TextView mTvAlbum;

    private PicSelectAdapter mAdapter;
    private AlbumAdapter mAlbumAdapter;
    private PopupWindow mPopWindow;

    /**
     * Album list for the popup; after a load it is the same object as MyBimp.AblumAll, with an
     * empty AlbumBean at index 0 standing for the all-photos entry.
     */
    private List<AlbumBean> mAlbumBean = new ArrayList<AlbumBean>();
    /**
     * Full image list; after a load it references MyBimp.AblumBitmap itself, so the selection
     * count and the all-photos view both read the shared static list.
     */
    private List<ImageBean> mImageBean = new ArrayList<ImageBean>();

    public static final int CROPPICREQUST = 1020;
    private static final int REQUEST_CODE_ASK_STORAGE = 3001;

    /**
     * Screen width in pixels, set in initUI before initPopWindow runs, because the album row width
     * is derived from it there.
     */
    private int mWidth;
    //selected
    private int mSelected = 0;
    public static final int ACTION_SUGGSTION = 0;
    public static final int ACTION_HEAD_IMG = 1;
    public static final int SCAN_OK = 4097;
    /**
     * Read from the "action" extra in initUI; picks the adapter constructor, whether the Complete
     * text shows and which result the top bar back button sets.
     */
    private int mAction = ACTION_SUGGSTION;

    private int mBuildVersion = Build.VERSION.SDK_INT;


    @Override
    public int getLayoutId() {
        return R.layout.album_activity_picture_selection;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the grid to the shared full list on every resume, so changes made to
        // MyBimp.AblumBitmap while the page was paused show up; mAdapter is already set because
        // onCreate runs initUI first.
        mAdapter.setmImageBeans(MyBimp.AblumBitmap);
    }

    /**
     * Bound to the thread that creates the activity, so load results posted from the AlbumHelper
     * callback update the views on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Fresh load from showPic: the images from msg.obj and the albums already stored
                // in mAlbumBean are copied into the static MyBimp lists, which then become this
                // page's lists.
                case 1:
                    MyBimp.AblumBitmap.clear();
                    MyBimp.AblumBitmap.addAll((List) msg.obj);
                    MyBimp.AblumAll.clear();
                    MyBimp.AblumAll.addAll(mAlbumBean);
                    mImageBean = MyBimp.AblumBitmap;

                    if (mImageBean == null || mImageBean.size() == 0) {
                        mImageBean = new ArrayList<>();
                        mAdapter.setmImageBeans(mImageBean);
                    } else {
                        mAdapter.setmImageBeans(mImageBean);
                    }

                    mAlbumBean = MyBimp.AblumAll;
                    // Index 0 becomes the all-photos entry, which the popup's item click handles
                    // separately from real albums.
                    mAlbumBean.add(0, new AlbumBean());
                    if (mAlbumAdapter != null) {
                        mAlbumAdapter.setData(mAlbumBean);
                    }
                    break;
                case 2:
                    // Reached when MyBimp.AblumBitmap already held images at launch, so the cached
                    // lists are rebound without scanning storage again.
                    mImageBean = MyBimp.AblumBitmap;

                    if (mAdapter != null) {
                        mAdapter.setmImageBeans(mImageBean);
                    }

                    // The shared MyBimp.AblumAll list already holds the leading placeholder from
                    // the scan, so one is only inserted when the list is empty.
                    mAlbumBean = MyBimp.AblumAll;
                    if (mAlbumBean.isEmpty()) {
                        mAlbumBean.add(0, new AlbumBean());
                    }
                    if (mAlbumAdapter != null) {
                        mAlbumAdapter.setData(mAlbumBean);
                    }
                    break;
                case 3:
                    mAlbumBean = (List<AlbumBean>) msg.obj;
                    mAlbumBean.add(0, new AlbumBean());
                    if (mAlbumAdapter != null) {
                        mAlbumAdapter.setData(mAlbumBean);
                    }
                    MyBimp.AblumAll = (ArrayList) mAlbumBean;
                    break;
            }
        }
    };


    /**
     * 是否请求到 SD卡 用户访问权限，只在 six or later 使用
     *
     * @param requestCode
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_STORAGE:
                // Only one permission is requested, so only the first result is checked; a denial
                // or an empty result shows a warning and closes the page.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showPic();
                } else {
                    Toast.makeText(this, getString(R.string.album_open_album_permission_warning), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 1013 a successful result, with its data, is passed straight back to
        // this page's caller.
        if (requestCode == 1013) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        } else {
            // For any other request, result code 4 ends this page with RESULT_OK and no data.
            if (resultCode == 4) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    protected void initUI() {
        mTopBar = findViewById(R.id.topbar_header);
        mTopBar.setRightText(getString(R.string.bwt_complete));
        mTopBar.setTitle(getString(R.string.album_all_photo));
        mTopBar.showLeftBackWhiteButton();
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                // An open album popup is closed first; only with no popup showing does back leave
                // the page, setting RESULT_CANCELED in suggestion mode.
                if (mPopWindow != null && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                } else {
                    if (mAction == ACTION_SUGGSTION) {
                        setResult(RESULT_CANCELED);
                    }
                    finish();
                }
            }

            @Override
            public void onClickRight() {
                // Complete finishes with RESULT_OK only while the popup is hidden; with the popup
                // showing, the same tap just closes it.
                if (mPopWindow != null && !mPopWindow.isShowing()) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    if (mPopWindow != null) {
                        mPopWindow.dismiss();
                    }
                }
            }
        });

        mLlParent = findViewById(R.id.ll_parent);
        mGridView = findViewById(R.id.gv_main);
        mTvAlbum = findViewById(R.id.tv_album);
        mTvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mPopWindow) {
                    if (!mPopWindow.isShowing()) {
                        // Dims the page to 30% while the popup shows; the popup's dismiss listener
                        // restores full opacity on every way it closes.
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.3f;
                        getWindow().setAttributes(lp);
                        mPopWindow.showAtLocation(mLlParent, Gravity.BOTTOM, 0, 0);
                    } else {
                        if (null != mPopWindow) {
                            mPopWindow.dismiss();
                        }
                    }
                }
            }
        });

        mAction = getIntent().getIntExtra("action", ACTION_SUGGSTION);
        if (mAction == ACTION_HEAD_IMG) {
            // Head-image mode clears the right-hand text, leaving no visible Complete label.
            mTopBar.setRightText("");
        }
        mWidth = getResources().getDisplayMetrics().widthPixels;
        // Leaves room for seven 5dp gaps and splits the rest four ways; if the screen is 1080 px
        // and dp2px(5) gives 15, that is (1080 - 105) / 4 = 243 px after integer division.
        int itemWidth = (mWidth - AlbumUtil.dp2px(this, 5) * 7) / 4;
        if (mAction == ACTION_SUGGSTION) {
            mAdapter = new PicSelectAdapter(this, mGridView, itemWidth,
                    onImageSelectedCountListener);
        } else {
            mAdapter = new PicSelectAdapter(this, mGridView, itemWidth,
                    mAction, onImageSelectedCountListener);
        }
        mGridView.setAdapter(mAdapter);
        mAdapter.setOnImageSelectedListener(onImageSelectedListener);
        initPopWindow();
        // An empty shared list means nothing has been loaded yet, so storage is read; otherwise
        // the cached lists are reused through message 2.
        if (MyBimp.AblumBitmap.size() == 0) {
            // From API 23 the storage permission must be granted at run time, so an explanatory
            // dialog comes first when it is missing.
            if (Build.VERSION.SDK_INT >= 23) {
                int grantRead = PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (grantRead != PackageManager.PERMISSION_GRANTED) {
                    BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(this);
                    builder.setTitle("示例应用 访问您的外部存储");
                    builder.setMessage("请求获取读取外部存储设备权限，此权限将专门用于允许您选择并使用存储在您设备上的图片作为您的头像。");
                    builder.setButtons(new String[]{"取消", "确认"},
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the second button requests the permission; any other
                                    // choice closes the page.
                                    if (which == 1) {
                                        ActivityCompat.requestPermissions(BwtPicSelectActivity.this,
                                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_STORAGE);
                                    } else {
                                        finish();
                                    }
                                }
                            });
                    BwtAlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    showPic();
                }
            } else {
                showPic();
            }
        } else {
            // Goes through the handler rather than updating directly, so cached and freshly loaded
            // data take the same path into the adapters.
            Message message = handler.obtainMessage();
            message.what = 2;
            message.obj = MyBimp.AblumBitmap;
            message.sendToTarget();
        }
    }

    private void initPopWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.album_dialog_list_dir, null);
        // The -1 sizes make the popup fill the screen, and the true flag makes it focusable so it
        // takes touches and the back key.
        mPopWindow = new PopupWindow(contentView, -1, -1, true);
        mPopWindow.setOutsideTouchable(true);
        // A background drawable is set so that, together with setOutsideTouchable, touches outside
        // the content can dismiss the popup.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setAnimationStyle(R.style.BwtBottomMenuAnimation);
        ListView listDir = contentView.findViewById(R.id.id_list_dir);

        mPopTopBar = contentView.findViewById(R.id.topbar_header);
        mPopTopBar.setTitle(getString(R.string.album_all_album));
        mPopTopBar.showLeftBackWhiteButton();
        mPopTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                mPopWindow.dismiss();
            }

            @Override
            public void onClickRight() {

            }
        });

        // Album row width is a quarter of the screen less 50 px; on a 1080 px screen that is (1080
        // - 50) / 4 = 257 px.
        mAlbumAdapter = new AlbumAdapter(this, (mWidth - 50) / 4, listDir);
        listDir.setAdapter(mAlbumAdapter);
        // Often bound to an empty list here; the handler refreshes it once the albums are
        // available.
        mAlbumAdapter.setData(mAlbumBean);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        listDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the placeholder inserted by the handler, so it restores the full
                // list and title; any other position shows that album's own image set.
                if (position > 0) {
                    AlbumBean albumBean = (AlbumBean) adapterView.getItemAtPosition(position);
                    mAdapter.setmImageBeans(albumBean.sets);
                    mTopBar.setTitle(albumBean.folderName);
                    mPopWindow.dismiss();
                } else {
                    mAdapter.setmImageBeans(getAllBean());
                    mTopBar.setTitle(getString(R.string.album_all_photo));
                    mPopWindow.dismiss();
                }
            }
        });
    }

    private void showPic() {
        AlbumHelper helper = AlbumHelper.newInstance(this);
        helper.getImages(new AlbumHelper.onImageBeanLoadListenter() {
            @Override
            public void onLoadComplete(List<ImageBean> images,
                                       List<AlbumBean> allList) {
                Message message = handler.obtainMessage();
                message.what = 1;
                message.obj = images;
                // Stored before the message is sent, because handler case 1 copies mAlbumBean into
                // MyBimp.AblumAll when it runs.
                mAlbumBean = allList;
                message.sendToTarget();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // setResult runs before super.onBackPressed so the result is set before finish.
        if (mAction == ACTION_SUGGSTION) {
            // In suggestion mode the system back key reports RESULT_OK, unlike the top bar back
            // button, which reports RESULT_CANCELED.
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    OnImageSelectedListener onImageSelectedListener = new OnImageSelectedListener() {
        @Override
        public void notifyChecked() {
            // Recomputed from scratch each time the adapter reports a change in selection, so the
            // cached count always matches the isChecked flags.
            mSelected = getSelectedCount();
        }
    };

    OnImageSelectedCountListener onImageSelectedCountListener = new OnImageSelectedCountListener() {
        @Override
        public int getImageSelectedCount() {
            // Returns the count cached by notifyChecked rather than scanning again, so it lags
            // until the next notifyChecked call.
            return mSelected;
        }
    };

    /**
     * Counts checked images across mImageBean, the full list, whichever album the grid is showing.
     */
    private int getSelectedCount() {
        int count = 0;
        for (ImageBean imageBean : mImageBean)
            if (imageBean.isChecked) {
                count++;
            }
        return count;
    }

    /**
     * Returns the shared full list itself, used when the all-photos entry is chosen in the popup.
     */
    private List<ImageBean> getAllBean() {
        return mImageBean;
    }

    public interface OnImageSelectedListener {
        void notifyChecked();
    }

    public interface OnImageSelectedCountListener {
        int getImageSelectedCount();
    }


    @Override
    public String getPageTitle() {
        return "所有图片";
    }
}
