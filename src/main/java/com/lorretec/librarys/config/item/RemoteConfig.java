/*
 * Parses remote tuning parameters from a JSON object string into a new instance. They cover ad
 * gaps and delays, per-network caps and percentages, button settings, switches, the per-slot ad
 * config as raw text and a nested subscription card. Every field is filled with an opt* read, so
 * absent keys become 0 or an empty string rather than errors. The nested card_pay goes through
 * CardSubConfig.parser and may end up null. Any failure prints the stack trace and yields null, so
 * callers must check the result before reading from it.
 */
package com.lorretec.librarys.config.item;

import com.lorretec.librarys.ParamKeys;
import com.lorretec.librarys.database.AdUtils;

import org.json.JSONObject;

/**
 * 远程参数配置对象
 *
 */

public class RemoteConfig extends BaseConfig<RemoteConfig> {
    long adGapT;//全部广告间隔时间
    long newUserAdDelayT; //新用户广告延迟时间
    long unlockAdDelayT; //解锁屏时间广告间隔时间
    int adOutApp;//广告插页出应用开关
    int fbAdRandom; //FB插页时间随机数
    int maxNum; //Fb插页总次数上限
    /**
     * Declared long here, unlike AppInfo's int field of the same name.
     */
    long popReturnDelay; //回桌面插页广告显示时间间隔
    long btnDelay; //按钮延迟出现的时间
    int btnStyle; //按钮颜色切换样式
    int percentfb;//FB 展示百分比

    int isSub; //是否进行订阅管理广告位
    long jsDelay; //爆炸页跳转倒计时
    int shortcutIcon; //快捷入口 icon 开关
    /**
     * Kept as raw text rather than AdSlotConfig objects. optString turns a nested array or object
     * into its JSON text, so the structure survives for a later parse.
     */
    String adconfigs; //各类广告的展示配置
    int pay_on_off; //支付开关
    /**
     * Null whenever CardSubConfig.parser returns null, for example when the text fails
     * AdUtils.isJsonObjectString.
     */
    CardSubConfig card_pay; //订阅支付配置
    int adTaktTime; //广告节拍时间

