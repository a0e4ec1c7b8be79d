/*
 * Shows native UI on request from web content: toasts, alert, confirm and prompt dialogs, an
 * action sheet, a loading indicator, and date and time pickers. Each method reads its options from
 * the JSON argument and builds the UI on the WebView's context. For dialogs and pickers the reply
 * comes from their listeners, so it arrives when the user acts, not when the method returns.
 * Button clicks report success, with the chosen index where there are several; dismissing or
 * cancelling reports failure with "用户取消". The picker methods parse an optional initial value from
 * a datetime string and call two private helpers that forward to BasisTimesUtils; pickDateTime
 * chains the date picker into the time picker.
 */
package com.torderix.jsbridge.api;

import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.torderix.jsbridge.IWebContainer;
import com.torderix.jsbridge.annotation.JsNativeMethod;
import com.torderix.jsbridge.bridge.Callback;
import com.torderix.jsbridge.bridge.IBridgeImpl;
import com.torderix.jsbridge.log.JsLogger;
import com.torderix.jsbridge.util.BasisTimesUtils;
import com.torderix.jsbridge.util.JsonUtil;
import com.torderix.jsbridge.view.dialog.PromptDialog;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.dialog.BwtActionSheetDialog;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 显示UI控件的api，包括弹框、loading等等
 */
public class UIApi implements IBridgeImpl {

    private static final String MODULE_NAME = "ui";

    /**
     * 显示toast
     *
     * @param container JsBridge容器对象
     * @param webView   WebView对象
     * @param jsonParam JS中传递过来的json数据{
     *                  message:消息内容
     *                  duration: 显示时长, short / long
     *                  }
     * @param callback  assistwv端，通知JS端回调方法的call port
     */
    @JsNativeMethod
    public static void toast(IWebContainer container, final WebView webView,
                             JSONObject jsonParam, Callback callback) {

        JsLogger.json(jsonParam);
        // A missing message or duration becomes an empty string; duration is matched without
        // regard to case.
        String message = jsonParam.optString("message");
        String duration = jsonParam.optString("duration");
        if ("long".equalsIgnoreCase(duration)) {
            ToastUtil.showToast(webView.getContext(), message);
        } else {
            ToastUtil.showToast(webView.getContext(), message);
        }
        // Success is sent as soon as the toast is requested.
        callback.applySuccess();
    }

