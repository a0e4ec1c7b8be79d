/*
 * Process-wide cache of session and QR-code authorization results keyed by string, backed by
 * DataHelper2 storage. Reads check the in-memory map first and fall back to storage, recording a
 * JSON snapshot of what was loaded. Writes through the setters change memory only until commit()
 * walks both maps and saves each entry whose current JSON differs from its snapshot, so objects
 * changed in place reach storage only through commit(). syncQrCodeRule and updateUserSecret edit
 * the cached QR-code result and commit it themselves. clear() empties memory and storage together.
 */
package com.torderix.newsdk.qrcode.entity.helper;

import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.business.result.ResultPair;
import com.torderix.newsdk.qrcode.cache.DataHelper2;
import com.torderix.newsdk.qrcode.entity.CertInfo;
import com.torderix.newsdk.qrcode.entity.QrCodeAuthResult;
import com.torderix.newsdk.qrcode.entity.QrCodeRuleResult;
import com.torderix.newsdk.qrcode.entity.SessionAuthResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PersistenceHelper {

    //授权结果内存缓存
    private Map<String, SessionAuthResult> mSessionAuthResultMap = new ConcurrentHashMap<>();

    //已持久化数据的json快照
    private Map<String, String> strImageMap = new ConcurrentHashMap<>();

    //二维码授权结果内存缓存
    private Map<String, QrCodeAuthResult> mQrCodeAuthResultMap = new ConcurrentHashMap<>();


    private PersistenceHelper() {
    }


    /**
     * The holder class is initialized lazily and only once by the JVM, so the first call creates
     * the single instance without explicit locking.
     */
    public static final PersistenceHelper getInstance() {
        return PersistenceHelpHolder.INSTANCE;
    }

    private static class PersistenceHelpHolder {
        private static final PersistenceHelper INSTANCE = new PersistenceHelper();
    }


    /**
     * Nothing is cached when storage has no entry, so a later get for the same key reads storage
     * again.
     */
    private void loadSessionAuthResult(String key) {
        SessionAuthResult cacheSessionAuthResult = DataHelper2.getSessionAuth(key);
        if (cacheSessionAuthResult != null) {
            mSessionAuthResultMap.put(key, cacheSessionAuthResult);
            // Recording the loaded JSON as the snapshot stops the next commit from rewriting an
            // unchanged entry.
            strImageMap.put(key, JsonUtils.toJson(cacheSessionAuthResult));
        }
    }

    private QrCodeAuthResult loadCodeAuthResult(String key) {
        QrCodeAuthResult qrCodeAuthResult = DataHelper2.getQrCodeAuth(key);
        // Returns null, leaving both maps untouched, when CheckUtils judges the stored result
        // empty.
        if (CheckUtils.isEmpty(qrCodeAuthResult)) {
            return null;
        }
        mQrCodeAuthResultMap.put(key, qrCodeAuthResult);
        strImageMap.put(key, JsonUtils.toJson(qrCodeAuthResult));
        return qrCodeAuthResult;
    }


    /**
     * Session results are written before QR-code results, and both passes skip entries whose JSON
     * matches the last snapshot.
     */
    public void commit() {
        persistenceSessionAuthResult();

        persistenceQrCodeAuthResult();
    }

    public void clear() {
        log("clear all cache data!!!!");

        if (strImageMap != null) {
            strImageMap.clear();
        }

        if (mSessionAuthResultMap != null) {
            mSessionAuthResultMap.clear();
        }

        if (mQrCodeAuthResultMap != null) {
            mQrCodeAuthResultMap.clear();
        }

        // Memory is emptied first, then DataHelper2's stored data and its H5 cache.
        DataHelper2.clearAll();
        DataHelper2.clearH5Cache();
    }


    private void persistenceSessionAuthResult() {
        Set<Map.Entry<String, SessionAuthResult>> entries = mSessionAuthResultMap.entrySet();
        // ConcurrentHashMap iterators tolerate removals during the loop, so removing entries here
        // or from other threads does not throw ConcurrentModificationException.
        for (Map.Entry<String, SessionAuthResult> entry : entries) {
            String key = entry.getKey();
            // The value is read again by key. Because the map cannot hold null values, null here
            // means the entry disappeared after the iterator saw it, and storage is then written
            // with null for that key.
            SessionAuthResult sessionAuthResult = mSessionAuthResultMap.get(key);
            if (sessionAuthResult == null) {
                mSessionAuthResultMap.remove(key);
                strImageMap.remove(key);
                DataHelper2.saveSessionAuth(key, null);
            } else {
                String jsonStr = JsonUtils.toJson(sessionAuthResult);
                String stringCache = strImageMap.get(key);

                // Dirty check by JSON text: a snapshot with refresh_period 60 and a current object
                // with 120 differ, so both storage and snapshot are updated, while identical text
                // skips the write.
                if (!CheckUtils.isEqual(jsonStr, stringCache)) {
                    strImageMap.put(key, jsonStr);
                    DataHelper2.saveSessionAuth(key, sessionAuthResult);
                }
            }
        }
    }

    private void persistenceQrCodeAuthResult() {
        Set<Map.Entry<String, QrCodeAuthResult>> entries = mQrCodeAuthResultMap.entrySet();
        for (Map.Entry<String, QrCodeAuthResult> entry : entries) {
            String key = entry.getKey();
            QrCodeAuthResult sessionAuthResult = mQrCodeAuthResultMap.get(key);
            if (sessionAuthResult == null) {
                mQrCodeAuthResultMap.remove(key);
                strImageMap.remove(key);
                DataHelper2.saveQrCodeAuth(key, null);
            } else {
                String jsonStr = JsonUtils.toJson(sessionAuthResult);
                String stringCache = strImageMap.get(key);

                // Same JSON-snapshot comparison as the session pass, using the shared strImageMap.
                if (!CheckUtils.isEqual(jsonStr, stringCache)) {
                    strImageMap.put(key, jsonStr);
                    DataHelper2.saveQrCodeAuth(key, sessionAuthResult);
                }
            }
        }
    }


    /**
     * 获取SessionAuthResult数据
     */
    public SessionAuthResult getSessionAuthResult(String key) {
        log("getSessionAuthResult-key : " + key);
        SessionAuthResult cacheSessionAuthResult = mSessionAuthResultMap.get(key);
        // An entry that fails CheckUtils.isEmpty triggers a storage load. The map is then read
        // again, so the result is null when neither memory nor storage has one.
        if (CheckUtils.isEmpty(cacheSessionAuthResult)) {
            loadSessionAuthResult(key);
        }
        return mSessionAuthResultMap.get(key);
    }

    /**
     * 获取QrCodeAuthResult数据
     */
    public QrCodeAuthResult getQrCodeAuthResult(String key) {
        log("getQrCodeAuthResult-key : " + key);
        QrCodeAuthResult qrCodeAuthResult = mQrCodeAuthResultMap.get(key);
        if (CheckUtils.isEmpty(qrCodeAuthResult)) {
            // Falls back to storage and returns whatever loadCodeAuthResult produced, which may be
            // null.
            qrCodeAuthResult = loadCodeAuthResult(key);
        }
        return qrCodeAuthResult;
    }

    public String getQrCodeRuleType(String key) {
        QrCodeAuthResult qrCodeAuthResult = getQrCodeAuthResult(key);
        // Returns an empty string when there is no result or no cert; otherwise only the first
        // cert's rule type is used.
        if (CheckUtils.isEmpty(qrCodeAuthResult) || !CheckUtils.isNotEmpty(qrCodeAuthResult.getCertList())) {
            return "";
        }
        return qrCodeAuthResult.getCertList().get(0).getRuleType();
    }

    /**
     * 设置QrCodeAuthResult数据
     */
    public void setQrCodeAuthResult(String key, QrCodeAuthResult qrCodeAuthResult) {
        log("setQrCodeAuthResult-key : " + key);
        // Memory only; storage changes at the next commit. ConcurrentHashMap.put throws
        // NullPointerException for a null key or result.
        mQrCodeAuthResultMap.put(key, qrCodeAuthResult);
    }

    /**
     * 设置SessionAuthResult数据
     */
    public PersistenceHelper setSessionAuthResult(String key, SessionAuthResult sessionAuthResult) {
        log("setSessionAuthResult-key : " + key);
        // Blank keys are ignored. Passing null removes the memory entry and the stored copy.
        if (CheckUtils.isNotBlank(key)) {
            if (sessionAuthResult != null) {
                mSessionAuthResultMap.put(key, sessionAuthResult);
            } else {
                mSessionAuthResultMap.remove(key);
                strImageMap.remove(key);
                DataHelper2.saveSessionAuth(key, null);
            }
        }
        // Returns this so calls can be chained, as in setSessionAuthResult(k, r).commit().
        return this;
    }


    public ResultPair<Boolean, String> syncQrCodeRule(String key, QrCodeRuleResult ruleResult) {
        if (CheckUtils.isEmpty(ruleResult)) {
            return new ResultPair<>(false, "[syncQrCodeRule] ruleResult is null");
        }
        QrCodeAuthResult qrCodeAuthResult = getQrCodeAuthResult(key);
        if (CheckUtils.isEmpty(qrCodeAuthResult)) {
            return new ResultPair<>(false, "[syncQrCodeRule] _QrCodeAuthResult is null");
        }
        // A non-blank rule refresh time is applied before the list checks, so it stays on the
        // in-memory result even when a later check fails and nothing is committed.
        if (CheckUtils.isNotBlank(ruleResult.getRuleRefreshTime())) {
            qrCodeAuthResult.setRuleRefreshTime(ruleResult.getRuleRefreshTime());
        }
        if (!CheckUtils.isNotEmpty(qrCodeAuthResult.getCertList()) || !CheckUtils.isNotEmpty(ruleResult.getRuleInfos())) {
            return new ResultPair<>(false, "[syncQrCodeRule] CertList or RuleInfos is empty!");
        }

        // Only the first rule info and the first cert are compared; any others are left untouched.
        QrCodeRuleResult.RuleInfo ruleInfo = ruleResult.getRuleInfos().get(0);

        CertInfo _CertInfo = qrCodeAuthResult.getCertList().get(0);
        if (CheckUtils.isEmpty(_CertInfo)) {
            return new ResultPair<>(false, "[syncQrCodeRule] _CertInfo is null");
        }
        if (CheckUtils.isEmpty(ruleInfo)) {
            return new ResultPair<>(false, "[syncQrCodeRule] _RuleInfo is null");
        }
        // Fields are copied only when the two service scopes are equal, so a rule for another
        // scope is rejected and the cert is left as it was.
        if (CheckUtils.isEqual(_CertInfo.getServiceScope(), ruleInfo.getServiceScope())) {
            _CertInfo.setRuleType(ruleInfo.getRuleType());
            _CertInfo.setBackwardTimeOffset(ruleInfo.getBackwardTimeOffset());
            _CertInfo.setForwardTimeOffset(ruleInfo.getForwardTimeOffset());
            _CertInfo.setMaxGenCount(ruleInfo.getMaxGenCount());
            _CertInfo.setTerminalTime(ruleInfo.getTerminalTime());
            _CertInfo.setExpiresIn(ruleInfo.getExpiresIn());
            _CertInfo.setServiceScope(ruleInfo.getServiceScope());
            _CertInfo.setVoucherScanInterval(ruleInfo.getVoucherScanInterval());
            _CertInfo.setPaymentLimit(ruleInfo.getPaymentLimit());
            _CertInfo.setCustomData(ruleInfo.getCustomData());
            _CertInfo.setCriterionScript(ruleInfo.getCriterionScript());
            _CertInfo.setCityId(ruleInfo.getCityId());
            //更新创建时间戳
            _CertInfo.updateCreateTimeStamp();
            // Once the rule has changed the cert, the generation count for this key is reset, and
            // commit() saves the edited result because its JSON now differs from the snapshot.
            DataHelper2.resetGenCount(key);
            //保存缓存
            commit();
            return new ResultPair<>(true, "[syncQrCodeRule] success!");
        }
        return new ResultPair<>(false, "[syncQrCodeRule] ServiceScope is different");
    }


    /**
     * 更新_UserSecret
     */
    public boolean updateUserSecret(String key, CertInfo certInfo) {
        QrCodeAuthResult qrCodeAuthResult = getQrCodeAuthResult(key);
        if (CheckUtils.isEmpty(qrCodeAuthResult)) {
            return false;
        }
        // The whole cert list is replaced by a one-element list holding the given cert, so any
        // other certs are dropped.
        List<CertInfo> certInfoList = new ArrayList<>();
        certInfoList.add(certInfo);
        qrCodeAuthResult.setCertList(certInfoList);
        // commit() runs before true is returned, so storage is updated whenever the result's JSON
        // changed.
        commit();
        return true;
    }

    private static void log(String message){
        QrCodeUtils.logDebug("PersistenceHelper: " + message);
    }

}