    int fbMaxReqNum; //单次会话内ＦＢ插页广告请求总数
    int admobMaxReqNum;//AdMob 插页广告请求总数
    @Override
    public RemoteConfig parser(String content) {
        try {
            if (!AdUtils.isJsonObjectString(content)) {
                return null;
            }
            JSONObject json =new JSONObject(content);
            RemoteConfig config = new RemoteConfig();
            // optLong returns 0 for a missing or unparsable key, and so do optInt for the int
            // fields, so parsing never fails on a single bad value.
            config.setAdGapT(json.optLong(ParamKeys.AD_GAP_T));
            config.setNewUserAdDelayT(json.optLong(ParamKeys.NEW_USER_AD_DELAY_T));
            config.setUnlockAdDelayT(json.optLong(ParamKeys.UNLOCK_AD_DELAY_T));
            config.setAdOutApp(json.optInt(ParamKeys.AD_OUT_APP));
            config.setFbAdRandom(json.optInt(ParamKeys.FB_AD_RANDOM));
            // Uses the same ParamKeys.MAX_NUM key as AdSlotConfig, but here it is read from the
            // top-level object, not from a slot entry.
            config.setMaxNum(json.optInt(ParamKeys.MAX_NUM));
            config.setPopReturnDelay(json.optLong(ParamKeys.POP_RETURN_DELAY));
            config.setBtnDelay(json.optLong(ParamKeys.BTN_DELAY));
            config.setBtnStyle(json.optInt(ParamKeys.BTN_STYLE));
            config.setPercentfb(json.optInt(ParamKeys.PERCENT_FB));
            config.setIsSub(json.optInt(ParamKeys.IS_SUB));
            config.setJsDelay(json.optLong(ParamKeys.JS_DELAY));
            config.setShortcutIcon(json.optInt(ParamKeys.SHORTCUT_ICON));
            // For input {"adconfigs":[{"name":"pop"}]}, this stores the string [{"name":"pop"}].
            config.setAdconfigs(json.optString(ParamKeys.ADCONFIGS));
            config.setPay_on_off(json.optInt(ParamKeys.PAY_ON_OFF));
            // The nested object is turned back into text and re-parsed by a throwaway
            // CardSubConfig. A missing key gives an empty string that goes through the same check.
            config.setCard_pay(new CardSubConfig().parser(json.optString(ParamKeys.CARD_PAY)));
            config.setAdTaktTime(json.optInt(ParamKeys.AD_TAKT_TIME));
            config.setFbMaxReqNum(json.optInt(ParamKeys.FB_MAX_REQ_NUM));
            config.setAdmobMaxReqNum(json.optInt(ParamKeys.ADMOB_MAX_REQ_NUM));
            return config;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public long getAdGapT() {
        return adGapT;
    }

    public void setAdGapT(long adGapT) {
        this.adGapT = adGapT;
    }


    public long getNewUserAdDelayT() {
        return newUserAdDelayT;
    }

    public void setNewUserAdDelayT(long newUserAdDelayT) {
        this.newUserAdDelayT = newUserAdDelayT;
    }

    public long getUnlockAdDelayT() {
        return unlockAdDelayT;
    }

    public void setUnlockAdDelayT(long unlockAdDelayT) {
        this.unlockAdDelayT = unlockAdDelayT;
    }

    public int getAdOutApp() {
        return adOutApp;
    }

    public void setAdOutApp(int adOutApp) {
        this.adOutApp = adOutApp;
    }

    public int getFbAdRandom() {
        return fbAdRandom;
    }

    public void setFbAdRandom(int fbAdRandom) {
        this.fbAdRandom = fbAdRandom;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }


    public long getPopReturnDelay() {
        return popReturnDelay;
    }

    public void setPopReturnDelay(long popReturnDelay) {
        this.popReturnDelay = popReturnDelay;
    }

    public long getBtnDelay() {
        return btnDelay;
    }

    public void setBtnDelay(long btnDelay) {
        this.btnDelay = btnDelay;
    }

    public int getBtnStyle() {
        return btnStyle;
    }

    public void setBtnStyle(int btnStyle) {
        this.btnStyle = btnStyle;
    }

    public int getPercentfb() {
        return percentfb;
    }

    public void setPercentfb(int percentfb) {
        this.percentfb = percentfb;
    }

    public int getIsSub() {
        return isSub;
    }

    public void setIsSub(int isSub) {
        this.isSub = isSub;
    }

    public long getJsDelay() {
        return jsDelay;
    }

    public void setJsDelay(long jsDelay) {
        this.jsDelay = jsDelay;
    }

    public int getShortcutIcon() {
        return shortcutIcon;
    }

    public void setShortcutIcon(int shortcutIcon) {
        this.shortcutIcon = shortcutIcon;
    }

    /**
     * Empty string, not null, when parsed from JSON without this key.
     */
    public String getAdconfigs() {
        return adconfigs;
    }

    public void setAdconfigs(String adconfigs) {
        this.adconfigs = adconfigs;
    }

    public int getPay_on_off() {
        return pay_on_off;
    }

    public void setPay_on_off(int pay_on_off) {
        this.pay_on_off = pay_on_off;
    }

    /**
     * Callers must null-check: see card_pay.
     */
    public CardSubConfig getCard_pay() {
        return card_pay;
    }

    public void setCard_pay(CardSubConfig card_pay) {
        this.card_pay = card_pay;
    }

    public int getAdTaktTime() {
        return adTaktTime;
    }

    public void setAdTaktTime(int adTaktTime) {
        this.adTaktTime = adTaktTime;
    }

    public int getFbMaxReqNum() {
        return fbMaxReqNum;
    }

    public void setFbMaxReqNum(int fbMaxReqNum) {
        this.fbMaxReqNum = fbMaxReqNum;
    }

    public int getAdmobMaxReqNum() {
        return admobMaxReqNum;
    }

    /**
     * Plain assignment. The value is not checked against any range.
     */
    public void setAdmobMaxReqNum(int admobMaxReqNum) {
        this.admobMaxReqNum = admobMaxReqNum;
    }
}
