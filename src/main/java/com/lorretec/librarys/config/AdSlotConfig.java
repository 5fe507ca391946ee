/*
 * Holds one named ad slot's settings and converts them to and from JSON. The settings are a
 * display cap, an app id, and in/out values for the interstitial, banner and native formats.
 * parser reads a JSON object string into a new instance and leaves the receiver untouched.
 * toJSONObject writes the same nine ParamKeys names back, so the two methods round-trip each
 * other. Both catch any exception, print its stack trace and return null instead of throwing.
 */
package com.lorretec.librarys.config;

import com.lorretec.librarys.ParamKeys;
import com.lorretec.librarys.config.item.BaseConfig;
import com.lorretec.librarys.database.AdUtils;

import org.json.JSONObject;

/**
 * 子广告配置
 */

public class AdSlotConfig extends BaseConfig<AdSlotConfig> {
    /**
     * Acts as the slot's lookup key: AppInfo.getInfoByType compares it exactly against the
     * requested type. parser stores an empty string here when the key is missing.
     */
    String name;//名称
    /**
     * Read with optInt, so a missing or non-numeric value becomes 0, while a numeric string such
     * as "5" is coerced to 5.
     */
    int maxNum;//展示总次数上限

    String adAppId;
    String popIn;//插页进入配置
    String popOut;//插页退出配置

    String bannerIn;//Banner进入配置
    String bannerOut;//Banner退出配置

    String nativeIn;//原生进入配置
    String nativeOut;//原生退出配置


    /**
     * Builds a fresh JSONObject on every call. org.json treats put with a null value as removing
     * the key, so any string field still null is left out of the output rather than written as
     * null.
     */
    @Override
    public JSONObject toJSONObject() {
        try {
            JSONObject json = new JSONObject();
            json.put(ParamKeys.NAME,name);
            json.put(ParamKeys.MAX_NUM,maxNum);
            json.put(ParamKeys.AD_APP_ID,adAppId);
            json.put(ParamKeys.POP_IN,popIn);
            json.put(ParamKeys.POP_OUT,popOut);
            json.put(ParamKeys.BANNER_IN,bannerIn);
            json.put(ParamKeys.BANNER_OUT,bannerOut);
            json.put(ParamKeys.NATIVE_IN, nativeIn);
            json.put(ParamKeys.NATIVE_OUT, nativeOut);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public AdSlotConfig parser(String content) {
        try {
            // Rejects non-object text up front, so bad or empty content returns null before a
            // JSONObject is built.
            if (!AdUtils.isJsonObjectString(content)) {
                return null;
            }
            JSONObject json =new JSONObject(content);
            AdSlotConfig config = new AdSlotConfig();
            // optString yields an empty string for absent keys, so a parsed config never holds
            // null in its string fields.
            config.setName(json.optString(ParamKeys.NAME));
            config.setMaxNum(json.optInt(ParamKeys.MAX_NUM));
            config.setAdAppId(json.optString(ParamKeys.AD_APP_ID));
            config.setPopIn(json.optString(ParamKeys.POP_IN));
            config.setPopOut(json.optString(ParamKeys.POP_OUT));
            config.setBannerIn(json.optString(ParamKeys.BANNER_IN));
            config.setBannerOut(json.optString(ParamKeys.BANNER_OUT));
            config.setNativeIn(json.optString(ParamKeys.NATIVE_IN));
            config.setNativeOut(json.optString(ParamKeys.NATIVE_OUT));
            return config;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public String getAdAppId() {
        return adAppId;
    }

    public void setAdAppId(String adAppId) {
        this.adAppId = adAppId;
    }

    public String getPopIn() {
        return popIn;
    }

    public void setPopIn(String popIn) {
        this.popIn = popIn;
    }

    public String getPopOut() {
        return popOut;
    }

    public void setPopOut(String popOut) {
        this.popOut = popOut;
    }

    public String getBannerIn() {
        return bannerIn;
    }

    public void setBannerIn(String bannerIn) {
        this.bannerIn = bannerIn;
    }

    public String getBannerOut() {
        return bannerOut;
    }

    public void setBannerOut(String bannerOut) {
        this.bannerOut = bannerOut;
    }

    public String getNativeIn() {
        return nativeIn;
    }

    public void setNativeIn(String nativeIn) {
        this.nativeIn = nativeIn;
    }

    public String getNativeOut() {
        return nativeOut;
    }

    public void setNativeOut(String nativeOut) {
        this.nativeOut = nativeOut;
    }
}
