/*
 * Fetches the student menu for a user and reshapes it for the menu screen. getConfiguration sends
 * an optional userId to the HTTPS student service's fetchStudentMenu. It then flattens the
 * returned groups into one item list sorted by numeric grouping and then by sort value, and copies
 * the message, code and success flag into a new response. The request runs on the io scheduler,
 * results arrive on the main thread, and nothing is sent until the returned Observable is
 * subscribed.
 */
package com.lansalix.metrolib.studentcard;

import androidx.lifecycle.ViewModel;

import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.sharedata.model.ApiResponse;
import com.torderix.router.IAppBaseConfig;
import com.lansalix.metrolib.studentcard.common.ApiFormBuilder;
import com.lansalix.metrolib.studentcard.common.StudentApiService;
import com.lansalix.metrolib.studentcard.model.StudentMenuGroup;
import com.lansalix.metrolib.studentcard.model.StudentMenuItem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class StudentCardMenuViewModel extends ViewModel {
    public StudentCardMenuViewModel() {

    }

    public Observable<ApiResponse<List<StudentMenuItem>>> getConfiguration(String user_id) {

        ApiFormBuilder builder = new ApiFormBuilder();

        HashMap<String,String> item = new HashMap<>();

        // A null id sends an empty map rather than a null value.
        if(user_id != null) {
            item.put("userId", user_id);
        }
        return HttpReqManager.getInstance().getService(StudentApiService.class, IAppBaseConfig.WEB_BASE_URL_PREFIX_HTTPS)
                .fetchStudentMenu(
                        item, builder.build())
                .map(new Function<ApiResponse<List<StudentMenuGroup>>, ApiResponse<List<StudentMenuItem>>>() {
                    @Override
                    public ApiResponse<List<StudentMenuItem>> apply(ApiResponse<List<StudentMenuGroup>> response) throws Exception {
                        // flatten the groups into one list sorted by group, then by sort order
                        List<StudentMenuGroup> groups = response.getData();
                        List<StudentMenuItem> items = new ArrayList<>();
                        // A null group list produces an empty item list; a group whose list is
                        // null is skipped.
                        for (int i = 0; groups != null && i < groups.size(); i++) {
                            StudentMenuGroup group = groups.get(i);
                            if (group.getList() != null)
                                items.addAll(group.getList());
                        }

                        Collections.sort(items, new Comparator<StudentMenuItem>() {
                            @Override
                            public int compare(StudentMenuItem o1, StudentMenuItem o2) {
                                // grouping is parsed as an int on every comparison. A null or
                                // non-numeric value throws, which fails the stream and reaches the
                                // subscriber's error consumer.
                                int g1 = Integer.parseInt(o1.getgrouping());
                                int g2 = Integer.parseInt(o2.getgrouping());
                                if (g1 > g2) return 1;
                                else if (g1 == g2) {
                                    // Equal sort values compare as 0, and Collections.sort is
                                    // stable, so items tied on both keys keep their order from the
                                    // groups. Example: (1, 3) sorts before (1, 5), and (2, 1)
                                    // after both.
                                    if (o1.getsort().equals(o2.getsort())) return 0;
                                    return o1.getsort() <= o2.getsort() ? -1 : 1;
                                }
                                return -1;
                            }
                        });
                        // The grouped data is dropped and only the flattened list is sent on, even
                        // when success is false.
                        ApiResponse<List<StudentMenuItem>> result = new ApiResponse<>();
                        result.setData(items);
                        result.setMessage(response.getMessage());
                        result.setCode(response.getCode());
                        result.setSuccess(response.getSuccess());
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
