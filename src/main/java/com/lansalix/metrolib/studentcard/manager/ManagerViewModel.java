/*
 * Exposes the two student card requests as Observables. Each one builds a form with ApiFormBuilder
 * and sends it through StudentApiService. It reduces the ApiV1Response to what the screen needs,
 * does the work on the io scheduler and delivers results on the main thread, so subscribers can
 * touch views directly.
 */
package com.lansalix.metrolib.studentcard.manager;

import androidx.lifecycle.ViewModel;

import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.sharedata.model.ApiV1Response;
import com.torderix.router.IAppBaseConfig;
import com.lansalix.metrolib.studentcard.common.ApiFormBuilder;
import com.lansalix.metrolib.studentcard.common.StudentApiService;
import com.lansalix.metrolib.studentcard.model.StudentCardListBody;
import com.lansalix.metrolib.studentcard.model.StudentCardListBody.StudentCardItem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ManagerViewModel extends ViewModel {
    private final StudentApiService studentApiService;

    public ManagerViewModel() {
        // The service is looked up once per ViewModel instance against the HTTPS base URL prefix.
        studentApiService = HttpReqManager.getInstance().getService(StudentApiService.class, IAppBaseConfig.WEB_BASE_URL_PREFIX_HTTPS);
    }

    public Observable<List<StudentCardItem>> fetchCardList(String userId) {
        ApiFormBuilder apiFormBuilder = new ApiFormBuilder();
        apiFormBuilder.addDataParams("userId", userId, false);
        return studentApiService.fetchCardList(apiFormBuilder.build())
                .map(new Function<ApiV1Response<StudentCardListBody>, List<StudentCardItem>>() {
                    @Override
                    public List<StudentCardItem> apply(ApiV1Response<StudentCardListBody> v1Response) throws Exception {
                        // An unsuccessful response becomes an empty list, not an error, so the
                        // screen shows no cards. In RxJava 2 a null body throws, and a null list
                        // returned from map arrives as an onError NullPointerException.
                        if (v1Response.getSuccess()) {
                            return v1Response.getBody().getStudCardNews();
                        } else {
                            return new ArrayList<>();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The form carries userId and the card's recordId. A server refusal arrives as false, while
     * transport or parsing failures arrive through onError.
     */
    public Observable<Boolean> unbind(StudentCardListBody.StudentCardItem item, String userId) {
        ApiFormBuilder apiFormBuilder = new ApiFormBuilder();
        apiFormBuilder.addDataParams("userId", userId, false);
        apiFormBuilder.addDataParams("recordId", item.getRecordId(), false);
        return studentApiService.unbind(apiFormBuilder.build())
                .map(new Function<ApiV1Response<Object>, Boolean>() {
                    @Override
                    public Boolean apply(ApiV1Response<Object> response) throws Exception {
                        return response.getSuccess();
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
