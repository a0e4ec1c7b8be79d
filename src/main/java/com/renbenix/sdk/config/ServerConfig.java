/*
 * Lazily created singleton that holds the server endpoints for one environment. The constructor
 * applies the static default, production. setEnvironment can later overwrite all four URL fields
 * together. PRD, PRE and PREXG each have their own branch, and any other value, SIT included,
 * falls through to the last branch.
 */
package com.renbenix.sdk.config;

public class ServerConfig {
    private static ServerConfig instance;
    /**
     * Only the constructor reads this, so changing the environment after first use goes through
     * setEnvironment on the instance.
     */
    private static Environment2 environment = Environment2.PRD;//默认生产

    public enum Environment2 {
        PRD, PRE, SIT, PREXG
    }

    public String payOrderUrl;
    public String phonepadUrl;
    public String cashierContentUrl;
    public String optPathUrl;

    /**
     * Appended to every phonepad base, so phonepadUrl always ends in "config/" and callers add a
     * file name after it.
     */
    String configPath="config/";

    private ServerConfig() {
        setEnvironment(environment);
    }

    public static ServerConfig getInstance() {
        if (instance == null) {
            instance = new ServerConfig();
        }
        return instance;
    }

    /**
     * 设置环境
     *
     * @param env 环境变量Environment
     */
    public void setEnvironment(Environment2 env) {
        String urlTemp="";
        if (Environment2.PRD.equals(env)) { // 生产
            payOrderUrl="https://pay.example/epps-pwg/routeGateway/merchant/paymentOrder.htm";
            phonepadUrl="https://app.example/phonepad/"+configPath;
            cashierContentUrl="https://sdk.example/sdkservice/exMerchantCashier/getCashierContent.do";
            urlTemp="https://sdk.example/sdkservice/exMerchantCashier/recordExMerchantOptPath.do";
        } else if (Environment2.PRE.equals(env)) { //预发布
            payOrderUrl="https://pay-pre.example/epps-pwg/routeGateway/merchant/paymentOrder.htm";
            phonepadUrl="https://app-prexg.example/phonepad/"+configPath;
            cashierContentUrl="https://sdk-pre.example/sdkservice/exMerchantCashier/getCashierContent.do";
            urlTemp="https://sdk-pre.example/sdkservice/exMerchantCashier/recordExMerchantOptPath.do";
        }else if(Environment2.PREXG.equals(env)){ //预发布
            payOrderUrl="https://pay-prexg.example/epps-pwg/routeGateway/merchant/paymentOrder.htm";
            phonepadUrl="https://app-prexg.example/phonepad/"+configPath;
            cashierContentUrl="https://sdk-prexg.example/sdkservice/exMerchantCashier/getCashierContent.do";
            urlTemp="https://sdk-prexg.example/sdkservice/exMerchantCashier/recordExMerchantOptPath.do";
        } else{ //测试
            payOrderUrl="http://pay-sit.example/epps-pwg/routeGateway/merchant/paymentOrder.htm";
            phonepadUrl="https://app-sit.example/phonepad/"+configPath;
            cashierContentUrl="https://sdk-sit.example/sdkservice/exMerchantCashier/getCashierContent.do";
            urlTemp="https://sdk-sit.example/sdkservice/exMerchantCashier/recordExMerchantOptPath.do";
        }
        // optPathUrl is set once after the branches; every branch assigns urlTemp, so its "" start
        // value never reaches the field.
        optPathUrl=urlTemp;
    }

}
