/*
 * Runs the check for one NFC tap as a single Rx chain on the io scheduler. It reads the card,
 * posts its state to the server, and, for a locked card whose reply has a MAC, decrypts the MAC
 * into an unlock key, writes it to the card and reports the outcome to the server. Progress is
 * published through two BehaviorSubjects, uiState for the screen and toast for messages, and both
 * are observed on the main thread. A CardState created per tap carries card data, server replies
 * and the final result from step to step. The cardClient field is replaced on every read and
 * reused by the later steps of the same chain.
 */
package com.lansalix.metrolib.studentcard.detech;

import android.nfc.Tag;
import android.util.Log;

import androidx.lifecycle.ViewModel;

import com.torderix.metro.logger.Logger;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.sharedata.model.ApiV1Response;
import com.torderix.router.IAppBaseConfig;
import com.lansalix.metrolib.studentcard.common.ApiFormBuilder;
import com.lansalix.metrolib.studentcard.common.StudentApiService;
import com.lansalix.metrolib.studentcard.detech.common.HexUtils;
import com.lansalix.metrolib.studentcard.detech.common.SmartCardClient;
import com.lansalix.metrolib.studentcard.detech.exception.NotSupportCardException;
import com.lansalix.metrolib.studentcard.detech.exception.WalletSelectLockedException;
import com.lansalix.metrolib.studentcard.detech.meta.Fci07Meta;
import com.lansalix.metrolib.studentcard.detech.meta.Fci15Meta;
import com.lansalix.metrolib.studentcard.detech.meta.RecordFor05Meta;
import com.lansalix.metrolib.studentcard.model.RandomResponse;
import com.lansalix.metrolib.utils.AesUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.io.IOException;
import java.util.Map;

public class StudentCardViewModel extends ViewModel {
    private final String TAG = "StudentCardViewModel";
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * uiState has no default, but the constructor pushes Reading. getUiState applies
     * distinctUntilChanged, and the state classes don't override equals, so each new state
     * instance passes even when its type repeats.
     */
    private final BehaviorSubject<StudentCardUiState> uiState = BehaviorSubject.create();
    /**
     * Starts with an empty string, which the activity filters out. As a BehaviorSubject, it gives
     * a new subscriber the last message again.
     */
    private final BehaviorSubject<String> toast = BehaviorSubject.createDefault("");
    /**
     * Handle for the current tap's chain, kept so that a new tap can cancel it.
     */
    private Disposable readNfcDisposable;
    private final StudentApiService apiService;
    /**
     * Created anew in readCardFlow for each tag and used again by writeCard and readCardBasicInfo
     * later in the same chain. A read must therefore have set it before those steps run.
     */
    private SmartCardClient cardClient;

    public StudentCardViewModel() {
        apiService = HttpReqManager.getInstance().getService(StudentApiService.class, IAppBaseConfig.WEB_BASE_URL_PREFIX_HTTPS);
        uiState.onNext(new StudentCardUiState.Reading());
    }

    /**
     * Wraps submitCard as a flatMap step and captures the user ID for it.
     */
    private Function<CardState, ObservableSource<CardState>> submitCardFlow(String userId) {
        return new Function<CardState, ObservableSource<CardState>>() {
            @Override
            public ObservableSource<CardState> apply(CardState cardState) throws Exception {
                return submitCard(cardState,userId);
            }
        };
    }

