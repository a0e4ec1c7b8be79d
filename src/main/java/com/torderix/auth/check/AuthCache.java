/*
 * Keeps one process-wide in-memory copy of per-user access data and of per-user-and-card QR code
 * rule configs. On a cache miss each entry is loaded from DataHelper2 storage, and saveAll writes
 * back only the entries that changed. Both kinds of entry share digestCache, which holds the JSON
 * each entry had when it was last loaded or saved. saveAll serialises every cached entry again and
 * writes it only when that JSON differs from the digest, so entries changed in place or put
 * through putRule or saveCert reach storage on the next saveAll. clearAll empties all three maps
 * and then the stored data.
 */
package com.torderix.auth.check;

import com.torderix.sdk.error.DataHelper2;
import com.torderix.a.a.response.AccessData;
import com.torderix.a.a.response.AuthConfig;
import com.torderix.a.a.response.RuleConfig;
import com.torderix.a.a.response.RuleListData;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.newsdk.qrcode.business.result.ResultPair;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AuthCache {
    private Map<String, AccessData> ruleCache;
    /**
     * Keyed both by userId and by ObjectUtils.buildKey(userId, cardId). Each value is the JSON of
     * the entry as last loaded or saved, and the save methods compare against it to skip unchanged
     * entries.
     */
    private Map<String, String> digestCache;
    private Map<String, RuleConfig> certCache;

    private AuthCache() {
        ruleCache = new ConcurrentHashMap<>();
        digestCache = new ConcurrentHashMap<>();
        certCache = new ConcurrentHashMap<>();
    }

    /**
     * Lazy holder idiom: INSTANCE is created when InstanceHolder is first touched, on the first
     * call. The JVM runs class initialisation once even with concurrent callers, so no lock is
     * needed.
     */
    public final static AuthCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final AuthCache INSTANCE = new AuthCache();
    }

    /**
     * When storage has nothing for userId, neither map is touched. getRule then returns null, and
     * the next call asks storage again.
     */
    private void loadRule(String userId) {
        AccessData accessData = DataHelper2.getSdkAuth(userId);
        if (accessData != null) {
            ruleCache.put(userId, accessData);
            // Recording the JSON right after loading means an untouched entry is not written back
            // by saveRules.
            digestCache.put(userId, JsonUtils.toJson(accessData));
        }
    }

    private RuleConfig loadCert(String userId, String cardId) {
        String certKey = ObjectUtils.buildKey(userId, cardId);
        RuleConfig auth = DataHelper2.getQrCodeAuth(certKey);
        if (ObjectUtils.isNull(auth)) {
            return null;
        } else {
            certCache.put(certKey, auth);
            digestCache.put(certKey, JsonUtils.toJson(auth));

            return auth;
        }
    }

    private static void logCache(String message) {
        SdkUtils.logDebug("PersistenceHelper: " + message);
    }

    private void saveRules() {

        for (Map.Entry<String, AccessData> entry : ruleCache.entrySet()) {
            String loginId = entry.getKey();
            AccessData accessData = ruleCache.get(loginId);

            if (accessData == null) {
                ruleCache.remove(loginId);
                digestCache.remove(loginId);
                accessData = null;
            } else {
                String rawResult = JsonUtils.toJson(accessData);
                // An entry whose fields were changed in place serialises differently from its
                // stored digest, so the new JSON is recorded and the entry is written. An entry
                // equal to its digest is skipped.
                if (ObjectUtils.isEqual(rawResult, digestCache.get(loginId))) {
                    // unchanged since the last save
                    continue;
                } else {
                    digestCache.put(loginId, rawResult);
                }
            }
            DataHelper2.saveSdkAuth(loginId, accessData);
        }
    }

    private void saveCerts() {
        for (Map.Entry<String, RuleConfig> entry : certCache.entrySet()) {
            String certKey = entry.getKey();
            RuleConfig qrCodeAuthResult = certCache.get(certKey);

            if (qrCodeAuthResult == null) {
                certCache.remove(certKey);
                digestCache.remove(certKey);
                qrCodeAuthResult = null;
            } else {
                String rawResult = JsonUtils.toJson(qrCodeAuthResult);
                if (ObjectUtils.isEqual(rawResult, digestCache.get(certKey))) {
                    // unchanged since the last save
                    continue;
                } else {
                    digestCache.put(certKey, rawResult);
                }
            }
            DataHelper2.saveQrCodeAuth(certKey, qrCodeAuthResult);
        }
    }

    /**
     * Only ruleCache changes and the digest stays as it was, so a new or replaced entry is written
     * by the next saveAll. A null accessData drops the cached entry, and an empty userId is
     * ignored. Returns this for chaining.
     */
    public AuthCache putRule(String userId, AccessData accessData) {
        if (ObjectUtils.isNotEmpty(userId) ) {
            if (accessData != null) {
                ruleCache.put(userId, accessData);
            } else {
                ruleCache.remove(userId);
            }
        }
        return this;
    }

    /**
     * Cached entry, loaded from storage when missing.
     */
    public RuleConfig getCert(String userId, String cardId) {
        String certKey = ObjectUtils.buildKey(userId, cardId);
        RuleConfig auth = certCache.get(certKey);
        if (ObjectUtils.isNull(auth)) {
            return loadCert(userId, cardId);
        } else {
            return auth;
        }
    }

    /**
     * Reads the map again after loading, so the result is whatever loadRule stored, or null when
     * storage has no entry.
     */
    public AccessData getRule(String userId) {
        AccessData accessData = ruleCache.get(userId);
        if (ObjectUtils.isNull(accessData)) {
            loadRule(userId);
        }
        return ruleCache.get(userId);
    }

    /**
     * Copies the first rule of ruleResult onto the first cert of the cached config for this user
     * and card, in place, then persists everything. It fails with a message if an input is
     * missing, a list is empty, a first element is null, or the service scopes differ. The refresh
     * time is applied before those checks, so a failed call may still have changed the cached
     * object.
     */
    public ResultPair<Boolean, String> syncQrCodeRule(String userId, String cardId, RuleListData ruleResult) {
        if (ObjectUtils.isNull(ruleResult)) {
            return new ResultPair<>(false, "[syncQrCodeRule] ruleResult is null");
        }

        RuleConfig qrCodeAuth = getCert(userId, cardId);
        if (ObjectUtils.isNull(qrCodeAuth)) {
            return new ResultPair<>(false, "[syncQrCodeRule] _QrCodeAuthResult is null");
        }
        if (ObjectUtils.isNotEmpty(ruleResult.getRuleRefreshTime())) {
            qrCodeAuth.setRuleRefreshTime(ruleResult.getRuleRefreshTime());
        }
        if (ObjectUtils.isNotEmpty(qrCodeAuth.getCertList()) && ObjectUtils.isNotEmpty(ruleResult.getRuleList())) {
            RuleListData.RuleEntry ruleInfos = ruleResult.getRuleList().get(0);
            AuthConfig certInfo = qrCodeAuth.getCertList().get(0);
            if (ObjectUtils.isNull(certInfo)) {
                return new ResultPair<>(false, "[syncQrCodeRule] _CertInfo is null");
            }
            if (ObjectUtils.isNull(ruleInfos)) {
                return new ResultPair<>(false, "[syncQrCodeRule] _RuleInfo is null");
            }
            if (!ObjectUtils.isEqual(certInfo.getServiceScope(), ruleInfos.getServiceScope())) {
                return new ResultPair<>(false, "[syncQrCodeRule] ServiceScope is different");
            }
            // copy the new rule into the cert
            certInfo.setRuleType(ruleInfos.getRuleType());
            certInfo.setBackwardTimeOffset(ruleInfos.getBackwardTimeOffset());
            certInfo.setForwardTimeOffset(ruleInfos.getForwardTimeOffset());
            certInfo.setMaxGenCount(ruleInfos.getMaxGenCount());
            certInfo.setTerminalTime(ruleInfos.getTerminalTime());
            certInfo.setExpiresIn(ruleInfos.getExpiresIn());
            certInfo.setServiceScope(ruleInfos.getServiceScope());
            certInfo.setVoucherScanInterval(ruleInfos.getVoucherScanInterval());
            certInfo.setPaymentLimit(ruleInfos.getPaymentLimit());
            certInfo.setCustomData(ruleInfos.getCustomData());
            certInfo.setCriterionScript(ruleInfos.getCriterionScript());
            certInfo.setCityId(ruleInfos.getCityId());

            // The stored generation count for this user and card restarts at the same time;
            // CertAuthChecker compares that count with maxGenCount.
            certInfo.refreshTimestamp();
            DataHelper2.resetQrGenCount(userId, cardId);
            
            // The cert changed in place, so its JSON no longer matches the digest and saveCerts
            // writes it.
            saveAll();
            return new ResultPair<>(true, "[syncQrCodeRule] success!");
        } else {
            return new ResultPair<>(false, "[syncQrCodeRule] CertList or RuleInfos is empty!");
        }
    }

    /**
     * Only the cache changes here; storage is written when a later saveAll finds the JSON differs
     * from the digest. Since the map is a ConcurrentHashMap, a null config makes put throw
     * NullPointerException.
     */
    public void saveCert(String userId, String cardId, RuleConfig qrqrCodeAuthcode) {
        String certKey = ObjectUtils.buildKey(userId, cardId);
        certCache.put(certKey, qrqrCodeAuthcode);
    }


    /**
     * Rule type of the first cert, or "" when there is none.
     */
    public String getCertId(String userId, String cardId){
        RuleConfig auth = getCert(userId, cardId);
        if (!ObjectUtils.isNull(auth)){
            if (ObjectUtils.isNotEmpty(auth.getCertList())) {
                return auth.getCertList().get(0).getRuleType();
            }
        }
        return "";
    }

    public void saveAll() {
        saveRules();
        saveCerts();
    }

    public void clearAll() {
        logCache("clear all cache data!!!!");
        if (digestCache != null) {
            digestCache.clear();
        }
        if (ruleCache != null) {
            ruleCache.clear();
        }
        if (certCache != null) {
            certCache.clear();
        }

        DataHelper2.clearAll();
        DataHelper2.clearRideCodeH5();
    }
}
