/*
 * Drives ride-QR-code generation through a shared singleton whose public fields hold the callback,
 * logo, offline flag, timeout task and live subscriptions that the observer classes read and
 * change. getQrCode checks the session, then requestQrCodeData picks a source: the cached
 * authorization, a stored or network error, or a server request guarded by a 5-second timeout. A
 * delivered response either builds the code at once or first passes a trip check whose observers
 * call back into buildQrCode or handleRefreshError. buildQrCode packs the authorization into
 * bytes, and renderQrBitmap draws them on the io thread and reports to the callback on the main
 * thread.
 */
package draneria.pay;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.torderix.draneria.TJMetroSdk;
import com.torderix.draneria.api.ApiException;
import com.torderix.draneria.bwtinterface.OnGetQrCodeCallBack;
import com.torderix.draneria.bwtinterface.OnSignPayChannelResultCallBack;
import com.torderix.draneria.entity.BaseResponseEntity;
import com.torderix.draneria.entity.QRCodeDataEntity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicLong;

import draneria.account.UserSession;
import draneria.api.ErrorConsumer;
import draneria.api.ResponseConsumer;
import draneria.api.SdkUtils;
import draneria.api.ServiceHolder;
import draneria.io.QrCodeEncoder;

public class QrCodeManager {

    // Module and background colours of the generated code
    private static final int QrCodeColor = 0xFF000000;
    private static final int BG_COLOR = 0xFFFFFFFF;

