/*
 * Serializable holder for per-app ad state: identity, first-launch data, per-network show and
 * request counters, and last-show timestamps. It also carries tuning values that mirror
 * RemoteConfig, plus a resolved list of AdSlotConfig entries. Apart from getInfoByType, which
 * finds a slot config by name, every member is a plain field with a getter and setter. All
 * counting, resetting and timing rules therefore live in callers. No serialVersionUID is declared,
 * so the JVM derives one from the class shape, and adding or removing a field makes earlier
 * serialized instances unreadable.
 */
package com.lorretec.librarys.config.info;

import android.text.TextUtils;

import com.lorretec.librarys.config.AdSlotConfig;

import java.io.Serializable;
import java.util.List;

/**
 * 应用信息对象,保存广告投放所需要的一些参数
 *
 */

public class AppInfo implements Serializable {
    /**
     * Fields are package-private, so classes in this package can read and write them without the
     * accessors.
     */
    String id;
    /**
     * The first launch is kept twice: as a long here and as the date string kDay. Nothing in this
     * class keeps the two in step.
     */
    long createTime;//首次启动的时间
    String appId;
    String pkgName;//主包名
    String kDay;//首次启动的日期
    long lastUpdateTime;//参数更新时间
    int vCount;//广告展示总数
    int fbCount;//facebook展示总数
    /**
     * Like every field, it holds the Java default (0 or null) until its setter is called, so 0
     * means never recorded.
     */
    long lastFbShowTime;//最后一次Fb成功展示时间
    int admobCount;//admob展示总数
    /**
     * A per-session counter stored next to its limit admobMaxReqNum. This class neither compares
     * nor resets them.
     */
    int admobReqCount;//每次会话的Admob请求数量
    long lastAdmobShowTime;//最后一次 Admob 展示时间
    int adxCount;//Adx展示总数
    long lastAdxShowTime;//最后一次 Adx 展示时间
    int appMediaCount;//应用媒介展示总数
    int zwCount;//占位展示总数
    String referrer;//安装来源
    String imei;//手机设备 IMEI 码
    String offers;//本地投放广告
    int kDayNCount;//K+ N 日数
    /**
     * Pairs with fbMaxReqNum the same way admobReqCount pairs with admobMaxReqNum.
     */
    int fbReqCount;//Fb请求广告次数

    long adGapT;//全部广告间隔时间
    long newUserAdDelayT; //新用户广告延迟时间
    long unlockAdDelayT; //解锁屏时间广告间隔时间
    /**
     * The switches are stored as int rather than boolean, matching RemoteConfig, whose parser
     * reads them with optInt, so a missing key arrives as 0.
     */
    int adOutApp;//广告插页出应用开关
    int fbAdRandom; //FB插页时间随机数
    int maxNum; //Fb插页总次数上限
    /**
     * int here but long in RemoteConfig. Copying from it needs an explicit (int) cast, which keeps
     * only the low 32 bits.
     */
    int popReturnDelay; //回桌面插页广告显示时间间隔
    long btnDelay; //按钮延迟出现的时间
    int btnStyle; //按钮颜色切换样式
    int percentfb;//FB 展示百分比
    int isSub; //是否进行订阅管理广告位
    long jsDelay; //爆炸页跳转倒计时
    /**
     * Resolved list searched by getInfoByType. RemoteConfig has a same-named field typed String,
     * so the two cannot be assigned directly.
     */
    List<AdSlotConfig> adconfigs; //各类广告的展示配置
    String mainClazz;//启动入口类

    int actPercentFb;//activity 展示FB概率
    int isAddIcon;//是否添加桌面图标
    int closeAd;//强制关闭广告

    /**
     * card_sub_key, card_sub_desc and card_sub_title flatten the three fields of CardSubConfig,
     * which RemoteConfig nests under card_pay.
     */
    int pay_on_off; //支付开关
    String card_sub_key;
    String card_sub_desc;
    String card_sub_title;

    int adTaktTime; //广告节拍时间

    String appName;
    int appIcon;

    /**
     * fbMaxReqNum and admobMaxReqNum share names and types with the RemoteConfig fields.
     */
    int fbMaxReqNum; //单次会话内ＦＢ插页广告请求总数
    int admobMaxReqNum;//AdMob 插页广告请求总数

