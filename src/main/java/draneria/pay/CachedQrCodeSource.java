/*
 * Emits the stored authorization as a single success response (code 0000, empty description)
 * without a network call; requestQrCodeData picks it whenever isEntityUsable accepts that entity.
 */
package draneria.pay;

import com.torderix.draneria.entity.BaseResponseEntity;
import com.torderix.draneria.entity.QRCodeDataEntity;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.functions.Function;

public class CachedQrCodeSource implements ObservableSource<BaseResponseEntity<QRCodeDataEntity>> {
    private final QRCodeDataEntity cachedEntity;

    public CachedQrCodeSource(Function<?, ?> function, QRCodeDataEntity entity) {
        this.cachedEntity = entity;
    }

    @Override
    public void subscribe(Observer<? super BaseResponseEntity<QRCodeDataEntity>> observer) {
        BaseResponseEntity<QRCodeDataEntity> directEntity = new BaseResponseEntity();
        // Clearing the flag on the shared entity makes handleResult save it without resetting
        // QRCODEGENCOUNT and QRCODETOTALCOUNT, so codes built from the cache keep counting toward
        // the limit.
        this.cachedEntity.setNeedRefresh(false);
        directEntity.setResultData(this.cachedEntity);
        directEntity.setResultCode("0000");
        directEntity.setResultDesc("");
        observer.onNext(directEntity);
    }
}