    public static AtomicLong requestSeq = new AtomicLong(0);
    /**
     * When true, handleTokenError reports every error to the caller instead of re-running the
     * request through the session.
     */
    public boolean tokenValid;
    /**
     * Set only by getQrCode after the session check; every later success or error of the QR-code
     * flow is reported here, and a null value silences those reports.
     */
    public OnGetQrCodeCallBack qrCodeCallback;
    /**
     * Read when rendering starts, so a logo set by a later getQrCode call applies only to bitmaps
     * rendered after it.
     */
    public Bitmap logoBitmap;
    /**
     * Read at result time by SignPaySuccessObserver and SignPayErrorObserver.
     */
    public OnSignPayChannelResultCallBack signPayCallback;
    public final ServiceHolder api = new ServiceHolder();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Falls back to offline mode when the server does not answer in time
    public final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            offlineMode = true;
            requestQrCodeData();
        }
    };
    /**
     * Cleared by getQrCode and set by the timeout or handleRefreshError. While set,
     * requestQrCodeData makes no network call, and a second failure is reported instead of
     * retried.
     */
    public boolean offlineMode;
    /**
     * Each of these three is disposed before it is replaced, so at most one render, one refresh
     * chain and one trip check are live at a time.
     */
    public Disposable bitmapSubscription;
    public Disposable refreshSubscription;
    public Disposable tripSubscription;
    public String pendingText;

    /**
     * InstanceHolder is initialized on the first call, and JVM class initialization makes that a
     * single, thread-safe creation.
     */
    public static QrCodeManager getInstance() {
        return QrCodeManager.InstanceHolder.instance;
    }

    /**
     * Silently returns unless the session has both a user id and a token. It refreshes the stored
     * authorization in the background without touching the callback or the current code.
     */
    public void refreshAuthCode() {
        if (!TextUtils.isEmpty(UserSession.SessionHolder.session.getUserId()) && !TextUtils.isEmpty(UserSession.SessionHolder.session.getToken())) {
            String rideCode = SdkUtils.getRideCode("QRCODEAUTH");
            QRCodeDataEntity authEntity = TextUtils.isEmpty(rideCode) ? null : JSON.parseObject(rideCode, QRCodeDataEntity.class);
            if (authEntity != null && !TextUtils.isEmpty(authEntity.getPubKey())) {
                // The threshold below is (2 * authTime + end) / 3. For example, an auth time of
                // 3000 and an end value of 6000 give 2000 + 2000 = 4000, one third of the way from
                // the auth time to the end. With no context, authTime stays 0 and the threshold is
                // end / 3.
                double needRefreshTime = (double) authEntity.getDirection() / 3.0D;
                long authTime = 0L;
                if (TJMetroSdk.getInstance().getContext() != null) {
                    SharedPreferences mPreferences = TJMetroSdk.getInstance().getContext().getSharedPreferences("draneria_ridecode", Context.MODE_PRIVATE);
                    authTime = mPreferences.getLong("QRCODEAUTHTIME", 0L);
                }
                double nowTime = (double) (authTime * 2L) / 3.0D;
                // With a total of 30, the count test below triggers once 10 codes have been
                // generated (10 * 3 >= 30).
                int genCount = SdkUtils.getRideCodeInt("QRCODEGENCOUNT");
                int totalCount = SdkUtils.getRideCodeInt("QRCODETOTALCOUNT");
                // Refresh once a third of the authorization period has passed or a third of the codes is used
                if ((long)(nowTime + needRefreshTime) <= System.currentTimeMillis() || genCount * 3 >= totalCount) {
                    HashMap<String, Object> params = new HashMap<>();
                    this.api.service.getQrCode(SdkUtils.buildHeaders(params), params)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ResponseConsumer() {
                                @Override
                                public void handleResult(Object t) {
                                    BaseResponseEntity<QRCodeDataEntity> response = (BaseResponseEntity) t;
                                    // A successful refresh starts a new generation budget: the new
                                    // build count becomes the total, and the generated count goes
                                    // back to 0.
                                    SdkUtils.saveQrCodeAuth(response.getResultData(), true);
                                    SdkUtils.putRideCodeInt("QRCODETOTALCOUNT", response.getResultData().getBuildCount());
                                    SdkUtils.putRideCodeInt("QRCODEGENCOUNT", 0);
                                }
                            }, new ErrorConsumer<Throwable>() {
                                @Override
                                public void showError(String code, String msg) {
                                    // Only definite four-character server errors other than 0001
                                    // and 9999 replace the stored authorization with a fresh empty
                                    // entity. Five-character codes and those two codes leave the
                                    // old one in place.
                                    if (code.length() == 4 && !"0001".equals(code) && !"9999".equals(code)) {
                                        SdkUtils.saveQrCodeAuth(new QRCodeDataEntity(), true);
                                    }
                                }
                            });
                }
            }
        } else {
            return;
        }
    }

    /**
     * Accepts an entity only if it is non-null, its hour value is non-zero, the current time
     * hasn't passed its end value, and the generated count is at most the total. With a total of
     * 30, a count of 30 still passes and 31 fails.
     */
    public boolean isEntityUsable(QRCodeDataEntity entity) {
        if (entity != null && entity.getuVaildTimeHour() != 0) {
            long authEndTime = entity.getDirection();
            int genCount = SdkUtils.getRideCodeInt("QRCODEGENCOUNT");
            int totalCount = SdkUtils.getRideCodeInt("QRCODETOTALCOUNT");
            return System.currentTimeMillis() <= authEndTime && genCount <= totalCount;
        } else {
            return false;
        }
    }

    /**
     * Returns true when the caller should report the error itself. It returns false only when
     * tokenValid is false and the code is 0010; in that case the named method is re-invoked
     * through the session with the given callback type and arguments.
     */
    public boolean handleTokenError(String code, String methodName, Class<?> mClazz, Object[] args) {
        boolean isTokenError = true;
        if (this.tokenValid) {
            return true;
        } else if (((isTokenError = "0010".equals(code)) && SdkUtils.debugEnabled)) {
            Log.w("TJMetroSDK", "Token is invalid!");
        }
        if (isTokenError) {
            UserSession.SessionHolder.session.invokeWithUserInfo(methodName, mClazz, args);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Static form that delegates to the instance method on the given manager.
     */
    public static boolean handleTokenError(QrCodeManager manager, String code, String methodName, Class<?> mClazz, Object[] args) {
        return manager.handleTokenError(code, methodName, mClazz, args);
    }

    public void getQrCode(Bitmap logoBitmap, OnGetQrCodeCallBack callBack) {
        // A null logo keeps the one from an earlier call rather than clearing it.
        if (logoBitmap != null) {
            this.logoBitmap = logoBitmap;
        }

        // Without both user id and token, the request is handed to the session to run later with
        // the same callback, and the callback isn't stored yet.
        if (TextUtils.isEmpty(UserSession.SessionHolder.session.getUserId()) || TextUtils.isEmpty(UserSession.SessionHolder.session.getToken())) {
            UserSession.SessionHolder.session.invokeWithUserInfo("getQrCode", OnGetQrCodeCallBack.class, callBack);
            return;
        }

        qrCodeCallback = callBack;
        // Each new request starts online, so a failure gets its one offline retry again.
        offlineMode = false;
        requestQrCodeData();
    }

    /**
     * Can be re-entered from the timeout task and from handleRefreshError; disposing the previous
     * chain first keeps a late response from an abandoned attempt from reaching handleResult.
     */
    public final void requestQrCodeData() {
        if (this.refreshSubscription != null && !this.refreshSubscription.isDisposed()) {
            this.refreshSubscription.dispose();
        }

        // The source is chosen inside flatMap on the io thread, so the stored authorization and
        // network state are read when the chain runs, not when it is built.
        this.refreshSubscription = Observable.just(0L)
                .flatMap(new Function<Long, ObservableSource<? extends BaseResponseEntity<QRCodeDataEntity>>>() {
                    @Override
                    public ObservableSource<? extends BaseResponseEntity<QRCodeDataEntity>> apply(Long aLong) throws Exception {
                        String rideCode = SdkUtils.getRideCode("QRCODEAUTH");
                        QRCodeDataEntity authEntity = TextUtils.isEmpty(rideCode) ? null : JSON.parseObject(rideCode, QRCodeDataEntity.class);
                        ObservableSource<BaseResponseEntity<QRCodeDataEntity>> requestSource;
                        if (QrCodeManager.this.isEntityUsable(authEntity)) {
                            // The Function passed to each source is ignored by them; only the
                            // stored entity matters.
                            requestSource = new CachedQrCodeSource(this, authEntity);
                        } else if (QrCodeManager.this.offlineMode) {
                            // Offline with an unusable authorization: no request is made, and the
                            // last stored error (or a generic one) is emitted instead.
                            requestSource = new AuthErrorQrCodeSource(this, authEntity);
                        } else {
                            Context mContext = TJMetroSdk.getInstance().getContext();
                            if (!SdkUtils.isNetworkAvailable(mContext)) {
                                requestSource = new NetworkErrorQrCodeSource(this, authEntity);
                            } else {
                                // If no response arrives within 5000 ms, timeoutTask switches to
                                // offline mode and restarts this chain, which then disposes this
                                // request.
                                QrCodeManager.this.mainHandler.postDelayed(QrCodeManager.this.timeoutTask, 5000L);
                                HashMap<String, Object> params = new HashMap<>();
                                requestSource = QrCodeManager.this.api.service.getQrCode(SdkUtils.buildHeaders(params), params)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread());
                            }
                        }

                        return requestSource;
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseConsumer<BaseResponseEntity<QRCodeDataEntity>>() {
                    @Override
                    public void handleResult(BaseResponseEntity<QRCodeDataEntity> response) {
                        // Cancels the pending offline fallback, since a response (cached, error or
                        // server) has arrived.
                        QrCodeManager.this.mainHandler.removeCallbacks(QrCodeManager.this.timeoutTask);
                        QRCodeDataEntity qrEntity = response.getResultData();
                        if (QrCodeManager.this.tripSubscription != null && !QrCodeManager.this.tripSubscription.isDisposed()) {
                            QrCodeManager.this.tripSubscription.dispose();
                        }

                        String rideCode = SdkUtils.getRideCode("QRCODETRIPERROR");
                        ApiException tripError = TextUtils.isEmpty(rideCode) ? null : JSON.parseObject(rideCode, ApiException.class);
                        // This reads as tripError != null || (network available && !offlineMode).
                        // A stored trip error forces a new trip check even offline; otherwise the
                        // check runs only when online.
                        if (tripError != null || SdkUtils.isNetworkAvailable(TJMetroSdk.getInstance().getContext()) && !QrCodeManager.this.offlineMode) {
                            QrCodeManager.this.refreshAuthCode();
                            // The trip check gets its own 5-second timeout. TripValidateObserver
                            // builds the code and TripErrorObserver routes failures to
                            // handleRefreshError.
                            QrCodeManager.this.mainHandler.postDelayed(QrCodeManager.this.timeoutTask, 5000L);
                            HashMap<String, Object> params = new HashMap<>();
                            QrCodeManager.this.tripSubscription = QrCodeManager.this.api.service.checkTripValid(SdkUtils.buildHeaders(params), params)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new TripValidateObserver(QrCodeManager.this, qrEntity), new TripErrorObserver(QrCodeManager.this));
                        } else {
                            // Offline or without network and with no stored trip error, the code
                            // is built directly from the response entity.
                            QrCodeManager.this.buildQrCode(qrEntity);
                        }

                        // A delivered response clears the stored auth error, so a later offline
                        // fallback uses the generic message unless a new error is stored.
                        SdkUtils.putRideCode("QRCODEAUTHERROR", "");
                        // Only a response flagged for refresh (a server answer, not a cached one)
                        // resets the generated count and takes its build count as the new total.
                        boolean needRefresh = response.getResultData() != null && response.getResultData().isNeedRefresh();
                        SdkUtils.saveQrCodeAuth(response.getResultData(), needRefresh);
                        if (needRefresh) {
                            SdkUtils.putRideCodeInt("QRCODEGENCOUNT", 0);
                            SdkUtils.putRideCodeInt("QRCODETOTALCOUNT", response.getResultData().getBuildCount());
                        }
                    }
                }, new ErrorConsumer<Throwable>() {
                    @Override
                    public void showError(String code, String msg) {
                        QrCodeManager.this.handleRefreshError(code, msg);
                    }
                });
    }

    /**
     * Reached from this chain's error path and from TripErrorObserver. A single failure while
     * online triggers one retry in offline mode; a failure when already offline, or with any other
     * code, is stored and reported.
     */
    public void handleRefreshError(String errorCode, String errorMsg) {
        this.mainHandler.removeCallbacks(this.timeoutTask);
        // These error codes retry once in offline mode with the cached authorization
        if (!this.offlineMode && (errorCode.length() == 5 || "0001".equals(errorCode) || "9999".equals(errorCode))) {
            // Setting the flag before the retry means a second failure takes the else branch. For
            // example, code 10001 retries once, while 0010 is reported at once.
            this.offlineMode = true;
            this.requestQrCodeData();
        } else {
            ApiException exception = new ApiException(errorCode, errorMsg);
            // Stored for AuthErrorQrCodeSource, which repeats this code and message on the next
            // offline attempt without a usable authorization.
            SdkUtils.putRideCode("QRCODEAUTHERROR", JSON.toJSONString(exception));
            if (this.qrCodeCallback != null) {
                this.qrCodeCallback.error(errorCode, errorMsg);
            }

        }
    }

    /**
     * Packs the user id, the entity's authorization fields, the signature bytes and the current
     * time into one payload. Because the time is included, every build yields different content.
     */
    public final void buildQrCode(QRCodeDataEntity qrEntity) {
        try {
            byte[] key = QrCodeEncoder.buildPacket(UserSession.SessionHolder.session.getUserId(), qrEntity.getQrVaildTime(), qrEntity.getbVaildTime(), qrEntity.getKeyIndex(), qrEntity.getuVaildTimeHour(), SdkUtils.hexToBytes(qrEntity.getbAuthSign()), System.currentTimeMillis(), qrEntity.getPubKey(), qrEntity.getPriKey(), qrEntity.getAppId(), qrEntity.getAppOrgId(), qrEntity.getUseRange(), qrEntity.getTicType());

            // Each byte is mapped to a char in the range 0 to 255, which the ISO-8859-1 encoding
            // of the code turns back into the same byte.
            char[] qrCode = new char[key.length];
            for (int i = 0; i < key.length; ++i) {
                qrCode[i] = (char) (key[i] & 0xFF);
            }

            this.renderQrBitmap(new String(qrCode));
        } catch (Exception ignored) {
            // Any failure in packing or conversion, including a null entity, is reported to the
            // callback as code 20001 instead of being thrown.
            ignored.printStackTrace();
            if (this.qrCodeCallback != null) {
                this.qrCodeCallback.error("20001", "生成二维码失败");
            }
        }

    }

    /**
     * Renders on the io thread and reports on the main thread. An empty or null content, or any
     * encoding failure, leaves bitmap null, which ends up reported as 20001.
     */
    public final void renderQrBitmap(final String content) {
        if (this.bitmapSubscription != null && !this.bitmapSubscription.isDisposed()) {
            this.bitmapSubscription.dispose();
        }

        this.bitmapSubscription = Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                // The logo is read once per render, so a change made during rendering has no
                // effect on it.
                final Bitmap overlay = QrCodeManager.this.logoBitmap;
                Bitmap bitmap = null;

                try {
                    if (content != null && !"".equals(content)) {
                        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
                        // ISO-8859-1 maps each char 0 to 255 to exactly one byte, matching the
                        // conversion in buildQrCode. Level M and a zero margin let the code fill
                        // the 800-pixel square.
                        hints.put(EncodeHintType.CHARACTER_SET, "ISO-8859-1");
                        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
                        hints.put(EncodeHintType.MARGIN, 0);

                        int qrSize = 800;
                        BitMatrix bitMatrix = (new QRCodeWriter()).encode(content, BarcodeFormat.QR_CODE, qrSize, qrSize, hints);
                        int imageCount = qrSize * qrSize;
                        int[] pixels = new int[imageCount];

                        for(int y = 0; y < qrSize; ++y) {
                            for(int x = 0; x < qrSize; ++x) {
                                if (bitMatrix.get(x, y)) {
                                    // Pixels are stored row by row with a stride of qrSize: the
                                    // pixel at x = 5, y = 2 lands at index 2 * 800 + 5 = 1605.
                                    pixels[y * qrSize + x] = QrCodeColor;
                                } else {
                                    pixels[y * qrSize + x] = BG_COLOR;
                                }
                            }
                        }

                        Bitmap qrBitmap = Bitmap.createBitmap(qrSize, qrSize, Bitmap.Config.ARGB_8888);
                        qrBitmap.setPixels(pixels, 0, qrSize, 0, 0, qrSize, qrSize);
                        if (overlay != null) {
                            qrBitmap = SdkUtils.overlayBitmap(qrBitmap, overlay);
                        }

                        bitmap = qrBitmap;
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }

                e.onNext(bitmap);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseConsumer<Bitmap>() {
            @Override
            public void handleResult(Bitmap bitmap) {
                if (QrCodeManager.this.qrCodeCallback != null) {
                    if (bitmap != null) {
                        // Only a delivered bitmap, and only with a callback present, counts
                        // against the budget that isEntityUsable and refreshAuthCode compare with
                        // QRCODETOTALCOUNT.
                        SdkUtils.putRideCodeInt("QRCODEGENCOUNT", SdkUtils.getRideCodeInt("QRCODEGENCOUNT") + 1);
                        QrCodeManager.this.qrCodeCallback.onSuccess(bitmap);
                    } else {
                        QrCodeManager.this.qrCodeCallback.error("20001", "生成二维码失败");
                    }
                }

            }
        }, new ErrorConsumer<Throwable>() {
            @Override
            public void showError(String code, String msg) {
                // Rendering errors that reach this path are reported with the same 20001 code as a
                // null bitmap.
                if (QrCodeManager.this.qrCodeCallback != null) {
                    QrCodeManager.this.qrCodeCallback.error("20001", "生成二维码失败");
                }
            }
        });
    }

    /**
     * Holder class whose static field is created on the first getInstance call.
     */
    public static class InstanceHolder {
        public static final QrCodeManager instance = new QrCodeManager();
    }
}
