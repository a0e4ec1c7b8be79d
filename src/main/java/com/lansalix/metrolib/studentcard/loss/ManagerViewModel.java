/*
 * Builds form requests for the student card service and returns them as RxJava Observables that do
 * their work on the io scheduler and deliver results on the Android main thread. The service is
 * obtained once, in the constructor, from HttpReqManager. fetchCardList unwraps the response into
 * a plain card list, while loss hands back the raw response for the caller to inspect.
 */
package com.lansalix.metrolib.studentcard.loss;

import androidx.lifecycle.ViewModel;

import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.sharedata.model.ApiV1Response;
import com.torderix.router.IAppBaseConfig;
import com.lansalix.metrolib.studentcard.common.ApiFormBuilder;
import com.lansalix.metrolib.studentcard.common.StudentApiService;
import com.lansalix.metrolib.studentcard.model.StudentCardListBody;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ManagerViewModel extends ViewModel {

    private StudentApiService studentApiService;

    public ManagerViewModel() {
        this.studentApiService = HttpReqManager.getInstance().getService(StudentApiService.class, IAppBaseConfig.WEB_BASE_URL_PREFIX_HTTPS);
    }

    public Observable<List<StudentCardListBody.StudentCardItem>> fetchCardList(String userId) {
        ApiFormBuilder apiFormBuilder = new ApiFormBuilder();
        apiFormBuilder.addDataParams("userId", userId, false);
        // An unsuccessful response becomes an empty list rather than an error, so the screen shows
        // the placeholder row. Network failures still arrive as errors. If a successful body
        // returns a null list, RxJava 2 turns that null into an error as well.
        return studentApiService.fetchCardList(apiFormBuilder.build()).map(new Function<ApiV1Response<StudentCardListBody>, List<StudentCardListBody.StudentCardItem>>() {
            @Override
            public List<StudentCardListBody.StudentCardItem> apply(ApiV1Response<StudentCardListBody> listApiV1Response) throws Exception {
                if (listApiV1Response.getSuccess()) {
                    return listApiV1Response.getBody().getStudCardNews();
                }

                return new ArrayList<>();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the user id and the item's card number, so the item must not be null. Success is left
     * for the subscriber to read from the returned response.
     */
    public Observable<ApiV1Response<Object>> loss(StudentCardListBody.StudentCardItem item, String userId) {
        ApiFormBuilder apiFormBuilder = new ApiFormBuilder();
        apiFormBuilder.addDataParams("userId", userId, false);
        apiFormBuilder.addDataParams("studCardNo", item.getStudCardNo(), false);
        return studentApiService.loss(apiFormBuilder.build()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

}
