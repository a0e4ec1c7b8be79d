/*
 * Parcelable record of one card: id, card number, nickname, two display time strings and an int
 * status that defaults to SMART_CARD_STATUS_DEFAULT. CREATOR rebuilds it through the Parcel
 * constructor, which reads fields in exactly the order writeToParcel writes them. getCardNoToShow
 * formats the stored number into space-separated groups of four without changing the field.
 */
package com.lansalix.metrolib.smartcard.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lansalix.metrolib.constant.ISmartCardConstant;

public class SmartCardModel implements ISmartCardConstant, Parcelable{

    public SmartCardModel(){}

    /**
     * The order must match writeToParcel: five strings, then the int status. Reordering either
     * side would put values into the wrong fields.
     */
    protected SmartCardModel(Parcel in) {
        id = in.readString();
        cardNo = in.readString();
        nickName = in.readString();
        createTimeShow = in.readString();
        updateTimeShow = in.readString();
        status = in.readInt();
    }

    /**
     * Leaves id and nickName null.
     */
    public SmartCardModel(String cardNo, String cTime, String uTime, int status) {
        this.cardNo = cardNo;
        this.createTimeShow = cTime;
        this.updateTimeShow = uTime;
        this.status = status;
    }

    public static final Creator<SmartCardModel> CREATOR = new Creator<SmartCardModel>() {
        @Override
        public SmartCardModel createFromParcel(Parcel in) {
            return new SmartCardModel(in);
        }

        @Override
        public SmartCardModel[] newArray(int size) {
            return new SmartCardModel[size];
        }
    };

    private String id;
    private String cardNo;
    private String nickName;
    private String createTimeShow;
    private String updateTimeShow;
    private int status = SMART_CARD_STATUS_DEFAULT;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(cardNo);
        dest.writeString(nickName);
        dest.writeString(createTimeShow);
        dest.writeString(updateTimeShow);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCardNo() {
        return cardNo;
    }

    /**
     * Strips spaces, then inserts a space after every fourth character, working from the highest
     * position down so earlier offsets don't shift. "1234567890123456" (length 16, idx 4 reduced
     * to 3) becomes "1234 5678 9012 3456", and length 10 (idx 2) gives "1234 5678 90". The
     * decrement for exact multiples of four avoids a trailing space, and null or empty input is
     * returned unchanged.
     */
    public String getCardNoToShow(){
        if(TextUtils.isEmpty(cardNo)){
            return cardNo;
        }
        try{
            StringBuilder sbNumber = new StringBuilder(cardNo.replace(" ", ""));
            int lim = sbNumber.length();
            int idx = lim/4;
            if(sbNumber.length()%4 == 0){
                idx--;
            }
            for (; idx > 0; idx--) {
                sbNumber = sbNumber.insert(idx * 4, " ");
            }
            return sbNumber.toString();
        } catch (Exception e){
            return cardNo;
        }
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCreateTimeShow() {
        return createTimeShow;
    }

    public void setCreateTimeShow(String createTimeShow) {
        this.createTimeShow = createTimeShow;
    }

    public String getUpdateTimeShow() {
        return updateTimeShow;
    }

    public void setUpdateTimeShow(String updateTimeShow) {
        this.updateTimeShow = updateTimeShow;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }



    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
