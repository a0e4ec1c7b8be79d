// Part of the stand-in backend (see StubServer): the web endpoints: the YX SDK's
// city list (com.torderix.yisdk QrCodeApi), from the table of the cities the SDK serves.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class WebHandler implements StubServer.Handler {

    /** city id → city as the SDK reads it (city_id, city_name, service_scope, service_list: the city's cards). */
    static final String YX_CITIES = "yxsdk.cities";

    @Override
    public void register(Routes routes, State state) {
        Map<String, Map<String, Object>> cities = state.table(YX_CITIES);
        // the city's card is the one the app's ride code uses (bwtconfig.json sdkCardId)
        cities.put("2201", Response.obj("city_id", "2201", "city_name", "长春", "service_scope", "2201",
                "service_list", List.of(Response.obj("card_id", "22010001", "card_name", "地铁乘车码",
                        "card_en_name", "Metro QR Code", "service_scope", "2201"))));

        // Without user_id: every city served; with it the member's request, which needs the encrypted mobile too.
        routes.post("api_v3/sdkv2/member/city/list", req -> {
            String userId = req.param("user_id");
            String mobile = req.param("mobile_phone");
            if (userId != null && !userId.isEmpty() && (mobile == null || mobile.isEmpty())) {
                return Response.fail("1001", "参数错误");
            }
            return Response.ok(Response.obj("city_list", new ArrayList<>(cities.values())));
        });
    }
}
