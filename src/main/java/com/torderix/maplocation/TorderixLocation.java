/*
 * Acts as a process-wide location service: it serves a cached fix when one is under 55 seconds old
 * and valid, and otherwise runs the AMap client and fans the result out to registered
 * LocationCallBacks. Callers get the singleton from getInstance, register callbacks, then call
 * startLocation. Registration, delivery and saving pass through LocationHandler messages, so the
 * callback list is changed and read on one looper. A fresh fix flows from LocationListener to
 * mLocationCallBack, then to pushLocation and DataHelper. With a positive span from setSpan, the
 * start runnable re-posts itself to poll periodically. stopLocation tears everything down and
 * clears the singleton.
 */
package com.torderix.maplocation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.event.CommBizEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TorderixLocation {
    private static final String TAG = "TorderixLocation";
    private AMapLocationClient mLocClient;
    /**
     * Static and replaced on every getInstance call. initClient reads it during construction, so
     * the first caller's context builds the client.
     */
    private static Context mContext;
    private TorderixLocationMode mLocationMode = TorderixLocationMode.Hight_Accuracy; //默认高精度
    private String mCoorType = "bd09ll";          //坐标类型
    /**
     * Read only by getOption, once in initClient. setSpan changes mDelayTime, the repost delay,
     * not this interval.
     */
    private int mSpan = 0; //定位间隔
    private int HttpTimeOut = 8000;             // 超时时间
    private boolean mNeedAddress = true;        //是否需要地址
    private boolean mOpenGps = true;           //默认打开
    private boolean mLocationNotify = true;    //默认返回
    private boolean mIsNeedLocationDescribe = false; //当前位置描述语句
    private boolean mIsNeedLocationPoiList = false;  //当前位置附近poi信息
    private boolean mIgnoreKillProcess = true;


    /**
     * 默认的经纬度
     */
    public static final double DEFAULT_LATITUDE = 31.581493;
    public static final double DEFAULT_LONGITUE = 120.306391;

    /**
     * Maps one-to-one onto AMap's location modes in getOption.
     */
    public enum TorderixLocationMode {
        Hight_Accuracy,     //高精度
        Battery_Saving,     // 省电模式
        Device_Sensors    //仅设备

    }

    private static TorderixLocation instance;

    private List<LocationCallBack> mCallBacks = new ArrayList<>();       //接口回调
    private LocationHandler mHandler = new LocationHandler();
    /**
     * Created in the constructor, so the constructing thread must have a Looper. Both handlers
     * share that looper.
     */
    private Handler mStartLocationHandler = new Handler();               //延期启动
    private Runnable mStartLocationRunnable;

    private LocationListener myListener;

    private TorderixLocation() {
        // Runs one start attempt, then re-posts itself after mDelayTime when that is positive.
        // With the default 0 each startLocation gives one attempt.
        mStartLocationRunnable = new Runnable() {
            @Override
            public void run() {
                handlerStartLocation();
                if (mDelayTime > 0) {
                    mStartLocationHandler.postDelayed(this, mDelayTime);
                }
            }
        };
        // Built before initClient. pauseLocClient later nulls it, and handlerStartLocation
        // recreates it when needed.
        myListener = new LocationListener(mLocationCallBack);
        initClient();

    }
    private  int mDelayTime ;


    public static TorderixLocation getInstance(Context context) {
        // After stopLocation sets instance to null, the next call builds a fresh client.
        mContext = context;
        if (instance == null) {
            instance = new TorderixLocation();
        }
        return instance;
    }


    /**
     * 更新时间间隔，大于0且小于5000ms时按5000ms处理
     *
     * @param mspan 更新时间间隔
     * @return
     */
    public TorderixLocation setSpan(int mspan) {
        Logger.d("TorderixLocation", "mspan--> " + mspan);
        int delayTime = mspan;
        // For example, 3000 becomes 5000, while 0 or a negative value disables repeating. The
        // pending runnable is removed, so polling resumes only on the next startLocation.
        if (delayTime > 0 && delayTime < 5000) {
            delayTime = 5 * 1000;
        }

        // 移除原有的
        mStartLocationHandler.removeCallbacks(mStartLocationRunnable);
        mDelayTime = delayTime;
        return instance;
    }


    /**
     * 初始化
     */
    private void initClient() {
        //声明LocationClient类
        try {
            // If construction throws, mLocClient stays null and later attempts can only serve the
            // cache.
            mLocClient = new AMapLocationClient(mContext);
            mLocClient.setLocationOption(getOption());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        // Stops any running request first. A delay of 0 still runs asynchronously on the next
        // looper pass.
        pauseLocClient();
        mStartLocationHandler.postDelayed(mStartLocationRunnable, 0);
    }

    /**
     * 开始定位
     */
    public void startLocation(long delayed) {
        pauseLocClient();
        mStartLocationHandler.postDelayed(mStartLocationRunnable, delayed);
    }

    /**
     * 判断缓存经纬度是否有效
     *
     * @param location
     * @return true->有效
     */
    private boolean checkLocation(TorderixLatLng location) {
        if (location == null) {
            return false;
        }
        // Rejects a missing city, the text of Double.MIN_VALUE, and any coordinate at or below 0.
        // The default fallback fix from LocationListener has an empty city, so a cached fallback
        // never counts as valid.
        double lng = location.longitude;
        double lat = location.latitude;
        if (TextUtils.isEmpty(location.city)) {
            return false;
        }
        //无效值
        if (("4.9E-324".equals(String.valueOf(lat))) || ("4.9E-324".equals(String.valueOf(lng)))) {
            return false;
        }

        return !(lat <= 0 || lng <= 0);
    }


    /**
     * 定位
     */
    private void handlerStartLocation() {
        if (mContext == null) return;
        // 1 获取缓存时间和经纬度
        long now = System.currentTimeMillis();
        long cacheTime = DataHelper.getUpdateTime(mContext);

        TorderixLatLng location = DataHelper.getLocation(mContext);
        // Math.abs also accepts a save time slightly in the future. For example, a valid fix saved
        // 30 seconds ago is delivered without a new request, even when no callbacks or client
        // exist.
        if (Math.abs(now - cacheTime) < (55 * 1000) && checkLocation(location)) {//已有最近的缓存数据返回
            Message msg = mHandler.obtainMessage(LocationHandler.CALLBACK_GETLOCATION);
            msg.obj = location;
            msg.sendToTarget();
            if (!TextUtils.isEmpty(location.city)) {
                CityManager.setLocationCityName(location.city);
            }
            return;
        }

        // 1.1 没有注册任何回调函数时
        if (mLocClient == null) {
            return;
        }
        // Callbacks take effect only once their REGISTER message has been handled; until then the
        // request is skipped.
        if (mCallBacks == null || mCallBacks.isEmpty()) {
            return;
        }

        //2 使用定位客户端定位
        Logger.d(TAG, "startLocation ");
        // Unregistering first keeps the client from holding the same listener twice.
        if (myListener != null) {
            mLocClient.unRegisterLocationListener(myListener);
        } else {
            myListener = new LocationListener(mLocationCallBack);
        }
        mLocClient.setLocationListener(myListener);    //注册监听函数
        mLocClient.startLocation();        //重新发起定位
    }


    /**
     * 存储经纬度
     *
     * @param location 经纬度信息
     */
    private void saveLocation(TorderixLatLng location) {
        // The save time marks the start of the 55-second reuse window checked in
        // handlerStartLocation.
        if (location != null && mContext != null) {
            DataHelper.saveLocation(mContext, location);
            DataHelper.saveUpdateTime(mContext, System.currentTimeMillis());
        }
    }

    /**
     * 注册回调函数
     *
     * @param callBack
     */
    public TorderixLocation registerLocationCallBack(LocationCallBack callBack) {

        if (callBack == null) {
            return instance;
        }
        if (mCallBacks == null) {
            mCallBacks = new ArrayList<>();
        }
        // Checked again in onRegisterLocationCallBack, because a duplicate can still be queued
        // before the first one is added.
        if (mCallBacks.contains(callBack)) {
            return instance;
        }
        Message msg = mHandler.obtainMessage(LocationHandler.REGISTER_CALLBACK);
        msg.obj = callBack;
        msg.sendToTarget();
        return instance;
    }

    /**
     * 反注册接口数据
     *
     * @param callBack
     */
    public void unRegisterLocationCallBack(LocationCallBack callBack) {
        if (callBack == null) {
            return;
        }
        if (mCallBacks == null) {
            return;
        }
        if (!mCallBacks.contains(callBack)) {
            return;
        }
        // Removal happens later on the handler, and the last removal triggers a full stop.
        Message msg = mHandler.obtainMessage(LocationHandler.UNREGISTER_CALLBACK);
        msg.obj = callBack;
        msg.sendToTarget();
        return;
    }


    /**
     * 注册callback回调
     */
    private void onRegisterLocationCallBack(Message msg) {
        if (mCallBacks == null || msg.obj == null) {
            return;
        }
        if (!mCallBacks.contains(msg.obj)) {
            mCallBacks.add((LocationCallBack) msg.obj);
        }
    }

    /**
     * 注销 callback 回调
     */
    private void onUnRegisterLocationCallBack(Message msg) {
        if (mCallBacks != null && msg.obj != null && mCallBacks.contains(msg.obj)) {
            mCallBacks.remove(msg.obj);
        }

        // 如果已经没有监听者，那么释放location
        if (mCallBacks == null || mCallBacks.isEmpty()) {
            // stopLocation also sets the singleton to null, so getInstance afterwards builds a new
            // client.
            stopLocation();
        }
    }


    /**
     * 接口回调接收数据
     */
    private LocationCallBack mLocationCallBack = new LocationCallBack() {


        @Override
        public void onReceiveLocation(TorderixLatLng bwtonlatlng) {
            //1 回传到接口
            Message backLocationMsg = mHandler.obtainMessage(LocationHandler.CALLBACK_GETLOCATION);
            backLocationMsg.obj = bwtonlatlng;
            backLocationMsg.sendToTarget();

            // 异步存储
            Message saveLocationMsg = mHandler.obtainMessage(LocationHandler.SAVE_LOCATION);
            saveLocationMsg.obj = bwtonlatlng;
            saveLocationMsg.sendToTarget();
            if (bwtonlatlng != null && !TextUtils.isEmpty(bwtonlatlng.city))
                CityManager.setLocationCityName(bwtonlatlng.city);
        }
    };


    /**
     * 分发定位数据
     */
    private void pushLocation(Message msg) {
        // 回传给所有回调
        if (mCallBacks != null && !mCallBacks.isEmpty()) {
            // One EventBus event is posted per callback, carrying "lat,lng" text such as
            // "31.581493,120.306391".
            for (LocationCallBack locationCallBack : mCallBacks) {
                Logger.d("TorderixLocation", "pushLocation ");
                locationCallBack.onReceiveLocation((TorderixLatLng) msg.obj);
                EventBus.getDefault().post(new CommBizEvent("BWTLocation", ((TorderixLatLng) msg.obj).latitude + "," + ((TorderixLatLng) msg.obj).longitude));
            }
        }

        // 暂停定位
        pauseLocClient();
    }

    /**
     * 暂停定位
     */
    private void pauseLocClient() {
        // Stops the request but keeps the client alive, unlike stopLocation.
        if (mLocClient == null) {
            return;
        }
        if (myListener != null) {
            mLocClient.unRegisterLocationListener(myListener);    //注销监听函数
        }
        mLocClient.stopLocation();
        myListener = null;
    }

    /**
     * 结束定位
     */
    public void stopLocation() {
        // Callbacks are cleared without being notified, and the client is destroyed, so this
        // object cannot request again. A new instance must come from getInstance.
        if (mLocClient == null) {
            return;
        }
        Logger.d("TorderixLocation", "stopLocation ");
        if (mStartLocationHandler != null) {
            mStartLocationHandler.removeCallbacks(mStartLocationRunnable);
        }

        if (myListener != null) {
            mLocClient.unRegisterLocationListener(myListener);    //注销监听函数
        }
        // 反注册
        if (mCallBacks != null) {
            mCallBacks.clear();
        }
        mLocClient.stopLocation();
        mLocClient.onDestroy();
        myListener = null;
        mLocClient = null;
        instance = null;
    }

    /**
     * 停止定位，释放资源
     */
    private void handCheckStopALL() {
        if (mLocClient == null) {
            return;
        }
        if (myListener != null) {
            mLocClient.unRegisterLocationListener(myListener);    //注销监听函数
        }

        // 如果已经没有监听者，那么释放location
        if (mCallBacks == null || mCallBacks.isEmpty()) {
            stopLocation();
        }
    }


    /**
     * 获取参数
     */
    private AMapLocationClientOption getOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();

        // 设置定位模式
        if (mLocationMode != null) {
            switch (mLocationMode) {
                case Hight_Accuracy:
                    option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                    break;
                case Battery_Saving:
                    option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                    break;
                case Device_Sensors:
                    option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
                    break;
            }
        } else {
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        }

        // Negative values become 0, and 1 to 999 become 1000; for example, 300 becomes 1000.
        if (mSpan < 0) {
            mSpan = 0;
        }
        if (mSpan > 0 && 1000 > mSpan) {
            mSpan = 1000;
        }

        //  设置发起定位请求的间隔，单位ms，不足1000ms时按1000ms处理
        option.setInterval(mSpan);

        // 设置超时时间
        option.setHttpTimeOut(HttpTimeOut);
        return option;
    }

    /**
     * 消息:处理定位信息和回调方法
     */
    private class LocationHandler extends Handler {
        /**
         * Codes for the message kinds routed through the shared handler.
         */
        final static int REGISTER_CALLBACK = 0,
                UNREGISTER_CALLBACK = 1,
                CALLBACK_GETLOCATION = 2,
                CHECK_STOP_LOCATION = 3,
                START_LOCATION = 4,
                SAVE_LOCATION = 5
                ;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REGISTER_CALLBACK:
                    onRegisterLocationCallBack(msg);
                    break;
                case UNREGISTER_CALLBACK:
                    onUnRegisterLocationCallBack(msg);
                    break;
                case CALLBACK_GETLOCATION:
                    pushLocation(msg);
                    break;
                case SAVE_LOCATION:
                    saveLocation((TorderixLatLng) msg.obj);
                    break;
                case CHECK_STOP_LOCATION:
                    handCheckStopALL();
                    break;
                case START_LOCATION:
                    handlerStartLocation();
                    break;
                // Unknown codes go to Handler's default handling.
                default:
                    super.handleMessage(msg);
            }
        }
    }

}
