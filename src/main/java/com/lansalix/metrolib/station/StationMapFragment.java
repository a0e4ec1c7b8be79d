/*
 * Shows a station's in-station map as a thumbnail that opens a full-screen, zoomable preview when
 * tapped. The host passes the image address in through setImg, which only stores it in imgUrl.
 * initData loads that address into the thumbnail with Glide. showBigImage reads imgUrl again on
 * every tap and hands it to the ImagePreview library. A bundled picture stays in the thumbnail
 * until a load succeeds, and an empty address turns a tap into a toast instead of a preview.
 */
package com.lansalix.metrolib.station;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.view.listener.OnBigImageClickListener;
import cc.shinichi.library.view.listener.OnBigImageLongClickListener;
import cc.shinichi.library.view.listener.OnBigImagePageChangeListener;
import cc.shinichi.library.view.listener.OnOriginProgressListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lansalix.metrolib.R;
import com.lansalix.metrolib.common.BaseFragment;
import com.lansalix.metrolib.utils.LogUtils;
import com.lansalix.metrolib.utils.ToastUtil;

/**
 * 站点详情-车站地图
 */
public class StationMapFragment extends BaseFragment {

    /**
     * Bound in initView. Glide draws into it in initData, so it must be bound before initData
     * loads.
     */
    private ImageView stationMapIv;
    /**
     * Null until setImg runs. initData reads it once, but showBigImage reads it on every tap, so a
     * later setImg changes the preview but not a thumbnail load already started.
     */
    private String imgUrl;
    /**
     * Handed to ImagePreview in showBigImage; nothing in this class reassigns it.
     */
    private ImagePreview.LoadStrategy loadStrategy = ImagePreview.LoadStrategy.AlwaysOrigin;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain station_map_iv, because initView looks it up by that id.
        return R.layout.fragment_station_map;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView(View rootView) {
        // The cast assumes station_map_iv is an ImageView. If the id is missing, findViewById
        // gives null and the next line throws.
        stationMapIv = (ImageView) rootView.findViewById(R.id.station_map_iv);
        // The bundled picture shows at once, before initData starts any network load.
        stationMapIv.setImageResource(R.mipmap.update_app_top_bg);

        stationMapIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap rebuilds the preview from whatever imgUrl holds at that moment.
                showBigImage();
            }
        });
    }

    @Override
    protected void initData() {
        // getActivity() is null while the fragment is detached, and instanceof is false for null,
        // so no load starts then.
        FragmentActivity activity = getActivity();
        // Only this host triggers the load. Under any other activity the thumbnail keeps the
        // picture set in initView.
        if(activity instanceof StationDetailNewActivity){
            // Binding Glide to the activity ties the request to its lifecycle. A failed load shows
            // the error image, which is the same bundled picture as the placeholder. centerCrop
            // fills the view and trims whatever overflows.
            Glide.with((StationDetailNewActivity)activity)
                    .load(imgUrl)
                    .apply(
                            new RequestOptions()
                                    .placeholder(R.mipmap.update_app_top_bg) //加载中展示图片
                                    .error(R.mipmap.update_app_top_bg) //加载失败图片
                                    .dontAnimate()
                                    .centerCrop() //会将图像的中心部分在填充视图后均等地缩小边
                    )
                    .into(stationMapIv);

        }
    }

    /**
     * 设置图片
     */
    public void setImg(String imgUrl) {
        // Stores the address only and loads nothing. Call this before initData runs if the
        // thumbnail should use it.
        this.imgUrl = imgUrl;
    }

    /**
     * 显示大图
     */
    public void showBigImage() {
        // TextUtils.isEmpty is true for both null and "", so an address that was never set also
        // ends in the toast.
        if(TextUtils.isEmpty(this.imgUrl)){
            ToastUtil.show("当前站点暂无站内示意图！");
            return;
        }

        // getInstance() returns one shared preview object, so every setting this preview needs is
        // applied again on each call before start(). With a single image, index 0 and no
        // indicator, one page is shown.
        ImagePreview.getInstance()
                .setContext(getActivity())
                //默认显示的位置
                .setIndex(0)
                //图片地址
                .setImage(this.imgUrl)
                //加载策略
                .setLoadStrategy(loadStrategy)
                //缩放动画时长
                .setZoomTransitionDuration(300)
                //是否显示错误toast
                .setShowErrorToast(true)
                //图片点击事件是否可关闭
                .setEnableClickClose(true)
                //背景可拖拽关闭
                .setEnableDragClose(false)
                //背景可上拉关闭
                .setEnableUpDragClose(false)
                //是否显示关闭按钮
                .setShowCloseButton(false)
                //设置关闭按钮图片资源
                .setCloseIconResId(R.drawable.ic_action_close)
                //是否显示下载按钮
                .setShowDownButton(false)
                //设置下载按钮图片资源
                .setDownIconResId(R.drawable.icon_download_new)
                //是否显示页数指示器
                .setShowIndicator(false)
                .setErrorPlaceHolder(R.mipmap.update_app_top_bg)
                //单击事件
                .setBigImageClickListener(new OnBigImageClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // Only logs. Closing on tap is governed by setEnableClickClose(true)
                        // above.
                        LogUtils.e("StationMapFragment::点击了图片");
                    }
                })
                //长按事件
                .setBigImageLongClickListener(new OnBigImageLongClickListener() {
                    @Override
                    public boolean onLongClick(View view, int position) {
                        LogUtils.e("StationMapFragment::长按图片");
                        // Returning false reports the long press as not consumed.
                        return false;
                    }
                })
                //页面滑动事件
                .setBigImagePageChangeListener(new OnBigImagePageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        LogUtils.e("StationMapFragment::onPageScrolled");
                    }

                    @Override
                    public void onPageSelected(int position) {
                        LogUtils.e("StationMapFragment::onPageSelected(" + position + ")");
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        LogUtils.e("StationMapFragment::onPageScrollStateChanged(" + state + ")");
                    }
                })
                //自定义进度条
                .setProgressLayoutId(ImagePreview.PROGRESS_THEME_CIRCLE_TEXT, new OnOriginProgressListener() {
                    @Override
                    public void progress(View layout, int progress) {
                        LogUtils.e("StationMapFragment::progress(" + progress + ")");
                        // Both ids come from the layout picked by PROGRESS_THEME_CIRCLE_TEXT. The
                        // value is applied unchanged, so a progress of 42 sets the bar to 42 and
                        // the text to "42%".
                        ProgressBar progressBar = layout.findViewById(R.id.sh_progress_view);
                        TextView tvProgrssPercent = layout.findViewById(R.id.sh_progress_text);
                        progressBar.setProgress(progress);
                        tvProgrssPercent.setText(progress + "%");
                    }

                    @Override
                    public void finish(View layout) {
                        // Only logs when the original image has finished loading.
                        LogUtils.e("StationMapFragment::");
                    }
                })
                //开启预览
                .start();
    }

}
