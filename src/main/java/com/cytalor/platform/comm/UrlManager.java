/*
 * Builds endpoint URLs for the SDK's backend. Most getters join the HTTP scheme, the host from
 * getMobileHost (the SDK's configured host, else MOBILE_HOST) and a fixed path. getHost chooses
 * between two fixed hosts by the SDK debug flag and ignores the configured host, and
 * getEventUpload always uses API_HOST. MOBILE_HOST and HTTP are non-final statics, so reassigning
 * either changes every URL built afterwards.
 */
package com.cytalor.platform.comm;

import android.text.TextUtils;

import com.cytalor.platform.CytalorGameSDK;

public class UrlManager {
    /**
     * Fallback host used when the SDK reports no host; it is also getHost's host in non-debug
     * mode.
     */
    public static String MOBILE_HOST = "hk.mobile.platform.example"; //正式环境
    public static final String TEST_MOBILE_HOST = "dev.mobile.platform.example";//测试环境
    public static final String GRAY_MOBILE_HOST = "gray.mobile.platform.example";//灰度环境
    /**
     * Scheme prefix joined to each host; the hosts above carry no scheme of their own.
     */
    public static String HTTP = "https://";

    public static final String API_HOST = "hk.api.platform.example";   //正式环境
    public static final String TEST_API_HOST = "test.api.platform.example"; // 测试环境
    public static final String GRAY_API_HOST = "gray.api.platform.example"; //灰度环境


    /**
     * An empty or null host from the SDK falls back to MOBILE_HOST.
     */
    private static String getMobileHost() {
        String host = CytalorGameSDK.getInstance().getHost();
        if (TextUtils.isEmpty(host)) {
            host = MOBILE_HOST;
        }
        return host;
    }

    /**
     * Debug mode selects GRAY_MOBILE_HOST, otherwise MOBILE_HOST; the result has no trailing
     * slash.
     */
    public static String getHost() {
        String host = HTTP;
        LogHelp.i("getHost", "is debug");
        if (CytalorGameSDK.getInstance().isEnableDebug()) {
            LogHelp.i("UrlManager getHost", "debug = true");
            host += GRAY_MOBILE_HOST;
        } else {
            LogHelp.i("UrlManager getHost", "debug = false");
            host += MOBILE_HOST;
        }
        return host;
    }

    /**
     * Adds a leading slash when missing, e.g. "api/x" becomes scheme + host + "/api/x"; a null url
     * is joined as the text "null".
     */
    public static String getFullUrl(String url) {
        if (url != null && !url.startsWith("/")) {
            url = "/" + url;
        }
        String host = HTTP + UrlManager.getMobileHost() + url;
        return host;
    }

    /**
     * 支付方式列表
     */
    public static String getHttpBillingList() {
        // Ends with an empty app_id value, so the caller appends the id directly.
        String host = HTTP + UrlManager.getMobileHost() + "/api/paylist/android?app_id=";
        return host;
    }

    public static String getHttpGetNav() {
        String url = HTTP + UrlManager.getMobileHost() + "/api/navigation/index";
        return url;
    }

    public static String getHttpAutoLogin() {
        String url = HTTP + UrlManager.getMobileHost() + "/api/user/autologin";
        return url;
    }

    public static String getHttpLogin() {
        String url = HTTP + UrlManager.getMobileHost() + "/api/login";
        return url;
    }

    public static String getInfoBoardMsg() {
        // Ends with "?", so the caller appends query pairs without another separator.
        String url = HTTP + UrlManager.getMobileHost() + "/api/push/getpushData?";
        return url;
    }

    public static String getNavNew() {
        // Also ends with "?" for the caller's query pairs.
        String url = HTTP + UrlManager.getMobileHost() + "/api/navigation/getNew?";
        return url;
    }

    /**
     * 新版登录地址
     */
    public static String getSilencLogin() {
        String url = HTTP + UrlManager.getMobileHost() + "/api/user/newLogin";
        return url;
    }

    /**
     * 注销地址
     */
    public static String getNewLogout() {
        String url = HTTP + UrlManager.getMobileHost() + "/info/newLogout";
        return url;
    }

    /**
     * 个人主页, WEB
     *
     * @return HTTP + UrlManager.getMobileHost() + /info
     */
    public static String getWebAccountSetting() {
        String url = HTTP + UrlManager.getMobileHost() + "/info";
        return url;
    }

