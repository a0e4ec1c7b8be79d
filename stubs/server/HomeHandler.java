// Part of the stand-in backend (see StubServer): the endpoints of the home, More menu, city picker and ads.
package server;

import static server.Response.data;
import static server.Response.fail;
import static server.Response.obj;
import static server.Response.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Home of city 2201: the banners, middle ads and news of the home page, the rolling and important
 * notices, the city apps, the V3 module groups of "BWTHomePage", the generic home's announcements and
 * binding guide and trip state, the supported cities, and the ad event log the ad module uploads. The ad service
 * itself is a plain stand-in: it keeps what it is sent and serves what the tables hold.
 */
public final class HomeHandler implements StubServer.Handler {

    /** Table "home": "ads" (top banners), "middle" (middle ads), "news", "notices", "apps", "cities" → lists. */
    public static final String HOME = "home";
    /** Table "ad_events": event id → one uploaded ad click or impression (the fields of UpdateAdvertInfo). */
    public static final String AD_EVENTS = "ad_events";
    /** Table "ad_spaces": ad space code → the space (AdvertInfoResponse's fields) with its "advertisements". */
    public static final String AD_SPACES = "ad_spaces";
    /** Table "images_sent": picture name → how many times it was sent. */
    public static final String IMAGES_SENT = "images_sent";
    /** Table "announcements_read": userId → how many announcements that user has read. */
    static final String READ = "announcements_read";

    @Override
    public void register(Routes routes, State state) {
        Map<String, List<Map<String, Object>>> home = state.table(HOME);
        home.put("ads", new ArrayList<>(List.of(
                ad("1", "长春地铁欢迎您", "https://www.city-transit.example/h5/welcome.html", 1),
                ad("2", "乘车码上线", "msx://m.torderix.com/ridecode/easyrun", 2))));
        home.put("middle", new ArrayList<>(List.of(
                obj("id", "m1", "pic", "/img/card_recharge.png", "title", "卡片充值", "url", "", "outurl", "",
                        "synopsis", "长春市民卡在线充值"))));
        List<Map<String, Object>> news = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            news.add(obj("id", String.valueOf(i), "pic", "/img/news" + i + ".png", "name", "地铁资讯" + i,
                    "url", "/news/" + i + ".html", "synopsis", "长春地铁第" + i + "条资讯"));
        }
        home.put("news", news);
        home.put("notices", new ArrayList<>(List.of(
                notice("1号线运营时间调整", "/notice/1.html", "1号线末班车延后至22:30", false),
                notice("2号线部分站点临时封闭", "/notice/2.html", "因施工，2号线部分出入口临时封闭", true),
                notice("失物招领公告", "/notice/3.html", "请失主到服务中心认领", false))));
        home.put("apps", new ArrayList<>(List.of(
                obj("id", "1", "name", "长春公交", "iconUrl", "/img/bus.png", "vdescribe", "实时公交查询"))));
        home.put("cities", new ArrayList<>(List.of(
                city(2201, "220100", "长春", "changchun", "cc", 1),
                city(2202, "220200", "吉林", "jilin", "jl", 2))));
        state.<Object>table(SessionHandler.MODULES).put("BWTHomePage", homeGroups());
        Map<String, Map<String, Object>> spaces = state.table(AD_SPACES);
        spaces.put("MSX_KP_00001", space("MSX_KP_00001", "2", advert("801", 31, "/img/ad_splash.png", "", 1)));
        spaces.put("MSX_BN_00001", space("MSX_BN_00001", "1", advert("802", 32, "/img/ad_bn1.png", "msx://m.torderix.com/city/list", 2),
                advert("803", 33, "/img/ad_bn2.png", "msx://m.torderix.com/message/type", 1)));
        spaces.put("MSX_TC_00001", space("MSX_TC_00001", "3", advert("804", 34, "/img/ad_popup.png", "", 1)));

        // the ad spaces asked for (BannerApi.getAdvertInfo: city_id, adspace_codes[]) that the city has
        routes.post("ad/advertisement/adspaceInfo", req -> {
            JsonElement codes = req.json().get("adspace_codes");
            if (codes == null || !codes.isJsonArray()) {
                return fail("0001", "adspace_codes 不能为空");
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonElement code : (JsonArray) codes) {
                Map<String, Object> space = req.state().<Map<String, Object>>table(AD_SPACES).get(code.getAsString());
                if (space != null && String.valueOf(space.get("city_id")).equals(req.param("city_id"))) {
                    out.add(withImageHost(space, "http://" + req.header("Host")));
                }
            }
            return ok(out);
        });

