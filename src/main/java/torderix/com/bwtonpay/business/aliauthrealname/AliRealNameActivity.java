/*
 * Runs the Alipay authorization for real-name verification and hands the outcome back to the
 * caller as an activity result. onCreate reads the auth info string from the intent, and
 * gotoRealName shows a loading dialog and calls AuthTask.authV2 on a new thread. The result map is
 * posted to mHandler, which handles it on the main thread. The handler wraps the map in
 * AuthResult, puts either the auth code or an error text under "result" along with a "success"
 * flag, and finishes.
 */
package torderix.com.bwtonpay.business.aliauthrealname;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import torderix.com.bwtonpay.R;

import com.alipay.sdk.app.AuthTask;
import com.torderix.metro.base.BaseActivity;

import java.util.Map;

/**
 * 实名封装支付宝的activity
 */
public class AliRealNameActivity extends BaseActivity
{
    private static final int SDK_PAY_FLAG  = 1;

    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Intent extra key for the string that is passed unchanged to authV2.
     */
    public static String ALIREALNAME_INFO = "realname_info";
    private String mRealNameInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mRealNameInfo = getIntent().getStringExtra(ALIREALNAME_INFO);
        // With no auth info the screen closes at once without setResult, so the caller receives
        // RESULT_CANCELED.
        if (TextUtils.isEmpty(mRealNameInfo))
        {
            finish();
            return;
        }
        gotoRealName();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Closes the loading dialog in case the activity is destroyed before the result arrives.
        dismissLoadingDialog();
    }

    private void gotoRealName()
    {
        showLoadingDialog(null, "请稍后...");
        // The auth call runs on a separate thread, and its result map travels back to the main
        // thread inside a Message tagged SDK_AUTH_FLAG.
        Runnable authRunnable = new Runnable() {

            @Override
            public void run()
            {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(AliRealNameActivity.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(mRealNameInfo, true);
                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * Created with the no-argument constructor during field initialization, so it is tied to the
     * main thread's looper and handleMessage can touch the UI.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The dialog is dismissed for every message, including ones whose what is not
            // recognised.
            dismissLoadingDialog();
            switch (msg.what)
            {
                case SDK_AUTH_FLAG:
                {
                    @SuppressWarnings("unchecked") AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                    String resultStatus = authResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200"))
                    {
                        //授权成功返回给调用方
                        Intent intent = new Intent();
                        intent.putExtra("result", authResult.getAuthCode());
                        intent.putExtra("success", true);
                        // Success and failure both return RESULT_OK, so callers must read the
                        // "success" extra to tell them apart.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else
                    {
                        // 其他状态值则为授权失败
                        String resultStr = authResult.getMemo();
                        if (TextUtils.equals(resultStatus, "6002"))
                        {
                            resultStr = getString(R.string.bwtpay_alirealname_error_net);
                        }
                        if (TextUtils.equals(resultStatus, "6001"))
                        {
                            resultStr = getString(R.string.bwtpay_alirealname_error_usercancel);
                        }
                        if (TextUtils.equals(resultStatus, "4000"))
                        {
                            resultStr = getString(R.string.bwtpay_alirealname_error_sys);
                        }
                        // These two checks look at the result code rather than the status, so they
                        // can override a status-based message.
                        if (TextUtils.equals(authResult.getResultCode(), "1005"))
                        {
                            resultStr = getString(R.string.bwtpay_alirealname_error_account);
                        }
                        if (TextUtils.equals(authResult.getResultCode(), "202"))
                        {
                            resultStr = getString(R.string.bwtpay_alirealname_error_system);
                        }
                        //授权失败返回给调用方
                        Intent intent = new Intent();
                        intent.putExtra("result", resultStr);
                        intent.putExtra("success", false);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    @Override
    public int getLayoutId()
    {
        return R.layout.bwtpay_realname_empty;
    }

    @Override
    public String getPageTitle()
    {
        return null;
    }
}
