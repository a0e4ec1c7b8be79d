// Stand-in for the Beijing ride-code SDK (com.ruubypay.subwaycode.sdk): a private SDK no registry serves.
package com.ruubypay.subwaycode.sdk.session.qrcode.callback;

import com.ruubypay.subwaycode.sdk.session.qrcode.model.res.RPPayChannelBean;
import java.util.ArrayList;

public interface GetAllPayChannelListCallBack {
    void onSuccess(ArrayList<RPPayChannelBean> signedChannels, ArrayList<RPPayChannelBean> otherChannels);

    void onFailure(int code, String message);
}