        // the ads' pictures (img/, and the upload/ad/ pictures the app names): a plain image of the asked-for name's
        // colour (how often each was sent is kept)
        Routes.Route picture = req -> {
            req.state().<Integer>table(IMAGES_SENT).merge(req.pathParam("name"), 1, Integer::sum);
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(75, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(new java.awt.Color(req.pathParam("name").hashCode() & 0xffffff));
            g.fillRect(0, 0, 75, 30);
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", png);
            return Response.bytes("image/png", png.toByteArray());
        };
        routes.get("img/{name}", picture);
        routes.get("upload/ad/{name}", picture);

        // top and middle ads and news of the home page (HomeService: data.ads / adsmiddle / news)
        routes.get("micro/other/home/query/advertise/list", req -> {
            Map<String, List<Map<String, Object>>> t = req.state().table(HOME);
            return data(obj("ads", t.get("ads"), "adsmiddle", t.get("middle"), "news", t.get("news")));
        });

        // rolling notices and the important ones shown as a dialog (NoticeBoardModel)
        routes.get("micro/other/app/important/notice", req -> {
            List<Map<String, Object>> roll = new ArrayList<>();
            List<Map<String, Object>> important = new ArrayList<>();
            for (Map<String, Object> n : req.state().<List<Map<String, Object>>>table(HOME).get("notices")) {
                roll.add(n);
                if ("重要".equals(n.get("important"))) {
                    important.add(n);
                }
            }
            return data(obj("rollNoticeMessage", roll, "importantNotice", important,
                    "settingItems", obj("rolling_speed", "3")));
        });

        // the notice list (NoticeActivity: data[{id, name, url, synopsis, updatedate}])
        routes.get("invoices/get_news/notice", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            int id = 1;
            for (Map<String, Object> n : req.state().<List<Map<String, Object>>>table(HOME).get("notices")) {
                rows.add(obj("id", String.valueOf(id++), "name", n.get("name"), "url", n.get("url"),
                        "synopsis", n.get("synopsis"), "updatedate", n.get("updateDate")));
            }
            return data(rows);
        });

        // the city's other apps (TypeInfoModel: hint, data[{id, name, iconUrl, vdescribe}])
        routes.get("invoices/common/appInfo/v2/queryAppInfoList",
                req -> obj("hint", "", "data", req.state().<List<Map<String, Object>>>table(HOME).get("apps")));

