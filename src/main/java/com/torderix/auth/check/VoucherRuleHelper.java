/*
 * Wraps a cert's user secret text, parsed from JSON into UserCredentials, and tells whether it is
 * a voucher secret with voucher numbers and whether both secrets are present. parseFrom is the
 * only way to build one. The voucher flag comes from a plain text search of the raw JSON, not from
 * the parsed object.
 */
package com.torderix.auth.check;

import com.torderix.qrcode.callback.Functions;
import com.torderix.a.a.response.UserCredentials;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.sdk.support.ObjectUtils;

public class VoucherRuleHelper {
    private boolean voucherFlag;
    private final Functions.BooleanSupplier ruleInfoPresent;
    private UserCredentials ruleInfo;

    private VoucherRuleHelper(UserCredentials ruleInfo) {
        this.ruleInfoPresent = () -> hasRuleInfo();
        this.ruleInfo = ruleInfo;
    }

    /**
     * Whether the raw secret text mentions a voucher number list.
     * @param rowInfo raw secret text
     */
    public final static boolean containsVoucherList(String rowInfo){
        // Example: for a text starting {"voucher_no_list" the index is 2 and the result is true. A
        // text that begins with the key itself gives index 0 and false.
        boolean b = ObjectUtils.isNotEmpty(rowInfo) && rowInfo.indexOf("voucher_no_list") > 0;
        return b;
    }
    
    /**
     * Parses the secret text; an empty text gives a helper without rule info.
     */
    public final static VoucherRuleHelper parseFrom(String voucherInfo) {
        if (ObjectUtils.isEmpty(voucherInfo)){
            // voucherFlag keeps its default false here, so hasVoucherNos returns false and
            // CertAuthChecker falls back to the generation count.
            return new VoucherRuleHelper(null);
        }else {
            UserCredentials ruleCheckInfo = JsonUtils.fromJson(voucherInfo, UserCredentials.class);
            VoucherRuleHelper checkInfoWrapper = new VoucherRuleHelper(ruleCheckInfo);
            checkInfoWrapper.setVoucherFlag(containsVoucherList(voucherInfo));
            return checkInfoWrapper;
        }
    }
    
    private boolean hasRuleInfo(){
        return !ObjectUtils.isNull(ruleInfo);
    }

    public UserCredentials getRuleInfo() {
        return ruleInfo;
    }

    public void setVoucherFlag(boolean voucherFlag) {
        this.voucherFlag = voucherFlag;
    }

    public boolean isVoucherFlag(){
        return voucherFlag;
    }
    
    public final boolean isRuleComplete(){
        boolean b = ruleInfoPresent.getAsBoolean()
                && ObjectUtils.isNotEmpty(ruleInfo.getPrivateSecret())
                && ObjectUtils.isNotEmpty(ruleInfo.getPublicSecret());
        return b;
    }
    
    public boolean hasVoucherNos(){
        if (!ruleInfoPresent.getAsBoolean()){
            return false;
        }
        if (isVoucherFlag()) {
            // Both the text flag and a non-empty parsed array are needed; a key present with an
            // empty list gives false.
            boolean b2 = ObjectUtils.isNotNull((Object) ruleInfo.getVoucherNoList()) && ruleInfo.getVoucherNoList().length > 0;
            return b2;
        }else {
            return false;
        }
    }
}
