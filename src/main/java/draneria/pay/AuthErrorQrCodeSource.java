/*
 * Emits one failure response for the QR-code flow when the manager is in offline mode and the
 * stored authorization can't be used. It carries the given entity, which may be null. The error
 * comes from the one handleRefreshError last stored under QRCODEAUTHERROR. If nothing is stored,
 * it falls back to code 99999 and a fixed contact-support message. subscribe only calls onNext; it
 * never completes or signals an error, and the Function argument is not kept.
 */
package draneria.pay;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torderix.draneria.api.ApiException;
import com.torderix.draneria.entity.BaseResponseEntity;
import com.torderix.draneria.entity.QRCodeDataEntity;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.functions.Function;

import draneria.api.SdkUtils;

public class AuthErrorQrCodeSource implements ObservableSource<BaseResponseEntity<QRCodeDataEntity>> {
    private final QRCodeDataEntity entity;

    public AuthErrorQrCodeSource(Function<?, ?> function, QRCodeDataEntity entity) {
        this.entity = entity;
    }

    @Override
    public void subscribe(Observer<? super BaseResponseEntity<QRCodeDataEntity>> observer) {
        String rideCode = SdkUtils.getRideCode("QRCODEAUTHERROR");
        // handleResult in QrCodeManager writes an empty string here after every delivered
        // response, so a stored error is seen only if no response arrived since the last failure.
        ApiException authError = TextUtils.isEmpty(rideCode) ? null : JSON.parseObject(rideCode, ApiException.class);
        if (authError == null) {
            BaseResponseEntity<QRCodeDataEntity> errorEntity = new BaseResponseEntity();
            errorEntity.setResultData(this.entity);
            errorEntity.setResultCode("99999");
            errorEntity.setResultDesc("很抱歉，请码授权失败，请联系客服人员。");
            observer.onNext(errorEntity);
        } else {
            BaseResponseEntity<QRCodeDataEntity> errorEntity = new BaseResponseEntity();
            errorEntity.setResultData(this.entity);
            errorEntity.setResultCode(authError.getCode());
            errorEntity.setResultDesc(authError.getMessage());
            observer.onNext(errorEntity);
        }
    }
}