        // announcements of the generic home (NoticeResult: rows, ann_chg); unread until the user has fetched them once
        routes.post("app/msg/announcement/query", req -> {
            List<Map<String, Object>> notices = req.state().<List<Map<String, Object>>>table(HOME).get("notices");
            State.Account account = req.account();
            Map<String, Integer> read = req.state().table(READ);
            int seen = account == null ? 0 : read.getOrDefault(account.userId, 0);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = 0; i < notices.size(); i++) {
                Map<String, Object> n = notices.get(i);
                rows.add(obj("msgContent", n.get("name"), "publishTime", n.get("updateDate").toString().replace('-', '/') + " 08:00:00",
                        "readStatus", i < seen ? 1 : 0));
            }
            if (account != null) {
                read.put(account.userId, notices.size());
            }
            return ok(obj("rows", rows, "ann_chg", System.currentTimeMillis()));
        });

        // the signed-in user's trip state on the home page: 1103 with the unpaid trip (PayHandler's trips,
        // state 1), 1104 while a trip is open (the ride-code handler's "wallet.inTrip"), else no trip
        routes.post("app/trip/userTripStatus", req -> {
            State.Account account = req.account();
            if (account == null) {
                return Response.tokenOverdue();
            }
            for (Map<String, Object> t : PayHandler.travels(account)) {
                if ("1".equals(String.valueOf(t.get("state")))) {
                    Map<String, Object> out = ok(obj("trip_no", String.valueOf(t.get("travelId")), "oper_status", "1"));
                    out.put("errcode", "1103");
                    out.put("errmsg", "您有未支付的行程订单，请先完成支付");
                    return out;
                }
            }
            if (Boolean.TRUE.equals(account.extra.get("wallet.inTrip"))) {
                Map<String, Object> out = ok(obj("trip_no", "", "oper_status", "0"));
                out.put("errcode", "1104");
                out.put("errmsg", "您有未结束的行程");
                return out;
            }
            return ok(obj("trip_no", "", "oper_status", ""));
        });

        // real-name binding guide: shown while the signed-in user has no real name on the account
        routes.post("app/account/bindCardGuide", req -> {
            State.Account account = req.account();
            if (account == null) {
                return Response.tokenOverdue();
            }
            boolean guide = account.realName == null || account.realName.isEmpty();
            return ok(obj("isBind", guide, "tips", guide ? "完成实名认证后即可使用乘车码" : ""));
        });

        // opened cities (SupportCityResult: chg_time, supportCityInfos)
        routes.post("app/home/getSupportCityInfo", req -> {
            List<Map<String, Object>> cities = req.state().<List<Map<String, Object>>>table(HOME).get("cities");
            if (cities == null || cities.isEmpty()) {
                return fail("0001", "暂无开通城市");
            }
            return ok(obj("chg_time", System.currentTimeMillis(), "supportCityInfos", cities,
                    "downloadCityInfos", Collections.emptyList()));
        });

        // ad click and impression logs (BannerApi.updateLogs: app_application_type, advertisements[])
        routes.post("ad/advertisement/adEventNotice", req -> {
            JsonElement list = req.json().get("advertisements");
            if (list == null || !list.isJsonArray() || ((JsonArray) list).size() == 0) {
                return fail("0001", "advertisements 不能为空");
            }
            Map<String, Object> events = req.state().table(AD_EVENTS);
            for (JsonElement e : (JsonArray) list) {
                JsonObject o = e.getAsJsonObject();
                events.put(req.state().nextId(), obj("app_application_type", req.param("app_application_type"),
                        "advertisement_id", str(o, "advertisement_id"), "adspace_code", str(o, "adspace_code"),
                        "event_type", str(o, "event_type"), "event_time", str(o, "event_time")));
            }
            return ok();
        });
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Map<String, Object> ad(String id, String title, String url, int adtype) {
        return obj("id", id, "pic", "/img/banner" + id + ".png", "title", title, "url", url, "synopsis", title, "adtype", adtype);
    }

    @SafeVarargs
    private static Map<String, Object> space(String code, String type, Map<String, Object>... adverts) {
        return obj("adspace_code", code, "adspace_id", code, "adspace_type", type, "city_id", "2201", "carousel_number", 5,
                "carousel_interval", 3, "update_interval", 3600, "auto_close_second", 3, "auto_user_close_type", "1",
                "adspace_wide", 750, "adspace_high", 300, "advertisements", new ArrayList<>(List.of(adverts)));
    }

    /** The space as answered: its pictures' paths made full addresses on the host the app asked. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> withImageHost(Map<String, Object> space, String host) {
        Map<String, Object> copy = new java.util.LinkedHashMap<>(space);
        List<Map<String, Object>> adverts = new ArrayList<>();
        for (Map<String, Object> a : (List<Map<String, Object>>) space.get("advertisements")) {
            Map<String, Object> ad = new java.util.LinkedHashMap<>(a);
            ad.put("resource_upload_patch", host + a.get("resource_upload_patch"));
            adverts.add(ad);
        }
        copy.put("advertisements", adverts);
        return copy;
    }

    private static Map<String, Object> advert(String id, int materiel, String pic, String link, int sort) {
        return obj("advertisement_id", id, "ad_materiel_id", materiel, "resource_upload_patch", pic, "jump_link", link,
                "sort_no", sort, "display_type", 0, "materiel_type", "1", "effective_time", "2020-01-01 00:00:00",
                "expiry_time", "2099-12-31 23:59:59");
    }

    private static Map<String, Object> notice(String name, String url, String synopsis, boolean important) {
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        return obj("name", name, "url", url, "synopsis", synopsis, "important", important ? "重要" : "通知", "updateDate", date);
    }

    private static Map<String, Object> city(int id, String code, String name, String pinyin, String abbr, int sort) {
        return obj("city_id", id, "city_code", code, "city_name", name, "city_pinyin", pinyin, "city_pyabbr", abbr,
                "city_sort", sort, "is_show", true, "city_type", 0);
    }

    /** The module groups of the container home (ModuleGroupV3: app_associate is the layout type), and the generic home's Wi-Fi module. */
    private static List<Map<String, Object>> homeGroups() {
        List<Map<String, Object>> menu = List.of(
                item("scan", "扫一扫", "msx://m.torderix.com/scan/index"),
                item("message", "消息", "msx://m.torderix.com/message/type"),
                item("ridecode", "乘车码", "msx://m.torderix.com/ridecode/easyrun"),
                item("city", "切换城市", "msx://m.torderix.com/city/list"));
        return new ArrayList<>(List.of(
                obj("group_id", 1, "group_name", "常用服务", "app_associate", 2, "item_list", menu),
                obj("group_id", 2, "group_name", "首页广告", "app_associate", 1, "source", "sy_gg", "ads_id", "MSX_BN_00001"),
                // the Wi-Fi function (module code 00000000002) that turns on the generic home's Wi-Fi button; as a module
                // of the generic home's list (ModuleInfo), no group of the container home (app_associate 0)
                obj("city_id", 2201, "module_code", "00000000002", "module_name", "WiFi", "module_template", "0",
                        "module_url", "", "is_show", true, "is_enable", true, "app_associate", 0)));
    }

    private static Map<String, Object> item(String code, String name, String url) {
        return obj("item_code", code, "item_name", name, "item_url", url, "item_icon", "/img/" + code + ".png", "is_show", true,
                "is_enable", true);
    }
}
