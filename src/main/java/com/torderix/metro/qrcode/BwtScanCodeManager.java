package com.torderix.metro.qrcode;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes a scanned code to the module that handles it. A module adds a rule (protocol, start string) and a
 * callback; a code that begins with the start string, optionally after "protocol://", is handed to every callback
 * with the rule and the rest of the code (the business id). matchCodeRule answers whether any rule matched.
 */
public class BwtScanCodeManager {

    public interface MatchRuleCallback {
        void onMatchCodeBack(String protocol, String ruleStartStr, String bizId);
    }

    private static final BwtScanCodeManager INSTANCE = new BwtScanCodeManager();

    private final List<String[]> mRules = new ArrayList<>();
    private final List<MatchRuleCallback> mCallbacks = new ArrayList<>();
    private Context mContext;

    public static BwtScanCodeManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is kept, so the singleton does not hold an activity.
        mContext = context.getApplicationContext();
    }

    public synchronized void addRules(String protocol, String ruleStartStr) {
        for (String[] rule : mRules) {
            // Duplicate pairs are dropped, so each rule is tried only once.
            if (rule[0].equals(protocol) && rule[1].equals(ruleStartStr)) {
                return;
            }
        }
        mRules.add(new String[]{protocol, ruleStartStr});
    }

    public synchronized void registerRuleCallBack(MatchRuleCallback callback) {
        // null and already registered callbacks are ignored.
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public boolean matchCodeRule(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        String[] matched = null;
        String bizId = null;
        List<MatchRuleCallback> callbacks;
        synchronized (this) {
            // Rules are tried in the order they were added and the first match wins. An earlier,
            // shorter start string shadows a later, longer one.
            for (String[] rule : mRules) {
                String text = code.startsWith(rule[0] + "://") ? code.substring(rule[0].length() + 3) : code;
                if (text.startsWith(rule[1])) {
                    matched = rule;
                    bizId = text.substring(rule[1].length());
                    break;
                }
            }
            // The copy is taken under the lock, so callbacks run outside it and may register
            // further callbacks safely.
            callbacks = new ArrayList<>(mCallbacks);
        }
        if (matched == null) {
            return false;
        }
        // Every callback gets every match, so each must check the rule it is given.
        for (MatchRuleCallback callback : callbacks) {
            callback.onMatchCodeBack(matched[0], matched[1], bizId);
        }
        return true;
    }
}
