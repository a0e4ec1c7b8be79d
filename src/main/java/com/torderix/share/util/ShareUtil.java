/*
 * Shares a web card or a single image to one chosen platform through Umeng's ShareAction. Each
 * method builds the media object, then picks one of two callbacks: without a listener it shows
 * toasts for success, failure and cancel on the activity's base context, and with a listener it
 * forwards each event to it. The overload taking a thumbnail URL falls back to image-only sharing
 * when both title and content are empty, and otherwise blank title or content get fixed default
 * texts. isEmpty is the looser blank test used to pick those defaults.
 */
package com.torderix.share.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.torderix.metro.logger.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享工具类
 */
public class ShareUtil {
    /**
     * 分享网页
     *
     * @param content(分享的内容)
     * @param shareLink(手机点击分享出来的内容，跳转的链接)
     * @param icon(缩略图资源)
     */
    public static void shareWeb(Activity context, SHARE_MEDIA shareMediaType,
                                String title, String content, String shareLink, int icon,
                                UMShareListener listener) {
        // isEmpty also treats blank text and the literal "null" as empty, so a title of "null" or
        // "   " is replaced by the default.
        title = isEmpty(title) ? "扫一扫，码上出发" : title;
        content = isEmpty(content) ? "[长春E出行]扫一扫，码上出发，邀你一起体验扫码乘地铁的便捷。点击链接领取 " : content;
        // The int form of UMImage loads the thumbnail from a resource id.
        UMImage thumb = new UMImage(context, icon);
        // shareLink becomes the target of the web card; it is passed straight to UMWeb with no
        // check or default.
        UMWeb web = new UMWeb(shareLink);
        new UMImage(context, "");
        // Thumbnail, description and title are all attached before the ShareAction is built, since
        // the action takes the finished web object.
        web.setThumb(thumb);
        web.setDescription(content);
        web.setTitle(title);

        // A null listener selects the built-in toast callbacks; otherwise each event is forwarded
        // to the caller's listener unchanged.
        if (listener == null) {
            new ShareAction(context)
                    .withMedia(web)
                    .setPlatform(shareMediaType)//传入平台
                    .setCallback(new UMShareListener() {
                        // onStart is left empty; nothing is shown when the share begins.
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA platform) {
                            // Each toast is shown only while the activity's base context is
                            // non-null.
                            if (context.getBaseContext() != null) {
                                Toast.makeText(context.getBaseContext(), "分享成功", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, Throwable t) {
                            // Logs the failure before choosing the toast text; a null throwable
                            // logs an empty reason.
                            Logger.w("w", ShareUtil.class.getName(), "toShare", "分享失败：" + (t != null ? t.getMessage() : ""));
                            String msg = "分享失败";

                            String strMsg = t.getMessage();
                            // A message containing the text 2008 switches to the not-installed
                            // wording; an empty or other message keeps the generic failure text.
                            if (!TextUtils.isEmpty(strMsg) && strMsg.contains("2008")) {
                                msg = "没有安装应用，分享失败";
                            }

                            if (context.getBaseContext() != null) {
                                Toast.makeText(context.getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Cancellation gets its own toast, distinct from the failure one.
                        @Override
                        public void onCancel(SHARE_MEDIA platform) {
                            if (context.getBaseContext() != null) {
                                Toast.makeText(context.getBaseContext(), "分享已取消", Toast.LENGTH_SHORT).show();
                            }
                        }
                    })//回调监听器
                    .share();
        } else {
            new ShareAction(context)
                    .withMedia(web)
                    .setPlatform(shareMediaType)//传入平台
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            // Forwarded as is; no toast is shown in this branch, so any user
                            // feedback is up to the listener.
                            listener.onStart(share_media);
                        }

                        @Override
                        public void onResult(SHARE_MEDIA platform) {

                            listener.onResult(platform);
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, Throwable t) {
                            // This overload logs the failure before forwarding it, in the listener
                            // branch too.
                            Logger.w("w", ShareUtil.class.getName(), "toShare", "分享失败：" + (t != null ? t.getMessage() : ""));
                            listener.onError(platform, t);
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {
                            // Cancel is forwarded without logging, unlike errors.
                            listener.onCancel(platform);
                        }
                    })//回调监听器
                    .share();
        }
    }

    /**
     * 分享网页，标题和内容都为空时只分享图片
     *
     * @param content(分享的内容)
     * @param shareLink(手机点击分享出来的内容，跳转的链接)
     * @param logoLink(缩略图地址)
     */
    public static void shareWeb(Activity context, SHARE_MEDIA shareMediaType,
                                String title, String content, String shareLink, String logoLink,
                                UMShareListener listener) {

        // TextUtils.isEmpty counts only null or "" here, unlike isEmpty below; e.g. title "  "
        // with content null does not share image-only, but enters the else branch where isEmpty
        // then gives both the defaults.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            //只分享图片
            shareImage(context, shareMediaType, logoLink, listener);
        } else {
            // Same defaults as the resource-id overload.
            title = isEmpty(title) ? "扫一扫，码上出发" : title;
            content = isEmpty(content) ? "[长春E出行]扫一扫，码上出发，邀你一起体验扫码乘地铁的便捷。点击链接领取 " : content;
            // Here the thumbnail comes from logoLink through UMImage's string form, rather than
            // from a resource id.
            UMImage thumb = new UMImage(context, logoLink);
            UMWeb web = new UMWeb(shareLink);
            web.setThumb(thumb);
            web.setDescription(content);
            web.setTitle(title);

            // Same split as the other overload: toasts without a listener, plain forwarding with
            // one.
            if (listener == null) {
                new ShareAction(context)
                        .withMedia(web)
                        .setPlatform(shareMediaType)//传入平台
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA platform) {
                                if (context.getBaseContext() != null) {
                                    Toast.makeText(context.getBaseContext(), "分享成功", Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable t) {
                                // Same toast choice as the other overload, but without a log
                                // entry.
                                String msg = "分享失败";

                                String strMsg = t.getMessage();
                                if (!TextUtils.isEmpty(strMsg) && strMsg.contains("2008")) {
                                    msg = "没有安装应用，分享失败";
                                }

                                if (context.getBaseContext() != null) {
                                    Toast.makeText(context.getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform) {
                                if (context.getBaseContext() != null) {
                                    Toast.makeText(context.getBaseContext(), "分享已取消", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })//回调监听器
                        .share();
            } else {
                new ShareAction(context)
                        .withMedia(web)
                        .setPlatform(shareMediaType)//传入平台
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                                listener.onStart(share_media);
                            }

                            @Override
                            public void onResult(SHARE_MEDIA platform) {

                                listener.onResult(platform);
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable t) {
                                // With a listener, this overload forwards errors without logging
                                // them.
                                listener.onError(platform, t);
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform) {
                                listener.onCancel(platform);
                            }
                        })//回调监听器
                        .share();
            }
        }
    }

    /**
     * 图片分享
     */
    public static void shareImage(final Activity context,
                                  SHARE_MEDIA shareMediaType, String sharePicUrl, UMShareListener listener) {
        // When reached from shareWeb's image-only path, sharePicUrl is the logoLink, so the shared
        // image is the one that would otherwise be the thumbnail.
        UMImage image = new UMImage(context, sharePicUrl);

        // Same callback split as shareWeb, applied to a plain image with no title, description or
        // link.
        if (listener == null) {
            new ShareAction(context)
                    .withMedia(image)
                    .setPlatform(shareMediaType)//传入平台
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA platform) {
                            // Success toast, guarded like the others by the base-context check.
                            if (context.getBaseContext() != null) {
                                Toast.makeText(context.getBaseContext(), "分享成功", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, Throwable t) {
                            String msg = "分享失败";

                            String strMsg = t.getMessage();
                            // Same 2008 check as in shareWeb decides the failure wording.
                            if (!TextUtils.isEmpty(strMsg) && strMsg.contains("2008")) {
                                msg = "没有安装应用，分享失败";
                            }

                            if (context.getBaseContext() != null) {
                                Toast.makeText(context.getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {
                            if (context.getBaseContext() != null) {
                                Toast.makeText(context.getBaseContext(), "分享已取消", Toast.LENGTH_SHORT).show();
                            }
                        }
                    })//回调监听器
                    .share();
        } else {
            // Forwarding branch: start, result, error and cancel each go straight to the listener
            // without logging.
            new ShareAction(context)
                    .withMedia(image)
                    .setPlatform(shareMediaType)//传入平台
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            listener.onStart(share_media);
                        }

                        @Override
                        public void onResult(SHARE_MEDIA platform) {

                            listener.onResult(platform);
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, Throwable t) {
                            listener.onError(platform, t);
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {
                            listener.onCancel(platform);
                        }
                    })//回调监听器
                    .share();
        }
    }


    /**
     * 判断字符串是否为空（null、空白或"null"）
     */
    public static boolean isEmpty(String id) {
        // The null check comes first so trim never runs on null; "null" is compared without
        // trimming, so " null " and "NULL" count as non-empty, while "   " trims to "" and counts
        // as empty.
        return id == null || id.trim().equals("") || id.equals("null");
    }
}
