package com.torderix.yisdk.service.check;

import com.torderix.qrcode.callback.Functions;
import com.torderix.request.RequestError;
import com.torderix.sdk.error.ErrorCode;
import com.torderix.yisdk.net.api.QrCodeApi;

/**
 * Pre-validates a user's card in a city with the YX server before a code is made: runs onPass when
 * the server agrees, else hands its code and message (or the transport error's) to onFail.
 */
public class PreValidator {

    /**
     * Exactly one of onPass or onFail runs for each answer or error that QrCodeApi delivers.
     */
    public static void preValidate(String userId, String cardId, String cityId, Runnable onPass,
                                   Functions.BiConsumer<String, String> onFail) {
        QrCodeApi.requestCardBinding(userId, cardId, cityId, result -> {
            if (result != null && result.isSuccessfull()) {
                onPass.run();
            } else if (result == null) {
                // A missing body counts as a server exception, so onFail always gets a code and a
                // message.
                onFail.accept(ErrorCode.SERVER_EXCEPTION.getCode(), ErrorCode.SERVER_EXCEPTION.getMessage());
            } else {
                onFail.accept(result.getErrcode(), result.getErrmsg());
            }
        }, error -> {
            if (error instanceof RequestError) {
                onFail.accept(((RequestError) error).getErrorCode(), ((RequestError) error).getErrorMessage());
            } else {
                // Errors other than RequestError carry no code of their own, so they are reported
                // as a server exception.
                onFail.accept(ErrorCode.SERVER_EXCEPTION.getCode(), ErrorCode.SERVER_EXCEPTION.getMessage());
            }
        });
    }
}