    /**
     * 弹出提示框,一个按钮
     *
     * @param container JsBridge容器对象
     * @param webView   WebView对象
     * @param jsonParam JS中传递过来的json数据{
     *                  title:标题
     *                  message:消息内容
     *                  buttonName:按钮显示
     *                  cancelable:是否可取消，
     *                  }
     * @param callback  assistwv端，通知JS端回调方法的call port
     */
    @JsNativeMethod
    public static void alert(IWebContainer container, final WebView webView,
                             JSONObject jsonParam, final Callback callback) {

        JsLogger.json(jsonParam);
        String title = jsonParam.optString("title");
        String message = jsonParam.optString("message");
        String btnLabels = jsonParam.optString("buttonName");
        // cancelable is true only for the exact value 1. optInt returns 0 when the key is absent,
        // so an alert is not cancelable by default, unlike prompt and actionSheet, which default
        // to 1.
        boolean cancelable = 1 == jsonParam.optInt("cancelable");

        // The single button label is wrapped in a one-element array, and its click reports success
        // with no data.
        BwtAlertDialog dialog = new BwtAlertDialog.Builder(webView.getContext())
                .setTitle(title)
                .setMessage(message)
                .setButtons(new String[]{btnLabels}, new DialogInterface
                        .OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int index) {
                        callback.applySuccess();
                    }
                }).create();
        // The listener is set on the built dialog, since create() has already returned it; any
        // dismissal sends the "用户取消" failure.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callback.applyFail("用户取消");
            }
        });
        // The flag is applied before show, so back-key handling follows it from the first frame.
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**
     * 弹出提示框,至少两个个按钮
     *
     * @param container JsBridge容器对象
     * @param webView   WebView对象
     * @param jsonParam JS中传递过来的json数据{
     *                  title:标题
     *                  message:消息内容
     *                  buttonLabels:按钮显示名称
     *                  cancelable:是否可取消，
     *                  }
     * @param callback  assistwv端，通知JS端回调方法的call port
     */
    @JsNativeMethod
    public static void confirm(IWebContainer container, final WebView webView,
                               JSONObject jsonParam, final Callback callback) {

        JsLogger.json(jsonParam);
        String title = jsonParam.optString("title");
        String message = jsonParam.optString("message");
        // buttonLabels is read as a JSON array and converted to a String array; casting null to
        // String[] picks that overload of parseJSONArray.
        String[] btnLabels = JsonUtil.parseJSONArray(jsonParam.optJSONArray("buttonLabels")
                , (String[]) null);
        boolean cancelable = 1 == jsonParam.optInt("cancelable");

        BwtAlertDialog dialog = new BwtAlertDialog.Builder(webView.getContext())
                .setTitle(title)
                .setMessage(message)
                .setButtons(btnLabels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, Object> map = new HashMap<>();
                        // which is the index the dialog hands to the listener for the clicked
                        // button, returned unchanged.
                        map.put("which", which);
                        callback.applySuccess(map);
                    }
                }).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callback.applyFail("用户取消");
            }
        });
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**
     * 弹出提示框,可输入文本
     *
     * @param container JsBridge容器对象
     * @param webView   WebView对象
     * @param jsonParam JS中传递过来的json数据 {
     *                  *                "title": 标题,
     *                  *                "hint": 对话框提示,
     *                  *                "text": 默认文本内容
     *                  *                "lines": 默认行数,
     *                  *                "maxLength": 文本内容最大长度,
     *                  *                "cancelable": 是否可取消, 0,不可取消    1,可取消
     *                  *                "buttonLabels":按钮显示
     *                  * }
     * @param callback  assistwv端，通知JS端回调方法的call port
     */
    @JsNativeMethod
    public static void prompt(IWebContainer container, final WebView webView,
                              JSONObject jsonParam, final Callback callback) {

        JsLogger.json(jsonParam);
        // A missing title, hint or text defaults to an empty string.
        final String title = jsonParam.optString("title", "");
        String hit = jsonParam.optString("hint", "");
        String text = jsonParam.optString("text", "");
        // lines and maxLength are read as strings and then parsed, so the JSON number 3 and the
        // string "3" both give 3. Defaults are 1 and 10000. A non-numeric value makes parseInt
        // throw NumberFormatException before any dialog is built.
        int lines = Integer.parseInt(jsonParam.optString("lines", "1"));
        int maxLength = Integer.parseInt(jsonParam.optString("maxLength", "10000"));
        // 默认为1，可取消
        boolean cancelable = 1 == jsonParam.optInt("cancelable", 1);
        String[] btnLabels = JsonUtil.parseJSONArray(jsonParam.optJSONArray("buttonLabels")
                , (String[]) null);


        // The builder takes the hint, initial text, line count and length limit; the click
        // listener reads the edited text back from the dialog.
        final PromptDialog dialog = new PromptDialog.Builder(webView.getContext())
                .setTitle(title)
                .setHit(hit)
                .setText(text)
                .setLines(lines)
                .setMaxLength(maxLength)
                .setButtons(btnLabels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, Object> map = new HashMap<>();
                        // The listener's dialog argument is cast to PromptDialog to read the typed
                        // text, which requires the click to be delivered with the prompt dialog
                        // itself.
                        map.put("text", ((PromptDialog) dialog).getEditTextContent());
                        // The button position is returned under "index", whereas confirm and
                        // actionSheet use "which".
                        map.put("index", which);
                        callback.applySuccess(map);
                    }
                }).create();
        dialog.setCancelable(cancelable);
        // Only cancellation, such as the back key while cancelable, reports failure here; a
        // dismiss that follows a button click does not trigger this listener.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.applyFail("用户取消");
            }
        });

        dialog.show();


    }

    /**
     * 显示loading框；
     *
     * @param container JsBridge容器对象
     * @param webView   WebView对象
     * @param jsonParam JS中传递过来的json数据{
     *                  message:文字提示内容
     *                  }
     * @param callback  assistwv端，通知JS端回调方法的call port
     */
    @JsNativeMethod
    public static void showWaiting(IWebContainer container, WebView webView,
                                   JSONObject jsonParam, Callback callback) {
        JsLogger.json(jsonParam);
        // The message defaults to "加载中..." when absent.
        String content = jsonParam.optString("message", "加载中...");
        // The loading dialog is provided by BaseActivity, so any other current activity gets a
        // failure reply with an empty message and nothing is shown.
        if (container.getCurActivity() instanceof BaseActivity) {
            ((BaseActivity) container.getCurActivity()).showLoadingDialog("", content);
            callback.applySuccess();
        } else {
            callback.applyFail("");
        }
    }

    /**
     * 关闭loading框
     *
     * @param container JsBridge容器对象
     * @param webView   WebView对象
     * @param jsonParam JS中传递过来的json数据{
     *                  }
     * @param callback  assistwv端，通知JS端回调方法的call port
     */
    @JsNativeMethod
    public static void closeWaiting(IWebContainer container, WebView webView,
                                    JSONObject jsonParam, Callback callback) {

        JsLogger.json(jsonParam);
        // Has the same BaseActivity requirement as showWaiting; any other activity type gets an
        // empty failure reply.
        if (container.getCurActivity() instanceof BaseActivity) {
            ((BaseActivity) container.getCurActivity()).dismissLoadingDialog();
            callback.applySuccess();
        } else {
            callback.applyFail("");
        }

    }

    /**
     * 弹出操作菜单
     *
     * @param container JsBridge容器对象
     * @param webView   WebView对象
     * @param jsonParam JS中传递过来的json数据 {
     *                  "items":["弹出项1和4个字", "弹出项2", "弹出项..."],
     *                  "cancelable": 0,不可取消	，1，可取消
     *                  }
     * @param callback  assistwv端，通知JS端回调方法的call port
     */
    @JsNativeMethod
    public static void actionSheet(IWebContainer container, final WebView webView,
                                   JSONObject jsonParam, final Callback callback) {
        JsLogger.json(jsonParam);
        // items become the option labels, converted the same way as confirm's button labels.
        String[] options = JsonUtil.parseJSONArray(jsonParam.optJSONArray("items")
                , (String[]) null);
        // The sheet is cancelable when the key is absent.
        boolean cancelable = 1 == jsonParam.optInt("cancelable", 1);

        BwtActionSheetDialog dialog = new BwtActionSheetDialog.Builder(webView.getContext())
                .setOptions(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, Object> map = new HashMap<>();
                        // which is the index of the tapped option.
                        map.put("which", which);
                        callback.applySuccess(map);
                    }
                }).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callback.applyFail("用户取消");
            }
        });
        dialog.setCancelable(cancelable);
        dialog.show();
    }


    /**
     * 选择日期
     *
     * @param container JsBridge容器对象
     * @param webView   WebView对象
     * @param jsonParam JS中传递过来的json数据COPY {
     *                  "title":"来自js的title", 弹框头
     *                  <p>
     *                  }
     * @param callback  assistwv端，通知JS端回调方法的call port
     */
    @JsNativeMethod
    public static void pickDate(IWebContainer container, final WebView webView,
                                JSONObject jsonParam, final Callback callback) {

        JsLogger.json(jsonParam);
        String title = jsonParam.optString("title");
        String date = jsonParam.optString("datetime");
        // The initial selection defaults to 2017-1-1 when datetime is missing or contains no dash.
        int oldYear = 2017;
        int oldMonth = 1;
        int oldDate = 1;
        // Expects year-month-day with two dashes. Example: "2023-05-09" gives year 2023, month
        // "05" parsed as 5, and day 9. With only one dash, as in "2023-05", the month substring's
        // start passes its end and substring throws; non-digits make parseInt throw.
        if (!StringUtil.isEmpty(date) && date.contains("-")) {
            oldYear = Integer.parseInt(date.substring(0, date.indexOf("-")));
            oldMonth = Integer.parseInt(date.substring(date.indexOf("-") + 1,
                    date.lastIndexOf("-")));
            oldDate = Integer.parseInt(date.substring(date.lastIndexOf("-") + 1));
        }
        showYearMonthDayPicker(webView.getContext(), title, oldYear, oldMonth, oldDate,
                new BasisTimesUtils.OnDatePickerListener() {
                    @Override
                    public void onConfirm(int year, int month, int day) {
                        Map<String, Object> map = new HashMap<>();
                        // Built without zero padding, so 2023, 5, 9 is sent as "2023-5-9".
                        map.put("date", year + "-" + month + "-" + day);
                        callback.applySuccess(map);

                    }

                    @Override
                    public void onCancel() {
                        callback.applyFail("用户取消");
                    }
                });
    }

    /**
     * 选择时间
     *
     * @param container JsBridge容器对象
     * @param webView   WebView对象
     * @param jsonParam JS中传递过来的json数据COPY {
     *                  "title":"来自js的title",
     *                  }
     * @param callback  assistwv端，通知JS端回调方法的call port
     */
    @JsNativeMethod
    public static void pickTime(IWebContainer container, WebView webView,
                                JSONObject jsonParam, final Callback callback) {

        JsLogger.json(jsonParam);
        String title = jsonParam.optString("title");
        String datetime = jsonParam.optString("datetime");
        // The initial time defaults to 0:00 when datetime has no colon.
        int oldHour = 0;
        int oldMin = 0;
        if (!StringUtil.isEmpty(datetime) && datetime.contains(":")) {
            // Expects hour:minute with one colon. Example: "09:30" gives 9 and 30. A seconds part,
            // as in "09:30:15", leaves "30:15" for the minute, and parseInt throws.
            oldHour = Integer.parseInt(datetime.substring(0, datetime.indexOf(":")));
            oldMin = Integer.parseInt(datetime.substring(datetime.indexOf(":") + 1));
        }
        showTimerPicker(webView.getContext(), title, oldHour, oldMin,
                new BasisTimesUtils.OnTimerPickerListener() {
                    @Override
                    public void onConfirm(int hour, int minute) {
                        Map<String, Object> map = new HashMap<>();
                        // Sent unpadded, so hour 9 and minute 5 become "9:5".
                        map.put("time", hour + ":" + minute);
                        callback.applySuccess(map);
                    }

                    @Override
                    public void onCancel() {
                        callback.applyFail("用户取消");
                    }
                });
    }

    /**
     * 选择日期+时间
     *
     * @param container JsBridge容器对象
     * @param webView   WebView对象
     * @param jsonParam JS中传递过来的json数据COPY {
     *                  "title":"来自js的title",
     *                  }
     * @param callback  assistwv端，通知JS端回调方法的call port
     */
    @JsNativeMethod
    public static void pickDateTime(IWebContainer container, final WebView wv,
                                    JSONObject jsonParam, final Callback callback) {

        JsLogger.json(jsonParam);
        final String title = jsonParam.optString("title");
        String datetime = jsonParam.optString("datetime");
        int oldYear = 2017;
        int oldMonth = 1;
        int oldDate = 1;
        int oldHour = 0;
        int oldMin = 0;
        // The day ends at the first space when there is one. So "2023-05-09 14:07" gives 2023, 5
        // and 9; without a space, the rest of the string after the last dash is the day.
        if (!StringUtil.isEmpty(datetime) && datetime.contains("-")) {
            oldYear = Integer.parseInt(datetime.substring(0, datetime.indexOf("-")));
            oldMonth = Integer.parseInt(datetime.substring(datetime.indexOf("-") + 1,
                    datetime.lastIndexOf("-")));
            oldDate = Integer.parseInt(datetime.substring(datetime.lastIndexOf("-") + 1,
                    datetime.contains(" ") ? datetime.indexOf(" ") : datetime.length()));
        }
        // The hour starts after the first space. When there is no space, indexOf returns -1 and
        // the hour starts at index 0, so a bare "14:07" still yields 14 and 7 while the date keeps
        // its default.
        if (!StringUtil.isEmpty(datetime) && datetime.contains(":")) {
            oldHour = Integer.parseInt(datetime.substring(datetime.indexOf(" ") + 1,
                    datetime.indexOf(":")));
            oldMin = Integer.parseInt(datetime.substring(datetime.indexOf(":") + 1));
        }
        // Copied into final locals so the nested anonymous listener can capture them.
        final int finalHour = oldHour;
        final int finalMin = oldMin;
        showYearMonthDayPicker(wv.getContext(), title, oldYear, oldMonth, oldDate,
                new BasisTimesUtils.OnDatePickerListener() {
                    // Confirming a date opens the time picker with the same title. The reply is
                    // sent only after the time is also confirmed, and cancelling either picker
                    // reports failure.
                    @Override
                    public void onConfirm(final int year, final int month,
                                          final int dayOfMonth) {
                        //弹出时间
                        showTimerPicker(wv.getContext(), title, finalHour, finalMin, new BasisTimesUtils
                                .OnTimerPickerListener() {
                            @Override
                            public void onConfirm(int hour, int minute) {
                                Map<String, Object> map = new HashMap<>();
                                // Example: 2023, 5, 9, 14, 7 becomes "2023-5-9 14:7".
                                map.put("datetime", year + "-" + month + "-" + dayOfMonth +
                                        " " + hour + ":" + minute);
                                callback.applySuccess(map);
                            }

                            @Override
                            public void onCancel() {
                                callback.applyFail("用户取消");
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        callback.applyFail("用户取消");
                    }
                });
    }

    /**
     * 弹出时间选择框
     */
    private static void showTimerPicker(Context context, String title,
                                         int oldHour, int oldMin, BasisTimesUtils
                                                 .OnTimerPickerListener listener) {
        // Forwards to BasisTimesUtils with two fixed true flags, alongside the title and the
        // initial hour and minute.
        BasisTimesUtils.showTimerPickerDialog(context, true, title, oldHour,
                oldMin, true, listener);
    }

    /**
     * 弹出日期选择框
     */
    private static void showYearMonthDayPicker(Context context, String title,
                                               int oldYear, int oldmMonth, int oldDate,
                                               final BasisTimesUtils.OnDatePickerListener
                                                       listener) {
        // Forwards with one fixed true flag; the month is passed through unchanged, so its base
        // follows whatever BasisTimesUtils uses.
        BasisTimesUtils.showDatePickerDialog(context, true, title, oldYear,
                oldmMonth, oldDate, listener);
    }

    /**
     * 获取模块名
     */
    public static String getModuleName() {
        return MODULE_NAME;
    }
}