    public Observable<String> toast() {
        return toast.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts the card's state to the server. An unlocked card is sent with status "1" and both
     * operate flags "n". A locked card is sent with status "2", the before flag "y" and the card's
     * random; only that random is added with the last argument true.
     */
    private Observable<CardState> submitCard(final CardState cardState, String userId) {
        ApiFormBuilder formBuilder = new ApiFormBuilder();
        formBuilder.addDataParams("studCardNo", getFormatCardId(cardState), false);
        formBuilder.addDataParams("userId", userId, false);
        formBuilder.addDataParams("physicalCard", cardState.getTagId(), false);
        formBuilder.addDataParams("status", cardState.isLocked() ? "2" : "1", false);
        if (!cardState.isLocked()) {
            formBuilder.addDataParams("beforOperateStatus", "n", false);
            formBuilder.addDataParams("endOperateStatus", "n", false);

        } else {
            formBuilder.addDataParams("random", cardState.getRandom(), true);
            formBuilder.addDataParams("beforOperateStatus", "y", false);
        }
        Map<String, String> build = formBuilder.build();
        Log.i(TAG, "submitCard: "+ build.toString());
        // Read after build() and kept on the CardState. parseSubmitResponse uses it as the key for
        // decrypting the MAC the server returns.
        cardState.macRandom = formBuilder.getRandom();
        // A failed request does not fail the chain. It toasts, resets the screen to Reading, and
        // resumes with an error ApiV1Response that is still stored on the CardState and passed
        // down the chain.
        return apiService.releaseCardState(build).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends ApiV1Response<RandomResponse>>>() {
            @Override
            public ObservableSource<? extends ApiV1Response<RandomResponse>> apply(Throwable e) throws Exception {
                toast.onNext("出现异常，请稍后重试!");
                uiState.onNext(new StudentCardUiState.Reading());
                e.printStackTrace();
                return Observable.just(ApiV1Response.<RandomResponse>Error(e));
            }
        }).map(new Function<ApiV1Response<RandomResponse>, CardState>() {
            @Override
            public CardState apply(ApiV1Response<RandomResponse> response) throws Exception {
                // The reply is stored on the CardState so the next step receives the card data and
                // the server reply in one object.
                cardState.submitCardResponse = response;
                return cardState;
            }
        });
    }

    /**
     * Reports a completed unlock, using the session and order numbers from the submitCard reply.
     * submitFail sends the same fields to the unlockFail endpoint instead.
     */
    private Observable<ApiV1Response<Object>> submitSuccess(CardState cardState, RandomResponse randomResponse, String userID) {
        ApiFormBuilder formBuilder = new ApiFormBuilder();
        formBuilder.addDataParams("isBlock", "0", false);
        formBuilder.addDataParams("userId", userID, false);
        formBuilder.addDataParams("studCardNo",getFormatCardId(cardState), false);
        formBuilder.addDataParams("sessionNo", randomResponse.getSessionNo(), false);
        formBuilder.addDataParams("orderNo", randomResponse.getOrderNo(), false);
        formBuilder.addDataParams("endOperateStatus", "n", false);
        return apiService.unlockSuccess(formBuilder.build());
    }

    private Observable<ApiV1Response<Object>> submitFail(CardState cardState, RandomResponse randomResponse, String userID) {
        ApiFormBuilder formBuilder = new ApiFormBuilder();
        formBuilder.addDataParams("isBlock", "0", false);
        formBuilder.addDataParams("userId", userID, false);
        formBuilder.addDataParams("studCardNo", getFormatCardId(cardState), false);
        formBuilder.addDataParams("sessionNo", randomResponse.getSessionNo(), false);
        formBuilder.addDataParams("orderNo", randomResponse.getOrderNo(), false);
        formBuilder.addDataParams("endOperateStatus", "n", false);
        return apiService.unlockFail(formBuilder.build());
    }

