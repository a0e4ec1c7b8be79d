/*
 * Reads a student card over NFC with SmartCardClient on an IO thread and emits one CardState on
 * the main thread, but only if the card id has the expected student prefix. Every failure or
 * rejection becomes a user message on the toast subject rather than a stream error. The stream
 * then completes without emitting. CardState combines the file metadata read from the card into a
 * card id, a name and an ID-card string.
 */
package com.lansalix.metrolib.studentcard.bind;

import android.nfc.Tag;

import androidx.lifecycle.ViewModel;

import com.lansalix.metrolib.studentcard.detech.common.HexUtils;
import com.lansalix.metrolib.studentcard.detech.common.SmartCardClient;
import com.lansalix.metrolib.studentcard.detech.exception.NotSupportCardException;
import com.lansalix.metrolib.studentcard.detech.exception.WalletSelectLockedException;
import com.lansalix.metrolib.studentcard.detech.meta.Fci07Meta;
import com.lansalix.metrolib.studentcard.detech.meta.Fci15Meta;
import com.lansalix.metrolib.studentcard.detech.meta.RecordFor05Meta;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

public class StudentCardBindViewModel extends ViewModel {

    /**
     * Replaced with a new client for each tag on every read.
     */
    private SmartCardClient cardClient;
    /**
     * Replays the latest message to each new subscriber and starts with "", which the activity
     * ignores.
     */
    private final BehaviorSubject<String> toast = BehaviorSubject.createDefault("");

    /**
     * Messages are delivered on the main thread, so subscribers can show them on the UI directly.
     */
    public Observable<String> toast() {
        return toast.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Card I/O runs on the IO scheduler and results arrive on the main thread; each subscription
     * reads the card again.
     */
    public Observable<CardState> readState(Tag tag) {
        return readCardFlow(tag).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The getters dereference meta15 and fci07Meta, so they must only be called after the setters
     * have filled them, as readCardFlow does before it emits.
     */
    public static class CardState {
        private Fci15Meta meta15 = null;
        private Fci07Meta fci07Meta = null;
        private RecordFor05Meta for05Meta = null;

        public void setMeta15(Fci15Meta meta15) {
            this.meta15 = meta15;
        }

        public void setFci07Meta(Fci07Meta fci07Meta) {
            this.fci07Meta = fci07Meta;
        }

        public void setFor05Meta(RecordFor05Meta for05Meta) {
            this.for05Meta = for05Meta;
        }

        public String getCardId() {
            return getFormatCardId(meta15.getId());
        }

        public String getName() {
            byte[] bytes = fci07Meta.getStudentName();
            return HexUtils.bytesToString(bytes);
        }

        /**
         * For example, hex "0310489003..." loses its leading zero to become "310489003..." and
         * passes the check.
         */
        public boolean isStudent() {
            String cid = getFormatCardId(meta15.getId());
            return cid.startsWith("310489003");
        }

        public String getSfz() {
            byte[] bytes = fci07Meta.getStudentIDCard();
            return HexUtils.bytesToString(bytes);
        }

        /**
         * Converts the bytes to hex and drops at most one leading '0': bytes 0x03 0x10 give "0310"
         * and then "310", while "0010" becomes "010".
         */
        private String getFormatCardId(byte[] byteCid) {
            String cid = HexUtils.bytesToHex(byteCid);
            if (cid.startsWith("0")) {
                return cid.substring(1);
            } else {
                return cid;
            }
        }
    }

    private Observable<CardState> readCardFlow(Tag tag) {
        // Created once per readCardFlow call rather than per subscription, so resubscribing to the
        // same Observable refills the same object.
        CardState cardState = new CardState();
        return Observable.create(new ObservableOnSubscribe<CardState>() {
            @Override
            public void subscribe(ObservableEmitter<CardState> emitter) throws Exception {
                try {
                    // The card is read in order: prepare, select, select again (only the second
                    // result is kept), record 05, then file 07. Any step may throw, and the catch
                    // blocks below map each exception to a message.
                    cardClient = new SmartCardClient(tag);
                    cardClient.prepare();
                    cardClient.select();
                    {
                        Fci15Meta fci15Meta = cardClient.select();
                        cardState.setMeta15(fci15Meta);
                        RecordFor05Meta for05Meta = cardClient.selectRecord05();
                        cardState.setFor05Meta(for05Meta);
                        Fci07Meta fci07Meta = cardClient.selectFile07();
                        cardState.setFci07Meta(fci07Meta);
                        if (cardState.isStudent()) {
                            emitter.onNext(cardState);
                        } else {
                            // A card that is not a student card produces only a message, so the
                            // activity's success handler never runs for it.
                            toast.onNext("您贴的卡片卡种暂不支持，请核对！");
                        }
                    }
                } catch (WalletSelectLockedException e) {
                    // A locked wallet gets its own message, which tells the user to bind by
                    // entering the student's information by hand.
                    toast.onNext("此卡已被锁定，无法通过NFC绑定，请通过录入学生信息进行绑定。");
                } catch (NotSupportCardException ex) {
                    toast.onNext("您贴的卡片卡种暂不支持，请核对！");
                } catch (Exception ex) {
                    // Any other exception gets a generic retry message, so nothing from inside the
                    // try reaches onError.
                    toast.onNext("读取失败，请重试！");
                } finally {
                    // Completing in finally ends the stream after at most one emission, whatever
                    // the outcome.
                    emitter.onComplete();
                }
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                toast.onNext("读取失败，请重试！");
            }
        });
    }


}