    /**
     * Linear scan that returns the first slot whose name equals type exactly, case-sensitive, so
     * later entries with a duplicate name are never reached. A null or empty type, or a null or
     * empty list, returns null, the same as no match. Example: for a list with names [banner,
     * pop], "pop" returns the second entry and "Pop" returns null.
     */
    public final AdSlotConfig getInfoByType(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        if (adconfigs == null || adconfigs.isEmpty()) {
            return null;
        } else {
            for (AdSlotConfig config : adconfigs) {
                // Calling equals on type, which is known to be non-empty here, means a slot whose
                // name is null is skipped instead of throwing.
                if (type.equals(config.getName())) {
                    return config;
                }
            }
            return null;
        }

    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getkDay() {
        return kDay;
    }

    public void setkDay(String kDay) {
        this.kDay = kDay;
    }

    public int getvCount() {
        return vCount;
    }

    public void setvCount(int vCount) {
        this.vCount = vCount;
    }

    public int getFbCount() {
        return fbCount;
    }

    public void setFbCount(int fbCount) {
        this.fbCount = fbCount;
    }

    public int getAdmobCount() {
        return admobCount;
    }

    public void setAdmobCount(int admobCount) {
        this.admobCount = admobCount;
    }

    public int getAdxCount() {
        return adxCount;
    }

    public void setAdxCount(int adxCount) {
        this.adxCount = adxCount;
    }

    public int getAppMediaCount() {
        return appMediaCount;
    }

    public void setAppMediaCount(int appMediaCount) {
        this.appMediaCount = appMediaCount;
    }

    public int getZwCount() {
        return zwCount;
    }

    public void setZwCount(int zwCount) {
        this.zwCount = zwCount;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getOffers() {
        return offers;
    }

    public void setOffers(String offers) {
        this.offers = offers;
    }

    public int getkDayNCount() {
        return kDayNCount;
    }

    public void setkDayNCount(int kDayNCount) {
        this.kDayNCount = kDayNCount;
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

    public int getPopReturnDelay() {
        return popReturnDelay;
    }

    public void setPopReturnDelay(int popReturnDelay) {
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

    /**
     * Returns the stored list itself, so changes made by the caller affect later getInfoByType
     * lookups.
     */
    public List<AdSlotConfig> getAdconfigs() {
        return adconfigs;
    }

    /**
     * Stores the reference without copying. A null list makes getInfoByType return null for every
     * type.
     */
    public void setAdconfigs(List<AdSlotConfig> adconfigs) {
        this.adconfigs = adconfigs;
    }

    public String getMainClazz() {
        return mainClazz;
    }

    public void setMainClazz(String mainClazz) {
        this.mainClazz = mainClazz;
    }

    public int getActPercentFb() {
        return actPercentFb;
    }

    public void setActPercentFb(int actPercentFb) {
        this.actPercentFb = actPercentFb;
    }

    public int getIsAddIcon() {
        return isAddIcon;
    }

    public void setIsAddIcon(int isAddIcon) {
        this.isAddIcon = isAddIcon;
    }

    public int getCloseAd() {
        return closeAd;
    }

    public void setCloseAd(int closeAd) {
        this.closeAd = closeAd;
    }

    public int getPay_on_off() {
        return pay_on_off;
    }

    public void setPay_on_off(int pay_on_off) {
        this.pay_on_off = pay_on_off;
    }

    public String getCard_sub_key() {
        return card_sub_key;
    }

    public void setCard_sub_key(String card_sub_key) {
        this.card_sub_key = card_sub_key;
    }

    public String getCard_sub_title() {
        return card_sub_title;
    }

    public void setCard_sub_title(String card_sub_title) {
        this.card_sub_title = card_sub_title;
    }

    public String getCard_sub_desc() {
        return card_sub_desc;
    }

    public void setCard_sub_desc(String card_sub_desc) {
        this.card_sub_desc = card_sub_desc;
    }

    /**
     * Timestamps are plain longs whose unit is set by whoever calls the setter. This class does no
     * arithmetic on them.
     */
    public long getLastFbShowTime() {
        return lastFbShowTime;
    }

    public void setLastFbShowTime(long lastFbShowTime) {
        this.lastFbShowTime = lastFbShowTime;
    }

    public long getLastAdmobShowTime() {
        return lastAdmobShowTime;
    }

    public void setLastAdmobShowTime(long lastAdmobShowTime) {
        this.lastAdmobShowTime = lastAdmobShowTime;
    }

    public long getLastAdxShowTime() {
        return lastAdxShowTime;
    }

    public void setLastAdxShowTime(long lastAdxShowTime) {
        this.lastAdxShowTime = lastAdxShowTime;
    }

    public int getAdTaktTime() {
        return adTaktTime;
    }

    public void setAdTaktTime(int adTaktTime) {
        this.adTaktTime = adTaktTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getFbMaxReqNum() {
        return fbMaxReqNum;
    }

    public void setFbMaxReqNum(int fbMaxReqNum) {
        this.fbMaxReqNum = fbMaxReqNum;
    }

    public int getFbReqCount() {
        return fbReqCount;
    }

    public void setFbReqCount(int fbReqCount) {
        this.fbReqCount = fbReqCount;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(int appIcon) {
        this.appIcon = appIcon;
    }

    public int getAdmobMaxReqNum() {
        return admobMaxReqNum;
    }

    public void setAdmobMaxReqNum(int admobMaxReqNum) {
        this.admobMaxReqNum = admobMaxReqNum;
    }

    public int getAdmobReqCount() {
        return admobReqCount;
    }

    /**
     * Plain assignment. Incrementing per request and resetting per session are left to the caller.
     */
    public void setAdmobReqCount(int admobReqCount) {
        this.admobReqCount = admobReqCount;
    }
}