    /**
     * Sends the decrypted key to the card and turns the outcome into one server report.
     * submitSuccess is used only when unlock returns true and checkUnlockSuccess confirms it;
     * submitFail is used otherwise, including when a card call throws. The local message is set
     * first, but once the report returns, the map replaces it with the server's message.
     */
    private ObservableSource<CardState> writeCard(RandomResponse randomResponse, String unlockKey, CardState cardState) {
        try {
            boolean unlockReq = cardClient.unlock(unlockKey);
            if (unlockReq) {
                if (!cardClient.checkUnlockSuccess()) {
                    cardState.result.isSuccess = false;
                    cardState.result.message = "写卡失败!";
                    return submitFail(cardState, randomResponse, cardState.userId).map(new Function<ApiV1Response<Object>, CardState>() {
                        @Override
                        public CardState apply(ApiV1Response<Object> objectApiV1Response) throws Exception {
                            cardState.result.isSuccess = false;
                            cardState.result.message = objectApiV1Response.getMsg();
                            return cardState;
                        }
                    });
                }
                // Re-reads records 05 and 07 so the result carries card data read after the
                // unlock.
                readCardBasicInfo(cardState);
                cardState.result.isSuccess = true;
                return submitSuccess(cardState, randomResponse, cardState.userId).map(new Function<ApiV1Response<Object>, CardState>() {
                    @Override
                    public CardState apply(ApiV1Response<Object> objectApiV1Response) throws Exception {
                        cardState.result.isSuccess = true;
                        cardState.result.message = objectApiV1Response.getMsg();
                        return cardState;
                    }
                });
            }
            // Reached when unlock returns false.
            cardState.result.isSuccess = false;
            cardState.result.message = "写卡失败!";
            return submitFail(cardState, randomResponse, cardState.userId).map(new Function<ApiV1Response<Object>, CardState>() {
                @Override
                public CardState apply(ApiV1Response<Object> objectApiV1Response) throws Exception {
                    cardState.result.isSuccess = false;
                    cardState.result.message = objectApiV1Response.getMsg();
                    return cardState;
                }
            });

        } catch (Exception e) {
            cardState.result.isSuccess = false;
            cardState.result.message = "写卡失败!";
            e.printStackTrace();
            return submitFail(cardState, randomResponse, cardState.userId).map(new Function<ApiV1Response<Object>, CardState>() {
                @Override
                public CardState apply(ApiV1Response<Object> objectApiV1Response) throws Exception {
                    cardState.result.isSuccess = false;
                    cardState.result.message = objectApiV1Response.getMsg();
                    return cardState;
                }
            });
        }
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposes every read chain that readState added, once the view model is no longer needed.
        compositeDisposable.dispose();
    }

