/*
 * Exposes a JavaScript-callable showAlert. It parses a JSON alert description with Gson, builds a
 * native alert dialog on the current activity, and reports the pressed button back through the
 * supplied callback. JavaScript reaches it under the module name returned by getName.
 */
package com.torderix.metro.reactnative.business;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.torderix.metro.reactnative.entity.JsAlertEntity;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;

import java.util.List;

public class BwtNativePopupManager extends ReactContextBaseJavaModule {

    private static final String MODULE_NAME = "NativePopupManager";
    private final Gson mGson = new Gson();

    public BwtNativePopupManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void showAlert(String json, final Callback callback) {
        // A null or empty payload returns at once, so no dialog appears and the callback is never
        // invoked.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        JsAlertEntity entity = mGson.fromJson(json, JsAlertEntity.class);
        if (entity != null) {
            BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(getCurrentActivity());
            if (!TextUtils.isEmpty(entity.getTitle())) {
                builder.setTitle(entity.getTitle());
            }
            List<String> btns = entity.getButtons();
            // The button labels are copied into an array. When the payload has no buttons list,
            // null is passed on to setButtons.
            String[] buttons = btns == null ? null : btns.toArray(new String[btns.size()]);
            // A missing message becomes an empty string, while the title above is set only when it
            // is non-empty.
            builder.setMessage(TextUtils.isEmpty(entity.getMessage()) ? "" : entity.getMessage())
                    .setButtons(buttons, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Forwards the which value the dialog reports for the click to
                            // JavaScript, unchanged, as the callback's only argument.
                            callback.invoke(which);
                        }
                    });
            BwtAlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
