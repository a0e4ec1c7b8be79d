/*
 * Emits one failure response, code 99999 with a fixed message asking the user to connect to the
 * network and retry, carrying the given, possibly null, entity. requestQrCodeData chooses it when
 * the stored authorization is unusable, offline mode is off and no network is available; the
 * Function argument is not kept.
 */
package draneria.pay;

import com.torderix.draneria.entity.BaseResponseEntity;
import com.torderix.draneria.entity.QRCodeDataEntity;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.functions.Function;

public class NetworkErrorQrCodeSource implements ObservableSource<BaseResponseEntity<QRCodeDataEntity>> {
    private final QRCodeDataEntity entity;

    public NetworkErrorQrCodeSource(Function<?, ?> function, QRCodeDataEntity entity) {
        this.entity = entity;
    }

    @Override
    public void subscribe(Observer<? super BaseResponseEntity<QRCodeDataEntity>> observer) {
        BaseResponseEntity<QRCodeDataEntity> errorEntity = new BaseResponseEntity();
        errorEntity.setResultData(this.entity);
        errorEntity.setResultCode("99999");
        errorEntity.setResultDesc("很抱歉，请码授权失败，请连接网络后重试。");
        observer.onNext(errorEntity);
    }
}
