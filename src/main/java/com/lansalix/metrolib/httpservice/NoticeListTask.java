/*
 * Fetches a notice list in the background and posts the raw response text on EventBus as a
 * CommBizEvent named after the notice type given to the constructor. "HomeNotice" selects the
 * home-notice URL, and every other type uses the general notice-list URL.
 */
package com.lansalix.metrolib.httpservice;

import android.os.AsyncTask;

import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.router.IAppBaseConfig;
import com.lansalix.metrolib.utils.webrequest.WebServiceUtils;

import org.greenrobot.eventbus.EventBus;

public class NoticeListTask extends AsyncTask<Object, Object, Object> implements IAppBaseConfig {
    private String mNoticeType = "NoticeList";

    public NoticeListTask(String noticeType) {
        this.mNoticeType = noticeType;
    }

    @Override
    protected Object doInBackground(Object... params) {
        Object result = null;
        String url = SERVICE_NOTICELIST_URL;
        if (this.mNoticeType.equals("HomeNotice")) {
            url = SERVICE_HOME_NOTICE_URL;
        }
        try {
            result = WebServiceUtils.get(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // A failed request posts "" rather than null, so subscribers cannot tell a failure from an
        // empty body.
        EventBus.getDefault().post(new CommBizEvent(this.mNoticeType, result != null ? result.toString() : ""));
        cancel(true);
    }
}