    /**
     * 支付记录列表, WEB
     *
     * @return HTTP + UrlManager.getMobileHost() + /paylist
     */
    public static String getWebPayList() {
        String url = HTTP + UrlManager.getMobileHost() + "/paylist";
        return url;
    }

    /**
     * 支付方式列表, WEB
     *
     * @return HTTP + UrlManager.getMobileHost() + /androidpay
     */
    public static String getWebPaymentList() {
        String url = HTTP + UrlManager.getMobileHost() + "/androidpay";
        return url;
    }

    /**
     * 支付记录查询, WEB
     *
     * @return HTTP + UrlManager.getMobileHost() + /info/paymentLog
     */
    public static String getWebPaymentLog() {
        String url = HTTP + UrlManager.getMobileHost() + "/info/paymentLog";
        return url;
    }

    /**
     * 资费选择, WEB
     *
     * @return HTTP + UrlManager.getMobileHost() + /androidpay/selectPay
     */
    public static String getWebSelectPay() {
        String url = HTTP + UrlManager.getMobileHost() + "/androidpay/selectPay";
        return url;
    }

    /**
     * 首页, WEB
     *
     * @return HTTP + UrlManager.getMobileHost() + /
     */
    public static String getWebHome() {
        String url = HTTP + UrlManager.getMobileHost() + "/";
        return url;
    }

    /**
     * 登录主页面, WEB
     *
     * @return HTTP + UrlManager.getMobileHost() + /index/login
     */
    public static String getWebMain() {
        String url = HTTP + UrlManager.getMobileHost() + "/index/login";
        return url;
    }

    /**
     * 退出登录消息
     *
     * @return HTTP + UrlManager.getMobileHost() + /api/user/logout
     */
    public static String getLogout() {
        String url = HTTP + UrlManager.getMobileHost() + "/api/user/logout";
        return url;
    }

    public static String getHttpLanguage() {
        String url = HTTP + UrlManager.getMobileHost() + "/api/navigation/language";
        return url;
    }

    public static String getPlayInit() {
        String url = HTTP + UrlManager.getMobileHost() + "/api/game/init";
        return url;
    }

    public static String getHttpPayment() {
        // Fixed payment-report path on the mobile host, used for posting a payment.
        String url = HTTP + UrlManager.getMobileHost() + "/api/payment/androidSamsung";
        return url;
    }

    public static String getHttpPostPayment() {
        String url = HTTP + UrlManager.getMobileHost() + "/api/payment/newAndroid";
        return url;
    }

    /**
     * 获取googleplay订单号
     *
     * @return HTTP + UrlManager.getMobileHost() + /api/payment/initOrder
     */
    public static String getGooglePayOrderId() {
        String url = HTTP + UrlManager.getMobileHost() + "/api/payment/initOrder";
        return url;
    }

    /**
     * 亚马逊支付
     *
     * @return HTTP + UrlManager.getMobileHost() + /api/payment/androidamazon
     */
    public static String getAmazonHttpPostPayment() {
        String url = HTTP + UrlManager.getMobileHost() + "/api/payment/androidamazon";
        return url;
    }

    /**
     * 上报支付消费
     *
     * @return HTTP + UrlManager.getMobileHost() + /api/pay/reportconsume
     */
    public static String getConsumHost() {
        String url = HTTP + UrlManager.getMobileHost() + "/api/pay/reportconsume";
        return url;
    }

    /**
     * Returns the same path as getConsumHost.
     */
    public static String getPushHost() {
        String url = HTTP + UrlManager.getMobileHost() + "/api/pay/reportconsume";
        return url;
    }

    /**
     * 上报用户信息
     *
     * @return HTTP + UrlManager.getMobileHost() + /api/user/reportInfo
     */
    public static String reportInfo() {
        String url = HTTP + UrlManager.getMobileHost() + "/api/user/reportInfo";
        return url;
    }

    public static String getEventUpload() {
        // Uses API_HOST rather than the configured mobile host, and the query already holds
        // event_type, so extra parameters must start with "&".
        String uploadEvent = HTTP + API_HOST + "/event/log?event_type=mobile";
        return uploadEvent;
    }

    /**
     * 上报支付错误
     *
     * @return HTTP + UrlManager.getMobileHost() + /api/pay/reporterror
     */
    public static String getPayType() {
        // Despite its name, returns the payment-error report path.
        String url = HTTP + UrlManager.getMobileHost() + "/api/pay/reporterror";
        return url;
    }

}
