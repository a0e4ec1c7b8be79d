package com.torderix.yisdk.webview.common.model;

/**
 * The page asks for a ride code: its encrypted params, user, card, token params, whether a code is
 * wanted, and the page functions that get the answer.
 */
public class GetInfoAction extends BaseAction {
    public String qrEncryptedParams;
    public String userId;
    public String cardId;
    public String qrReqTokenMapParams;
    /**
     * A string, kept exactly as the page sent it.
     */
    public String isQrCode;
    /**
     * These are page function names. handleGetInfo calls them by name, and callJs skips an empty
     * one.
     */
    public String successCallBack;
    public String failCallBack;

    public GetInfoAction(String qrEncryptedParams, String userId, String cardId, String qrReqTokenMapParams,
                         String isQrCode, String successCallBack, String failCallBack) {
        this.qrEncryptedParams = qrEncryptedParams;
        this.userId = userId;
        this.cardId = cardId;
        this.qrReqTokenMapParams = qrReqTokenMapParams;
        this.isQrCode = isQrCode;
        this.successCallBack = successCallBack;
        this.failCallBack = failCallBack;
    }
}