    public Observable<StudentCardUiState> getUiState() {
        // Subscribed on io and delivered on the main thread, so the activity's consumer can run
        // fragment transactions.
        return uiState.distinctUntilChanged().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Hex form of the card ID with a leading "0" removed. For example, "0310" is sent as "310".
     * Only the first character is removed, so "0010" becomes "010".
     */
    private String getFormatCardId(CardState cardState){
        String hexId = HexUtils.bytesToHex(cardState.getCardId());
        if (hexId.startsWith("0")){
            hexId = hexId.substring(1);
        }
        return hexId;
    }

    /**
     * Entry point for each tap. Disposing the earlier chain first means only the latest card's
     * outcome reaches uiState. The chain reads the card, submits it, then parses the reply and
     * possibly writes. The CardState it emits becomes Success or Fail according to its result
     * flag, while an error toasts and returns the screen to Reading.
     */
    public void readState(Tag tag, String userId,String cid) {
        if (readNfcDisposable != null && !readNfcDisposable.isDisposed()) {
            readNfcDisposable.dispose();
        }

        readNfcDisposable = readCardFlow(tag,userId,cid)
                .flatMap(submitCardFlow(userId))
                .flatMap(parseSubmitResponse())
                .subscribeOn(Schedulers.io()).subscribe(new Consumer<CardState>() {
            @Override
            public void accept(CardState cardState) throws Exception {
                if (cardState.result.isSuccess) {
                    uiState.onNext(new StudentCardUiState.Success(cardState));
                } else {
                    uiState.onNext(new StudentCardUiState.Fail(cardState));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                toast.onNext("出现异常,请稍后重试!");
                uiState.onNext(new StudentCardUiState.Reading());
            }
        });
        // Only a chain that is still live is added, so that onCleared can dispose it.
        if (!readNfcDisposable.isDisposed()) {
            compositeDisposable.add(readNfcDisposable);
        }
    }

    /**
     * Decides what follows the server reply. A failed reply gives Fail with the server's message.
     * On a successful reply, an unlocked card, or a locked card with an empty or null MAC, ends as
     * Success. A locked card with a MAC goes on to writeCard, with the key obtained by decrypting
     * the MAC using macRandom.
     */
    private Function<CardState, ObservableSource<CardState>> parseSubmitResponse() {
        return new Function<CardState, ObservableSource<CardState>>() {
            @Override
            public ObservableSource<CardState> apply(CardState cardState) {
                ApiV1Response<RandomResponse> submitCardResponse = cardState.submitCardResponse;
                // Reset to false so that only the branches which set it to true count as success.
                cardState.result.isSuccess = false;
                if (submitCardResponse.getSuccess()) {
                    if (cardState.isLocked()) {
                        String mac = submitCardResponse.getBody().getMac();
                        if (mac == null || "".equals(mac)) {
                            cardState.result.isSuccess = true;
                            cardState.result.message = submitCardResponse.getMsg();
                            return Observable.just(cardState);
                        } else {
                            String unlockKey = AesUtils.decryptByECBPKCS5(mac, cardState.macRandom);
                            return writeCard(submitCardResponse.getBody(), unlockKey, cardState);
                        }
                    } else {
                        cardState.result.isSuccess = true;
                        cardState.result.message = submitCardResponse.getMsg();
                    }
                } else {
                    cardState.result.isSuccess = false;
                    cardState.result.message = submitCardResponse.getMsg();
                }
                return Observable.just(cardState);
            }
        };
    }

    /**
     * Reads the tapped card inside Observable.create and emits its CardState at most once: only
     * when the formatted ID equals cid and isStudent holds, with Working pushed just before. In
     * every other case it only toasts. The finally block completes the stream either way, so the
     * later flatMaps receive nothing.
     */
    private Observable<CardState> readCardFlow(final Tag tag,String userId,String cid) {
        final CardState cardState = new CardState();
        cardState.setUserId(userId);
        Observable<CardState> cardObservable = Observable.create(new ObservableOnSubscribe<CardState>() {
            @Override
            public void subscribe(ObservableEmitter<CardState> emitter) throws Exception {
                try {
                    cardClient = new SmartCardClient(tag);
                    String tagID = HexUtils.bytesToHex(tag.getId());
                    cardState.setTagId(tagID);
                    cardClient.prepare();
                    // setMeta15 also copies the card ID out of the FCI, and the cid and isStudent
                    // checks below depend on it.
                    cardState.setMeta15(cardClient.select());
                    cardState.setLocked(false);
                    readCardBasicInfo(cardState);
                    String formatCardId = cardState.getFormatCardId(cardState.getCardId());
                    // The tap is accepted only if it is the card the screen was opened for. A
                    // mismatch toasts and completes without emitting.
                    if (cid.equals(formatCardId)){
                        if (cardState.isStudent()){
                            uiState.onNext(new StudentCardUiState.Working());
                            emitter.onNext(cardState);
                        }else {
                            toast.onNext("非学生畅行卡!");
                        }
                    }else {
                        toast.onNext("请保持前后卡一致!");
                    }
                } catch (WalletSelectLockedException e) {
                    e.printStackTrace();
                    cardState.setCardId(e.cardID);
                    cardState.setRandom(e.random);
                    cardState.setLocked(true);
                    String formatCardId = cardState.getFormatCardId(e.cardID);
                    if (cid.equals(formatCardId)){
                        if (cardState.isStudent()){
                            uiState.onNext(new StudentCardUiState.Working());
                            emitter.onNext(cardState);
                        }else {
                            toast.onNext("非学生畅行卡!");
                        }
                    }else {
                        toast.onNext("请保持前后卡一致");
                    }
                } catch (NotSupportCardException e) {
                    e.printStackTrace();
                    toast.onNext("您贴的卡片卡种暂不支持，请核对！");
                    Logger.e("WalletSelectLockedException","不支持此卡!");
                    // NotSupport makes the activity prompt for another tap and show the read
                    // fragment.
                    uiState.onNext(new StudentCardUiState.NotSupport());
                } catch (Exception e) {
                    e.printStackTrace();
                    toast.onNext("读取失败，请重试！");
                } finally {
                    // Every Exception is caught above and the stream is completed here, so the
                    // doOnError below sees only throwables that escape these handlers.
                    emitter.onComplete();
                }
                
            }
        });
        return cardObservable.doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                Log.i(TAG, "readCard fail！");
                toast.onNext("读卡失败!");
            }
        });
    }

    /**
     * A failed read is logged and swallowed, and the flow continues with whatever was read. If
     * record 05 throws, file 07 is not read, and both keep their earlier values, which are null on
     * the first read.
     */
    private void readCardBasicInfo(CardState cardState) {
        try {
            cardState.setFor05Meta(cardClient.selectRecord05());
            cardState.setFci07Meta(cardClient.selectFile07());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Mutable record for one tap, passed through every stage and finally handed to the result
     * fragment. Its fields are written on the io thread and read by the UI after the state is
     * posted.
     */
    public static class CardState {

        private byte[] cardId = new byte[0];                                /* 卡id */
        private boolean isLocked = false;                                   /* 卡状态是否为锁定 */
        private Fci15Meta meta15 = null;
        private Fci07Meta fci07Meta = null;
        private RecordFor05Meta for05Meta = null;
        private ApiV1Response<RandomResponse> submitCardResponse;
        private String random;
        private String tagId;
        private String macRandom;
        private String userId;
        /**
         * The view model writes the Result fields directly, because they are package-private.
         */
        Result result = new Result();

        /**
         * True when the formatted hex ID begins with the fixed prefix. For example, a formatted ID
         * of "3104890031234567" passes.
         */
        public boolean isStudent(){
            String formatCardId = getFormatCardId(cardId);
            return formatCardId.startsWith("310489003");
        }

        public void setUserId(String userId) {

            this.userId = userId;
        }

        public Result getResult() {
            return result;
        }

        public String getUserId() {
            return userId;
        }

        /**
         * Clears only the lock flag, the FCI and the card ID. The random, tag ID, server replies
         * and result keep their values.
         */
        public void reset(){
            isLocked = false;
            meta15 = null;
            cardId = new byte[0];
        }

        public Fci07Meta getFci07Meta() {
            return fci07Meta;
        }

        public void setFci07Meta(Fci07Meta fci07Meta) {
            this.fci07Meta = fci07Meta;
        }

        public RecordFor05Meta getFor05Meta() {
            return for05Meta;
        }

        public void setFor05Meta(RecordFor05Meta for05Meta) {
            this.for05Meta = for05Meta;
        }

        public String getRandom() {
            return random;
        }

        public void setRandom(String random) {
            this.random = random;
        }

        public String getTagId() {
            return tagId;
        }

        public void setTagId(String tagId) {
            this.tagId = tagId;
        }

        public byte[] getCardId() {
            return cardId;
        }

        public void setCardId(byte[] cardId) {
            this.cardId = cardId;
        }

        public boolean isLocked() {
            return isLocked;
        }

        public void setLocked(boolean locked) {
            isLocked = locked;
        }

        public Fci15Meta getMeta15() {
            return meta15;
        }

        /**
         * Also sets cardId from the FCI, so meta15 must be non-null.
         */
        public void setMeta15(Fci15Meta meta15) {
            this.meta15 = meta15;
            this.cardId = meta15.getId();
        }

        public static class Result {

            boolean isSuccess = false;
            String message = "";

            public boolean isSuccess() {
                return isSuccess;
            }

            public String getMessage() {
                return message;
            }
        }

        /**
         * Same rule as the view model's getFormatCardId. readCardFlow compares its output with the
         * expected card ID.
         */
        private String getFormatCardId(byte[] id){
            String hexId = HexUtils.bytesToHex(id);
            if (hexId.startsWith("0")){
                hexId = hexId.substring(1);
            }
            return hexId;
        }

    }


}
