/*
 * Parses a UserSecret from JSON and hands out its voucher numbers one at a time.
 * generateUserSecretHelper records whether the raw JSON text contains the voucher list key.
 * hasUnuseVoucherNo reports no vouchers unless that flag is set, even when the parsed list is
 * non-empty. Each getVoucherNo call removes the first voucher from the held UserSecret, so
 * successive calls return successive vouchers. stringfyUserSecret then serializes the shortened
 * list.
 */
package com.torderix.newsdk.qrcode.entity.helper;

import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.entity.UserSecret;
import com.torderix.newsdk.qrcode.function.BoolSupplier;
import com.torderix.newsdk.qrcode.function.StringSupplier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserSecretHelper {

    private UserSecret userSecret;

    private boolean hasVoucherNoListProps;

    public static final boolean hasVoucherNoListProps(String jsonStr) {
        // A plain text search on the raw JSON: any occurrence of the key text after the first
        // character counts, including one inside a string value.
        return CheckUtils.isNotEmptyString(jsonStr)
                && jsonStr.indexOf("voucher_no_list") > 0;
    }

    public static final UserSecretHelper generateUserSecretHelper(String jsonStr) {
        // Empty input gives a helper with a null secret and the flag left false; the checks then
        // report false and getVoucherNo returns null.
        if (CheckUtils.isEmpty(jsonStr)) {
            return new UserSecretHelper(null);
        }
        UserSecret userSecret = JsonUtils.fromJson(jsonStr, UserSecret.class);
        UserSecretHelper userSecretHelper = new UserSecretHelper(userSecret);
        userSecretHelper.setHasVoucherNoListProps(hasVoucherNoListProps(jsonStr));
        return userSecretHelper;
    }

    private UserSecretHelper(UserSecret userSecret) {
        this.userSecret = userSecret;
    }

    public UserSecret getUserSecret() {
        return userSecret;
    }

    public boolean isHasVoucherNoListProps() {
        return hasVoucherNoListProps;
    }

    public void setHasVoucherNoListProps(boolean hasVoucherNoListProps) {
        this.hasVoucherNoListProps = hasVoucherNoListProps;
    }

    private boolean hasUserSecret() {
        return !CheckUtils.isEmpty(userSecret);
    }

    private final BoolSupplier isUserSecretExist = () -> hasUserSecret();

    public String stringfyUserSecret() {
        return JsonUtils.toJson(this.userSecret);
    }

    public final boolean isUserSecretValid() {
        return this.isUserSecretExist.getAsBoolean()
                && CheckUtils.isNotEmptyString(this.userSecret.getPrivateSecret())
                && CheckUtils.isNotEmptyString(this.userSecret.getPublicSecret());
    }

    public boolean hasUnuseVoucherNo() {
        if (!isUserSecretExist.getAsBoolean()) {
            return false;
        }
        if (!isHasVoucherNoListProps()) {
            return false;
        }
        // The cast to Object selects the single-object isNotEmpty overload rather than the
        // String[] one used elsewhere in this file.
        return CheckUtils.isNotEmpty((Object) this.userSecret.getVoucherNoList())
                && this.userSecret.getVoucherNoList().length > 0;
    }

    /**
     * 取出并移除第一个未使用的券号.
     */
    private String consumeVoucherNo() {
        if (!hasUnuseVoucherNo()) {
            return null;
        }
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and rejects
        // remove. For example, [A, B, C] returns A and leaves [B, C] stored back in the secret.
        List<String> voucherNoList = new ArrayList<>(Arrays.asList(
                this.userSecret.getVoucherNoList()));
        String voucherNoStr = voucherNoList.remove(0);
        String[] array = new String[voucherNoList.size()];
        voucherNoList.toArray(array);
        this.userSecret.setVoucherNoList(array);
        return voucherNoStr;
    }

    public String getVoucherNo() {
        String voucherNo = ((StringSupplier) () -> consumeVoucherNo()).get();
        log("getVoucherNo-->: " + voucherNo);
        return voucherNo;
    }

    private static void log(String msg) {
        QrCodeUtils.logDebug("UserSecretHelpr: " + msg);
    }
}
