/*
 * Wraps the Umeng share board and direct Umeng web and image shares for one Activity. Callers
 * first register board buttons with addButton, which fills mPlatformList. A toShare or
 * toShareImage call then builds a new ShareAction whose click callback picks a target by each
 * button's keyword, and open() shows that action, so content has to be set before the board is
 * opened. The showBwtShareBoard methods run this whole chain with four fixed buttons and then trim
 * those buttons from the list again. The shareTo methods skip the board and call ShareUtil
 * directly, and every use of shareDesc replaces 码上行 with ShareConstants.APP_NAME first.
 */
package com.torderix.share;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.torderix.metro.logger.Logger;
import com.torderix.share.entity.ShareBoardEntity;
import com.torderix.share.entity.ShareEntity;
import com.torderix.share.util.ShareUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves one Activity. mShareAction is replaced by each toShare or toShareImage call,
 * so open() shows whatever content and callback the most recent of those calls built, while
 * mPlatformList keeps growing across calls.
 */
public class ShareManager {

    public static int BG_SHAPE_NONE = 0;
    public static int BG_SHAPE_CIRCULAR = 1;
    public static int BG_SHAPE_ROUNDED_SQUARE = 2;

    /**
     * Accumulates board buttons across addButton calls; the quick showBwtShareBoard methods remove
     * their own buttons again. It is read by every toShare variant.
     */
    private List<ShareEntity> mPlatformList = new ArrayList<>();
    /**
     * Null until the first toShare or toShareImage call, and each of those calls replaces it with
     * a fresh ShareAction. open(ShareBoardEntity) dereferences it without a check, while open()
     * checks it first.
     */
    private ShareAction mShareAction;
    /**
     * Used as the Context for ShareAction, ShareUtil, the clipboard service and every toast. Only
     * the showBwtShareBoard methods test it for null; every other method uses it directly.
     */
    private Activity mActivity;

