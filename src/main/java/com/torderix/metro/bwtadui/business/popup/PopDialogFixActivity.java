/*
 * Shows a popup advert image in a dialog inside a host activity, and finishes that activity
 * whenever the dialog goes away. onCreate reads the AdvertInfo, halves its ad-space width and
 * height, and converts them from dp to pixels. It then calls showImgDialog, which builds the
 * dialog, scales the image to fit the screen, logs a show and records it in shared storage.
 * Tapping the image logs a click, routes to the jump link and dismisses; the close icon only
 * dismisses. The dismiss listener calls close, so every dismissal ends the activity with a fade.
 */
package com.torderix.metro.bwtadui.business.popup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.bwtadui.TorderixAdManager;
import com.torderix.metro.bwtadui.R;
import com.torderix.metro.bwtadui.api.entity.AdvertInfo;
import com.torderix.metro.bwtadui.data.BwtAdvertSpUtil;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.ScreenUtil;
import com.torderix.router.Router;
import com.facebook.drawee.view.SimpleDraweeView;

public class PopDialogFixActivity extends BaseActivity {
    /**
     * The same key names both the intent extra holding the Bundle and the entry inside that Bundle
     * holding the serializable AdvertInfo.
     */
    public static String ADVERTINFO="advertinfo";
    /**
     * Intent extra whose string is recorded through addPopUpShowPage as the page the popup
     * appeared on; it may be null if the caller leaves it out.
     */
    public static String CLASSNAME="classname";
    private Dialog mDialog;
    /**
     * Pixel size of the image area before fitting to the screen, taken as half the ad-space size
     * in dp.
     */
    private int mBitmapWidth;
    private int mBitmapHeight;
    private AdvertInfo mAdvertInfo;
    private String mClassName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If either the bundle or the advert is missing, the activity closes without ever creating
        // a dialog, so mDialog stays null for onDestroy.
        Bundle bundle=getIntent().getBundleExtra(ADVERTINFO);
        if (bundle==null){
            close();
            return;
        }
        mAdvertInfo= (AdvertInfo) bundle.getSerializable(ADVERTINFO);
         mClassName= getIntent().getStringExtra(CLASSNAME);
         if (mAdvertInfo==null){
             close();
             return;
         }
        int adspaceWide = mAdvertInfo.getAdspaceWide();
        int adspaceHigh = mAdvertInfo.getAdspaceHigh();
                // Integer division runs before the dp conversion, so an ad-space width of 600 or
                // 601 both become dp2px(300).
                mBitmapWidth= DensityUtil.dp2px(this,adspaceWide/2);
                mBitmapHeight= DensityUtil.dp2px(this,adspaceHigh/2);
                   showImgDialog();
    }

    @Override
    public String getPageTitle() {
        return "";
    }

    @Override
    public int getLayoutId() {
        return R.layout.bwtad_activity_popdialog;
    }

    /**
     * The isFinishing guard stops a second finish and transition when dismiss fires again during
     * teardown.
     */
    private void close(){
        if (isFinishing()){
            return;
        }
        finish();
        overridePendingTransition(R.anim.alpha_in,R.anim.alpha_out);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here calls the dismiss listener and then close, which returns at once because
        // the activity is already finishing.
        if (mDialog!=null){
            if (mDialog.isShowing()){
                mDialog.dismiss();
            }
            mDialog=null;
        }
    }

    private void onclickImage(){
        String jumpLink = mAdvertInfo.getJumpLink();
        if (!TextUtils.isEmpty(jumpLink)){
            TorderixAdManager.getInstance().addLogs(2,mAdvertInfo.getAdvertisementId(),mAdvertInfo.getAdspaceCode(),mAdvertInfo.getAdMaterielId());
            if (jumpLink.contains("://")){
                Router.getInstance().buildWithUrl(jumpLink).navigation(PopDialogFixActivity.this);
            }else {
                Router.getInstance().buildWithName(jumpLink).navigation(PopDialogFixActivity.this);
            }
            // This dismissal runs the listener, which finishes the activity behind the page just
            // opened.
            mDialog.dismiss();
        }
    }

    public void showImgDialog() {

        // The dismiss listener is set first so every later path that closes the dialog, whether
        // image, close icon or onDestroy, goes through close.
        mDialog=new Dialog(PopDialogFixActivity.this,R.style.BwtAlertDialogStyle);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                close();
            }
        });
        mDialog.setContentView(R.layout.bwtad_dialog_img);
        // Centres the dialog and makes its window 40 dp narrower than the screen.
        windowDeploy(mDialog, Gravity.CENTER, R.style.BwtCenterAlphaAnimation,40);
        Window window = mDialog.getWindow();
        SimpleDraweeView  sdvMain = window.findViewById(R.id.sdv_main);
        sdvMain.setImageURI(Uri.parse(mAdvertInfo.getResourceUploadPatch()));
        sdvMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclickImage();
            }
        });
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // The available width matches the 40 dp inset applied by windowDeploy.
        screenWidth=screenWidth-DensityUtil.dp2px(this,40);
        int bitmapHeight = mBitmapHeight;
        int bitmapWidth = mBitmapWidth;
        // Fits the image by width first, then by height, keeping the aspect ratio. Example:
        // 1200x800 on a 1000 px wide area gives 1000x666; if the height limit were 600, the width
        // would become 1000*600/666 = 900.
        if (bitmapWidth>screenWidth) {
            bitmapHeight=(int)((float)bitmapHeight*screenWidth/bitmapWidth);
            bitmapWidth=screenWidth;
        }
        // The height limit is the screen minus the status bar and 98 dp reserved above and below
        // the image.
        screenHeight=screenHeight- ScreenUtil.getStatusBarHeight(this)-DensityUtil.dp2px(this,45+53);//标题高度+距离底部高度
        if (bitmapHeight>screenHeight){
            bitmapWidth=bitmapWidth*screenHeight/bitmapHeight;
            bitmapHeight=screenHeight;
        }
        RelativeLayout llParent = window.findViewById(R.id.ll_parent);
        // A width or height that comes out zero or negative falls back to MATCH_PARENT instead of
        // collapsing the image area.
        LinearLayout.LayoutParams viewLp = new LinearLayout.LayoutParams(bitmapWidth<=0?LinearLayout.LayoutParams.MATCH_PARENT:bitmapWidth, bitmapHeight<=0? LinearLayout.LayoutParams.MATCH_PARENT:bitmapHeight);
        llParent.setLayoutParams(viewLp);

        ImageView ivClose = window.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.setCanceledOnTouchOutside(false);
        TorderixAdManager.getInstance().addLogs(1,mAdvertInfo.getAdvertisementId(),mAdvertInfo.getAdspaceCode(),mAdvertInfo.getAdMaterielId());
        // Both records are keyed by the current city id as a string, together with the ad-space
        // code and advert id, or with the page name.
        BwtAdvertSpUtil.addPopupShow(this,CityManager.getCurrCityId()+"",mAdvertInfo.getAdspaceCode(),mAdvertInfo.getAdvertisementId());
        BwtAdvertSpUtil.addPopUpShowPage(this,CityManager.getCurrCityId()+"",mClassName);
        // Skips showing when close already ran, so no dialog is attached to a finishing activity.
        if (!isFinishing()) {
            mDialog.show();
        }
    }



    /**
     * Static window setup shared by callers: padding is in dp and is subtracted from the screen
     * width, so 40 dp on a 1080 px screen at density 3 gives 960 px. A padding of zero or less
     * leaves the width as the style sets it. Clearing the decor view's padding keeps that width
     * from being narrowed further.
     */
    public static  void windowDeploy(Dialog mDialog,int gravity,int animationId,int padding){

        //设置窗口弹出动画
        Window window = mDialog.getWindow();
        window.setWindowAnimations(animationId);
        window.getDecorView().setPadding(0, 0, 0, 0);
        //  获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置宽度
        if (padding>0) {
            lp.width = mDialog.getContext().getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(mDialog.getContext(), padding);
        }
        //设置位置
        lp.gravity = gravity;
        //  将属性设置给窗口
        window.setAttributes(lp);
    }
}