    //构造函数参数为当前activity
    public ShareManager(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 设置分享文字
     *
     * @param shareTitle 分享标题
     * @param shareDesc 分享描述
     * @param shareUrl 跳转地址
     * @param shareIcon 分享图标
     * @return ShareManager
     */
    public ShareManager toShare(String shareTitle, String shareDesc, String shareUrl, String shareIcon) {
        // Because a new ShareAction is built on each call, no callback or button from an earlier
        // toShare carries over to the next board; only mPlatformList persists between calls.
        mShareAction = new ShareAction(mActivity);
        // setDisplayList() is called with no platforms, so the board's buttons come only from the
        // addButton loop below, and this callback handles taps on them.
        mShareAction.setDisplayList().setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                // Work is done only when share_media is null; the keyword stored on the tapped
                // button then picks the target. A tap that arrives with a non-null share_media
                // does nothing.
                if (share_media == null) {
                    // A switch on a String throws NullPointerException when the value is null, so
                    // every button registered through addButton needs a non-null keyword.
                    switch (snsPlatform.mKeyword) {

                        case "微信":
                            // shareDesc must be non-null because replace is called on it. For
                            // example, the description "Try 码上行 now" goes out as "Try " + APP_NAME
                            // + " now". The listener argument is null, so the outcome of the share
                            // is not reported back.
                            ShareUtil.shareWeb(mActivity, SHARE_MEDIA.WEIXIN, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, null);
                            break;
                        case "微信朋友圈":
                            ShareUtil.shareWeb(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, null);
                            break;
                        case "QQ":
                            ShareUtil.shareWeb(mActivity, SHARE_MEDIA.QQ, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, null);
                            break;
                        case "复制链接":
                            ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            // Description and URL are joined with no separator. For example, "Open
                            // it:" and "u/1" become "Open it:u/1", with any 码上行 in the description
                            // replaced first.
                            clipboardManager.setText(shareDesc.replace("码上行", ShareConstants.APP_NAME) + shareUrl);
                            Toast.makeText(mActivity, "已经将链接复制到剪切板啦~", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            // Any keyword other than the four cases, such as a custom keyword
                            // passed to the four-argument addButton, only produces this toast.
                            Toast.makeText(mActivity, "不识别分享类型", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }
        });

        // Buttons from earlier addButton calls on this instance stay on the board, except those the
        // quick showBwtShareBoard methods remove again. With an empty list, only a toast is shown and
        // the action is still returned, so a later open() brings up a board with no buttons.
        if (null != mPlatformList && mPlatformList.size() != 0) {
            for (ShareEntity platform : mPlatformList) {
                mShareAction.addButton(platform.getShowword(), platform.getKeyword(), platform.getIcon(), platform.getGrayicon());
            }
        } else {
            Toast.makeText(mActivity, "请添加分享渠道", Toast.LENGTH_SHORT).show();
        }
        // Returns this so that open() can be chained. The board is not shown until open() or
        // open(ShareBoardEntity) is called.
        return this;
    }

    /**
     * 设置分享文字
     *
     * @param shareTitle 分享标题
     * @param shareDesc 分享描述
     * @param shareUrl 跳转地址
     * @param shareIcon 分享图标
     * @return ShareManager
     */
    public ShareManager toShare(String shareTitle, String shareDesc, String shareUrl, int shareIcon) {
        // Same flow as the String-icon overload. The int shareIcon is handed to the int overload
        // of ShareUtil.shareWeb for each platform case.
        mShareAction = new ShareAction(mActivity);
        mShareAction.setDisplayList().setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                if (share_media == null) {
                    switch (snsPlatform.mKeyword) {

                        case "微信":
                            // Like the other toShare overloads, this one applies the "码上行"
                            // replacement to shareDesc on every path, including the clipboard text.
                            ShareUtil.shareWeb(mActivity, SHARE_MEDIA.WEIXIN, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, null);
                            break;
                        case "微信朋友圈":
                            ShareUtil.shareWeb(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, null);
                            break;
                        case "QQ":
                            ShareUtil.shareWeb(mActivity, SHARE_MEDIA.QQ, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, null);
                            break;
                        case "复制链接":
                            ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboardManager.setText(shareDesc.replace("码上行", ShareConstants.APP_NAME) + shareUrl);
                            Toast.makeText(mActivity, "已经将链接复制到剪切板啦~", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(mActivity, "不识别分享类型", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }
        });

        // Buttons are added to the action in list order, so the board shows them in the order
        // addButton was called, including any left over from earlier calls.
        if (null != mPlatformList && mPlatformList.size() != 0) {
            for (ShareEntity platform : mPlatformList) {
                mShareAction.addButton(platform.getShowword(), platform.getKeyword(), platform.getIcon(), platform.getGrayicon());
            }
        } else {
            Toast.makeText(mActivity, "请添加分享渠道", Toast.LENGTH_SHORT).show();
        }
        return this;
    }

    /**
     * 设置分享文字
     *
     * @param shareTitle 分享标题
     * @param shareDesc 分享描述
     * @param shareUrl 跳转地址
     * @param shareIcon 分享图标
     * @param listener 分享回调
     * @return ShareManager
     */
    public ShareManager toShare(String shareTitle, String shareDesc, String shareUrl, String shareIcon, final TordeRixShareListener listener) {
        // This overload forwards Umeng results to listener only for the three platform cases. The
        // copy-link and unrecognised-keyword cases never call any listener method.
        mShareAction = new ShareAction(mActivity);
        mShareAction.setDisplayList().setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                if (share_media == null) {
                    switch (snsPlatform.mKeyword) {

                        case "微信":
                            ShareUtil.shareWeb(mActivity, SHARE_MEDIA.WEIXIN, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, new UMShareListener() {
                                @Override
                                public void onResult(SHARE_MEDIA share_media) {
                                    // SHARE_MEDIA is turned into its enum name string, for example
                                    // "WEIXIN", before it reaches TordeRixShareListener. listener is
                                    // dereferenced in every callback, so it must be non-null.
                                    listener.onResult(share_media.toString());
                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                    // throwable may be null, and then an empty message is logged.
                                    // The warning is written before listener.onError is called.
                                    Logger.w("w", ShareManager.this.getClass().getName(), "toShare", "微信分享失败：" + (throwable != null ? throwable.getMessage() : ""));
                                    listener.onError(share_media.toString(), throwable);
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {
                                    listener.onCancel(share_media.toString());
                                }

                                // onStart is left empty because TordeRixShareListener has no
                                // matching method, so the start of a share is never reported.
                                @Override
                                public void onStart(SHARE_MEDIA share_media) {

                                }
                            });
                            break;
                        case "微信朋友圈":
                            ShareUtil.shareWeb(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, new UMShareListener() {
                                @Override
                                public void onResult(SHARE_MEDIA share_media) {
                                    listener.onResult(share_media.toString());
                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                    // The logged text differs between platforms only in its
                                    // prefix. The listener receives the platform as a string in
                                    // either case.
                                    Logger.w("w", ShareManager.this.getClass().getName(), "toShare", "朋友圈分享失败：" + (throwable != null ? throwable.getMessage() : ""));
                                    listener.onError(share_media.toString(), throwable);
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {
                                    listener.onCancel(share_media.toString());
                                }

                                @Override
                                public void onStart(SHARE_MEDIA share_media) {

                                }
                            });
                            break;
                        case "QQ":
                            ShareUtil.shareWeb(mActivity, SHARE_MEDIA.QQ, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, new UMShareListener() {
                                @Override
                                public void onResult(SHARE_MEDIA share_media) {
                                    listener.onResult(share_media.toString());
                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                    // Same pattern as the other two platform cases: log first,
                                    // then forward the platform name and the throwable unchanged.
                                    Logger.w("w", ShareManager.this.getClass().getName(), "toShare", "qq分享失败：" + (throwable != null ? throwable.getMessage() : ""));
                                    listener.onError(share_media.toString(), throwable);
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {
                                    listener.onCancel(share_media.toString());
                                }

                                @Override
                                public void onStart(SHARE_MEDIA share_media) {

                                }
                            });
                            break;
                        case "复制链接":
                            ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboardManager.setText(shareDesc.replace("码上行", ShareConstants.APP_NAME) + shareUrl);
                            Toast.makeText(mActivity, "已经将链接复制到剪切板啦~", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(mActivity, "不识别分享类型", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }
        });

        // Binding the buttons here is the last step of setup. Nothing is displayed until open() is
        // called on the returned manager.
        if (null != mPlatformList && mPlatformList.size() != 0) {
            for (ShareEntity platform : mPlatformList) {
                mShareAction.addButton(platform.getShowword(), platform.getKeyword(), platform.getIcon(), platform.getGrayicon());
            }
        } else {
            Toast.makeText(mActivity, "请添加分享渠道", Toast.LENGTH_SHORT).show();
        }
        return this;
    }

    /**
     * 设置分享文字
     *
     * @param shareTitle 分享标题
     * @param shareDesc 分享描述
     * @param shareUrl 跳转地址
     * @param shareIcon 分享图标
     * @param listener 分享回调
     * @return ShareManager
     */
    public ShareManager toShare(String shareTitle, String shareDesc, String shareUrl, int shareIcon, final TordeRixShareListener listener) {
        // Combines the int icon with listener forwarding. Callbacks and log prefixes match the
        // String-icon listener overload case by case.
        mShareAction = new ShareAction(mActivity);
        mShareAction.setDisplayList().setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                if (share_media == null) {
                    switch (snsPlatform.mKeyword) {

                        case "微信":
                            ShareUtil.shareWeb(mActivity, SHARE_MEDIA.WEIXIN, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, new UMShareListener() {
                                @Override
                                public void onResult(SHARE_MEDIA share_media) {
                                    listener.onResult(share_media.toString());
                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                    // The log prefix marks a WEIXIN failure. The same throwable,
                                    // possibly null, is then passed to listener.onError.
                                    Logger.w("w", ShareManager.this.getClass().getName(), "toShare", "微信分享失败：" + (throwable != null ? throwable.getMessage() : ""));
                                    listener.onError(share_media.toString(), throwable);
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {
                                    listener.onCancel(share_media.toString());
                                }

                                @Override
                                public void onStart(SHARE_MEDIA share_media) {

                                }
                            });
                            break;
                        case "微信朋友圈":
                            ShareUtil.shareWeb(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, new UMShareListener() {
                                @Override
                                public void onResult(SHARE_MEDIA share_media) {
                                    listener.onResult(share_media.toString());
                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                    Logger.w("w", ShareManager.this.getClass().getName(), "toShare", "朋友圈分享失败：" + (throwable != null ? throwable.getMessage() : ""));
                                    listener.onError(share_media.toString(), throwable);
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {
                                    listener.onCancel(share_media.toString());
                                }

                                @Override
                                public void onStart(SHARE_MEDIA share_media) {

                                }
                            });
                            break;
                        case "QQ":
                            ShareUtil.shareWeb(mActivity, SHARE_MEDIA.QQ, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, new UMShareListener() {
                                @Override
                                public void onResult(SHARE_MEDIA share_media) {
                                    listener.onResult(share_media.toString());
                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                    Logger.w("w", ShareManager.this.getClass().getName(), "toShare", "qq分享失败：" + (throwable != null ? throwable.getMessage() : ""));
                                    listener.onError(share_media.toString(), throwable);
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {
                                    listener.onCancel(share_media.toString());
                                }

                                @Override
                                public void onStart(SHARE_MEDIA share_media) {

                                }
                            });
                            break;
                        case "复制链接":
                            ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            // As in the other overloads, no listener method is called for
                            // copy-link; only the clipboard is written and a toast is shown.
                            clipboardManager.setText(shareDesc.replace("码上行", ShareConstants.APP_NAME) + shareUrl);
                            Toast.makeText(mActivity, "已经将链接复制到剪切板啦~", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(mActivity, "不识别分享类型", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }
        });

        if (null != mPlatformList && mPlatformList.size() != 0) {
            for (ShareEntity platform : mPlatformList) {
                mShareAction.addButton(platform.getShowword(), platform.getKeyword(), platform.getIcon(), platform.getGrayicon());
            }
        } else {
            Toast.makeText(mActivity, "请添加分享渠道", Toast.LENGTH_SHORT).show();
        }
        return this;
    }

    /**
     * 设置分享图片
     *
     * @param imageUrl 图片url
     * @return ShareManager
     */
    public ShareManager toShareImage(String imageUrl) {
        // Image variant of toShare. Each platform tap calls ShareUtil.shareImage with the same
        // imageUrl and a null listener, so no results are reported.
        mShareAction = new ShareAction(mActivity);
        mShareAction.setDisplayList().setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                if (share_media == null) {
                    switch (snsPlatform.mKeyword) {

                        case "微信":
                            ShareUtil.shareImage(mActivity, SHARE_MEDIA.WEIXIN, imageUrl, null);
                            break;
                        case "微信朋友圈":
                            ShareUtil.shareImage(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE, imageUrl, null);
                            break;
                        case "QQ":
                            ShareUtil.shareImage(mActivity, SHARE_MEDIA.QQ, imageUrl, null);
                            break;
                        case "复制链接":
                            ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            // Only imageUrl is copied. No description is added and no 码上行
                            // replacement takes place on this path.
                            clipboardManager.setText(imageUrl);
                            Toast.makeText(mActivity, "已经将链接复制到剪切板啦~", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(mActivity, "不识别分享类型", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }
        });

        // Reads the same mPlatformList as toShare, so buttons registered for a text share also
        // appear on an image board.
        if (null != mPlatformList && mPlatformList.size() != 0) {
            for (ShareEntity platform : mPlatformList) {
                mShareAction.addButton(platform.getShowword(), platform.getKeyword(), platform.getIcon(), platform.getGrayicon());
            }
        } else {
            Toast.makeText(mActivity, "请添加分享渠道", Toast.LENGTH_SHORT).show();
        }
        return this;
    }

    /**
     * 设置底部弹窗样式（包括渠道之外的界面样式）
     *
     * @param shareBoardEntity 底部样式实体类
     */
    public void open(ShareBoardEntity shareBoardEntity) {
        // A null entity leaves config null, which makes this call behave like open() apart from
        // the missing mShareAction check.
        ShareBoardConfig config = null;
        if (null != shareBoardEntity) {

            config = new ShareBoardConfig();

            // Visibility flags are always copied, so the entity's boolean defaults are applied
            // even when the caller set nothing on it.
            config.setTitleVisibility(shareBoardEntity.isTitleVisibility());  //标题可见性

            // Title text that ShareUtil.isEmpty reports as empty leaves the board's own title text
            // in place.
            if (!ShareUtil.isEmpty(shareBoardEntity.getTitleText())) {
                config.setTitleText(shareBoardEntity.getTitleText());  //标题内容
            }

            // For every color and for the top margin below, a value of 0 means "not set". Fully
            // transparent black (0x00000000) therefore cannot be chosen as a color here.
            if (0 != shareBoardEntity.getTitleTextColor()) {
                config.setTitleTextColor(shareBoardEntity.getTitleTextColor());   //标题字体颜色
            }

            config.setCancelButtonVisibility(shareBoardEntity.isCancelBtnVisibility()); //取消按钮可见性
            if (!ShareUtil.isEmpty(shareBoardEntity.getCancelBtnText())) {
                config.setCancelButtonText(shareBoardEntity.getCancelBtnText());  //取消按钮内容
            }

            if (0 != shareBoardEntity.getCancelBtnColor()) {
                config.setCancelButtonTextColor(shareBoardEntity.getCancelBtnColor());  //取消按钮字体颜色
            }

            if (0 != shareBoardEntity.getCancelBtnBgColor()) {
                config.setCancelButtonBackground(shareBoardEntity.getCancelBtnBgColor());   //取消按钮背景色
            }

            if (0 != shareBoardEntity.getShareboardBgColor()) {
                config.setShareboardBackgroundColor(shareBoardEntity.getShareboardBgColor());   //整个Dialog背景色
            }

            // Unlike the colors, the shape code is passed on without a 0 check, so a shape of 0 is
            // applied rather than skipped.
            config.setMenuItemBackgroundShape(shareBoardEntity.getMenuBgShape());  //渠道按钮背景形状

            if (0 != shareBoardEntity.getMenuBgColor()) {
                config.setMenuItemBackgroundColor(shareBoardEntity.getMenuBgColor());   //渠道按钮背景色
            }

            if (0 != shareBoardEntity.getMenuTextColor()) {
                config.setMenuItemTextColor(shareBoardEntity.getMenuTextColor());   //渠道字体颜色
            }

            config.setIndicatorVisibility(shareBoardEntity.isIndicatorVisibility());  //页签指示器可见性
            // The indicator colors are set only as a pair. If either value is 0, both keep their
            // defaults; for example, normal 0xFF888888 with selected 0 changes nothing.
            if (0 != shareBoardEntity.getIndicatorNormalColor() && 0 != shareBoardEntity.getIndicatorSelectedColor()) {
                config.setIndicatorColor(shareBoardEntity.getIndicatorNormalColor(), shareBoardEntity.getIndicatorSelectedColor());  //设置页签未选中颜色、选中颜色
            }

            // The top margin is applied as setStatusBarHeight. A margin of 0 leaves the board's
            // default top height.
            if (0 != shareBoardEntity.getTopMargin()) {

                config.setStatusBarHeight(shareBoardEntity.getTopMargin());  //分享界面顶部高度
            }
        }

        // mShareAction must already have been set by toShare or toShareImage, because this method
        // dereferences it without the check that open() makes.
        mShareAction.open(config);
    }

    /**
     * 如果只是单纯的调起底部弹窗，没有其他样式要设置，使用此方法。
     */
    public void open() {
        // Guards against showing the board before any content is set, and shows a toast instead of
        // opening it.
        if (null == mShareAction) {
            Toast.makeText(mActivity, "请先设置分享内容", Toast.LENGTH_SHORT).show();
        } else {
            mShareAction.open(null);
        }
    }

    /**
     * 预设默认添加分享渠道
     *
     * @param showword 分享用户可见的文字信息
     * @param keyword 分享渠道的唯一标识
     * @return ShareManager
     */
    public ShareManager addButton(String showword, String keyword) {
        // Icon names start out empty, so a keyword that matches none of the four checks below is
        // stored with empty icon names.
        String icon = "";
        String grayicon = "";
        // keyword.equals throws on a null keyword. The checks are independent, but the four
        // keywords differ, so at most one of them matches. For example, addButton("QQ好友", "QQ")
        // stores share_ic_qq as both the normal and the gray icon.
        if (keyword.equals("QQ")) {
            icon = "share_ic_qq";
            grayicon = "share_ic_qq";
        }
        if (keyword.equals("微信")) {
            icon = "share_ic_wx";
            grayicon = "share_ic_wx";
        }
        if (keyword.equals("微信朋友圈")) {
            icon = "share_ic_pyq";
            grayicon = "share_ic_pyq";
        }
        // Copy-link keeps empty icon names here, whereas showBwtShareBoard registers the same
        // keyword with share_copy.
        if (keyword.equals("复制链接")) {
            icon = "";
            grayicon = "";
        }

        // Duplicates are not filtered. Adding the same keyword twice puts two buttons on the
        // board, and both reach the same switch case in toShare.
        mPlatformList.add(createSharePlatform(showword, keyword, icon, grayicon));
        return this;
    }

    /**
     * 自定义添加分享渠道
     *
     * @param showword 分享用户可见的文字信息。
     * @param keyword 分享渠道的唯一标识
     * @param icon 正常状态的icon
     * @param grayicon 灰色状态的icon
     * @return ShareManager
     */
    public ShareManager addButton(String showword, String keyword, String icon, String grayicon) {
        // Icon names are stored exactly as given. toShare later passes them to
        // ShareAction.addButton as the normal and gray icons.
        mPlatformList.add(createSharePlatform(showword, keyword, icon, grayicon));
        return this;
    }

    /**
     * Builds the ShareEntity that toShare later reads back through getShowword, getKeyword,
     * getIcon and getGrayicon.
     */
    private ShareEntity createSharePlatform(String showword, String keyword, String icon, String grayicon) {
        ShareEntity sharePlatform = new ShareEntity();
        sharePlatform.setShowword(showword);
        sharePlatform.setKeyword(keyword);
        sharePlatform.setIcon(icon);
        sharePlatform.setGrayicon(grayicon);
        return sharePlatform;
    }


    /**
     * 快速调用方法(没有回调)
     *
     * @param shareTitle 分享标题
     * @param shareDesc 分享描述
     * @param shareUrl 跳转地址
     * @param shareIcon 分享图标
     */
    public void showBwtShareBoard(String shareTitle, String shareDesc, String shareUrl, int shareIcon) {
        // The keywords passed here must match the switch cases in toShare, otherwise taps only
        // show the unrecognised-type toast. The four buttons added here are removed again once
        // the board has been built from them.
        if (null != mActivity) {
            // A fresh style entity is made on each call. Only the menu background color and
            // indicator visibility are set; every other field keeps the entity's own defaults.
            ShareBoardEntity mShareBoardEntity = new ShareBoardEntity();
            // BG_SHAPE_NONE is 0, and open() skips colors equal to 0, so the menu background color
            // stays at the board default.
            mShareBoardEntity.setMenuBgColor(BG_SHAPE_NONE);
            mShareBoardEntity.setIndicatorVisibility(false);
            // quickStart records where the four quick buttons begin. For example, with two earlier
            // buttons it is 2, and the quick buttons occupy indices 2 to 5.
            int quickStart = mPlatformList.size();
            // Buttons added before this call come first on the board, followed by these four in
            // the order added here. Three labels come from string resources, while copy-link uses
            // a literal label.
            addButton(mActivity.getResources().getString(R.string.umeng_socialize_text_qq_key), "QQ", "share_ic_qq", "share_ic_qq")
                    .addButton(mActivity.getResources().getString(R.string.umeng_socialize_text_weixin_key), "微信", "share_ic_wx", "share_ic_wx")
                    .addButton(mActivity.getResources().getString(R.string.umeng_socialize_text_weixin_circle_key), "微信朋友圈", "share_ic_pyq", "share_ic_pyq")
                    .addButton("复制链接", "复制链接", "share_copy", "share_copy")
                    .toShare(shareTitle, shareDesc, shareUrl, shareIcon).open(mShareBoardEntity);
            // Clearing the subList removes only the entries from quickStart onward, e.g. shrinking
            // the list from size 6 back to 2. Buttons registered before this call stay for the
            // next toShare.
            mPlatformList.subList(quickStart, mPlatformList.size()).clear();
        } else {
            Toast.makeText(mActivity, "Activity NullPointerException", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 快速调用方法
     *
     * @param shareTitle 分享标题
     * @param shareDesc 分享描述
     * @param shareUrl 跳转地址
     * @param shareIcon 分享图标
     * @param listener 分享回调
     */
    public void showBwtShareBoard(String shareTitle, String shareDesc, String shareUrl, int shareIcon, TordeRixShareListener listener) {
        // Same chain as the first quick method, except that listener goes to toShare and receives
        // results for the three platform buttons.
        if (null != mActivity) {
            ShareBoardEntity mShareBoardEntity = new ShareBoardEntity();
            mShareBoardEntity.setMenuBgColor(BG_SHAPE_NONE);
            mShareBoardEntity.setIndicatorVisibility(false);
            int quickStart = mPlatformList.size();
            // shareDesc is replaced here before it reaches toShare, and toShare applies the same
            // replacement again to the already replaced text.
            addButton(mActivity.getResources().getString(R.string.umeng_socialize_text_qq_key), "QQ", "share_ic_qq", "share_ic_qq")
                    .addButton(mActivity.getResources().getString(R.string.umeng_socialize_text_weixin_key), "微信", "share_ic_wx", "share_ic_wx")
                    .addButton(mActivity.getResources().getString(R.string.umeng_socialize_text_weixin_circle_key), "微信朋友圈", "share_ic_pyq", "share_ic_pyq")
                    .addButton("复制链接", "复制链接", "share_copy", "share_copy")
                    .toShare(shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, listener).open(mShareBoardEntity);
            // The trim runs after open(), so the board that is already shown keeps all four quick
            // buttons.
            mPlatformList.subList(quickStart, mPlatformList.size()).clear();
        } else {
            Toast.makeText(mActivity, "Activity NullPointerException", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 快速调用方法
     *
     * @param shareTitle 分享标题
     * @param shareDesc 分享描述
     * @param shareUrl 跳转地址
     * @param shareIcon 分享图标
     * @param listener 分享回调
     */
    public void showBwtShareBoard(String shareTitle, String shareDesc, String shareUrl, String shareIcon, TordeRixShareListener listener) {
        // Same as the int-icon listener version, except that the String shareIcon selects the
        // String-icon toShare overload.
        if (null != mActivity) {
            ShareBoardEntity mShareBoardEntity = new ShareBoardEntity();
            mShareBoardEntity.setMenuBgColor(BG_SHAPE_NONE);
            mShareBoardEntity.setIndicatorVisibility(false);
            int quickStart = mPlatformList.size();
            addButton(mActivity.getResources().getString(R.string.umeng_socialize_text_qq_key), "QQ", "share_ic_qq", "share_ic_qq")
                    .addButton(mActivity.getResources().getString(R.string.umeng_socialize_text_weixin_key), "微信", "share_ic_wx", "share_ic_wx")
                    .addButton(mActivity.getResources().getString(R.string.umeng_socialize_text_weixin_circle_key), "微信朋友圈", "share_ic_pyq", "share_ic_pyq")
                    .addButton("复制链接", "复制链接", "share_copy", "share_copy")
                    .toShare(shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, listener).open(mShareBoardEntity);
            // Restores mPlatformList to its size before the call, so repeated quick shares do not
            // pile up copies of the four buttons.
            mPlatformList.subList(quickStart, mPlatformList.size()).clear();
        } else {
            Toast.makeText(mActivity, "Activity NullPointerException", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享到微信
     *
     * @param shareTitle 分享标题
     * @param shareDesc 分享描述
     * @param shareUrl 跳转地址
     * @param shareIcon 分享图标
     */
    public void shareToWeiXin(String shareTitle, String shareDesc, String shareUrl, int shareIcon) {
        // Shares straight to WEIXIN without the board. mShareAction and mPlatformList are neither
        // read nor changed, and no result is reported.
        ShareUtil.shareWeb(mActivity, SHARE_MEDIA.WEIXIN, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, null);
    }

    /**
     * 分享到微信
     *
     * @param shareTitle 分享标题
     * @param shareDesc 分享描述
     * @param shareUrl 跳转地址
     * @param shareIcon 分享图标
     */
    public void shareToWeiXin(String shareTitle, String shareDesc, String shareUrl, String shareIcon) {
        // String-icon twin of the method above, with the same description replacement and no
        // result reporting.
        ShareUtil.shareWeb(mActivity, SHARE_MEDIA.WEIXIN, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, null);
    }

    /**
     * 分享到微信
     *
     * @param shareTitle 分享标题
     * @param shareDesc 分享描述
     * @param shareUrl 跳转地址
     * @param shareIcon 分享图标
     * @param listener 分享回调
     */
    public void shareToWeiXin(String shareTitle, String shareDesc, String shareUrl, int shareIcon, final TordeRixShareListener listener) {
        // Forwards results as the board path does, but without writing a Logger warning before
        // listener.onError.
        ShareUtil.shareWeb(mActivity, SHARE_MEDIA.WEIXIN, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                listener.onResult(share_media.toString());
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                listener.onError(share_media.toString(), throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                listener.onCancel(share_media.toString());
            }

            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }
        });
    }

    /**
     * 分享到微信
     *
     * @param shareTitle 分享标题
     * @param shareDesc 分享描述
     * @param shareUrl 跳转地址
     * @param shareIcon 分享图标
     * @param listener 分享回调
     */
    public void shareToWeiXin(String shareTitle, String shareDesc, String shareUrl, String shareIcon, final TordeRixShareListener listener) {
        // String-icon version of the listener method above. Each Umeng callback except onStart is
        // passed on with the platform name as a string.
        ShareUtil.shareWeb(mActivity, SHARE_MEDIA.WEIXIN, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                listener.onResult(share_media.toString());
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                listener.onError(share_media.toString(), throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                listener.onCancel(share_media.toString());
            }

            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }
        });
    }

    /**
     * 分享到微信朋友圈
     *
     * @param shareTitle 分享标题
     * @param shareDesc 分享描述
     * @param shareUrl 跳转地址
     * @param shareIcon 分享图标
     */
    public void shareToWeiXinCircle(String shareTitle, String shareDesc, String shareUrl, int shareIcon) {
        // Direct share to WEIXIN_CIRCLE. Like the other direct methods, it needs no earlier
        // toShare call and leaves the board state untouched.
        ShareUtil.shareWeb(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, null);
    }

    /**
     * 分享到微信朋友圈
     *
     * @param shareTitle 分享标题
     * @param shareDesc 分享描述
     * @param shareUrl 跳转地址
     * @param shareIcon 分享图标
     */
    public void shareToWeiXinCircle(String shareTitle, String shareDesc, String shareUrl, String shareIcon) {
        // String-icon twin of the method above; the outcome is not reported back.
        ShareUtil.shareWeb(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, null);
    }

    /**
     * 分享到微信朋友圈
     *
     * @param shareTitle 分享标题
     * @param shareDesc 分享描述
     * @param shareUrl 跳转地址
     * @param shareIcon 分享图标
     * @param listener 分享回调
     */
    public void shareToWeiXinCircle(String shareTitle, String shareDesc, String shareUrl, int shareIcon, final TordeRixShareListener listener) {
        // Moments share with forwarding; errors reach listener without being logged, unlike the
        // board's 微信朋友圈 case.
        ShareUtil.shareWeb(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                listener.onResult(share_media.toString());
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                listener.onError(share_media.toString(), throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                listener.onCancel(share_media.toString());
            }

            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }
        });
    }

    /**
     * 分享到微信朋友圈
     *
     * @param shareTitle 分享标题
     * @param shareDesc 分享描述
     * @param shareUrl 跳转地址
     * @param shareIcon 分享图标
     * @param listener 分享回调
     */
    public void shareToWeiXinCircle(String shareTitle, String shareDesc, String shareUrl, String shareIcon, final TordeRixShareListener listener) {
        // String-icon version. listener receives the SHARE_MEDIA name, such as "WEIXIN_CIRCLE",
        // for the result, error and cancel callbacks.
        ShareUtil.shareWeb(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                listener.onResult(share_media.toString());
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                listener.onError(share_media.toString(), throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                listener.onCancel(share_media.toString());
            }

            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }
        });
    }

    /**
     * 分享到QQ
     *
     * @param shareTitle 分享标题
     * @param shareDesc 分享描述
     * @param shareUrl 跳转地址
     * @param shareIcon 分享图标
     */
    public void shareToQQ(String shareTitle, String shareDesc, String shareUrl, int shareIcon) {
        // Direct share to QQ with the int icon and a null listener, bypassing the board and
        // mPlatformList.
        ShareUtil.shareWeb(mActivity, SHARE_MEDIA.QQ, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, null);
    }

    /**
     * 分享到QQ
     *
     * @param shareTitle 分享标题
     * @param shareDesc 分享描述
     * @param shareUrl 跳转地址
     * @param shareIcon 分享图标
     */
    public void shareToQQ(String shareTitle, String shareDesc, String shareUrl, String shareIcon) {
        // String-icon twin of the method above.
        ShareUtil.shareWeb(mActivity, SHARE_MEDIA.QQ, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, null);
    }

    /**
     * 分享到QQ
     *
     * @param shareTitle 分享标题
     * @param shareDesc 分享描述
     * @param shareUrl 跳转地址
     * @param shareIcon 分享图标
     * @param listener 分享回调
     */
    public void shareToQQ(String shareTitle, String shareDesc, String shareUrl, int shareIcon, final TordeRixShareListener listener) {
        // QQ share with forwarding. onStart is dropped, and the other three callbacks are passed
        // on with share_media converted to its name.
        ShareUtil.shareWeb(mActivity, SHARE_MEDIA.QQ, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                listener.onResult(share_media.toString());
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                listener.onError(share_media.toString(), throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                listener.onCancel(share_media.toString());
            }

            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }
        });
    }

    /**
     * 分享到QQ
     *
     * @param shareTitle 分享标题
     * @param shareDesc 分享描述
     * @param shareUrl 跳转地址
     * @param shareIcon 分享图标
     * @param listener 分享回调
     */
    public void shareToQQ(String shareTitle, String shareDesc, String shareUrl, String shareIcon, final TordeRixShareListener listener) {
        // String-icon version of the QQ listener method, with identical callback forwarding.
        ShareUtil.shareWeb(mActivity, SHARE_MEDIA.QQ, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                listener.onResult(share_media.toString());
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                listener.onError(share_media.toString(), throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                listener.onCancel(share_media.toString());
            }

            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }
        });
    }


    /**
     * 将描述和链接复制到剪切板
     *
     * @param shareDesc 分享描述
     * @param shareUrl 跳转地址
     */
    public void shareToCopyLink(String shareDesc, String shareUrl) {
        // Puts the same text on the clipboard as the board's copy-link button. For example, "See
        // 码上行 " and "u" become "See " + APP_NAME + " u", followed by the same toast.
        ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(shareDesc.replace("码上行", ShareConstants.APP_NAME) + shareUrl);
        Toast.makeText(mActivity, "已经将链接复制到剪切板啦~", Toast.LENGTH_SHORT).show();
    }

    /**
     * Callback for the listener overloads. share_strategy receives SHARE_MEDIA.toString() of the
     * platform Umeng reported, and there is no counterpart to Umeng's onStart.
     */
    public interface TordeRixShareListener {
        void onResult(String share_strategy);

        void onError(String share_strategy, Throwable throwable);

        void onCancel(String share_strategy);
    }
}
