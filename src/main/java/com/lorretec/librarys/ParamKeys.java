/*
 * Gathers the key strings in one place so that every reader and writer of these JSON fields spells
 * them the same way; interface fields are implicitly public, static and final.
 */
package com.lorretec.librarys;

/**
 * JSON keys of the remote config, the ad slot configs and the subscription card config.
 */
public interface ParamKeys {
    /**
     * Renaming a constant is harmless, but changing its value changes which JSON field is read.
     */
    String NAME = "name";
    String MAX_NUM = "maxNum";
    String AD_APP_ID = "adAppId";
    String POP_IN = "popIn";
    String POP_OUT = "popOut";
    String BANNER_IN = "bannerIn";
    String BANNER_OUT = "bannerOut";
    String NATIVE_IN = "nativeIn";
    String NATIVE_OUT = "nativeOut";

    String AD_GAP_T = "adGapT";
    String NEW_USER_AD_DELAY_T = "newUserAdDelayT";
    String UNLOCK_AD_DELAY_T = "unlockAdDelayT";
    String AD_OUT_APP = "adOutApp";
    String FB_AD_RANDOM = "fbAdRandom";
    String POP_RETURN_DELAY = "popReturnDelay";
    String BTN_DELAY = "btnDelay";
    String BTN_STYLE = "btnStyle";
    /**
     * JSON keys are matched case-sensitively, so this value stays all lower case even though the
     * constant's name splits it into two words.
     */
    String PERCENT_FB = "percentfb";
    String IS_SUB = "isSub";
    String JS_DELAY = "jsDelay";
    String SHORTCUT_ICON = "shortcutIcon";
    String ADCONFIGS = "adconfigs";
    /**
     * These keys use underscores where the others use camel case, and each must be kept exactly as
     * written.
     */
    String PAY_ON_OFF = "pay_on_off";
    String CARD_PAY = "card_pay";
    String AD_TAKT_TIME = "adTaktTime";
    String FB_MAX_REQ_NUM = "fbMaxReqNum";
    String ADMOB_MAX_REQ_NUM = "admobMaxReqNum";

    String CARD_SUB_KEY = "card_sub_key";
    String CARD_SUB_DESC = "card_sub_desc";
    String CARD_SUB_TITLE = "card_sub_title";

    String AD_CONFIG_KEY_FIRST = "ad_config_key_first";
    String AD_CONFIG_KEY_SECOND = "ad_config_key_second";
    String AD_CONFIG_KEY_THIRD = "ad_config_key_third";
    String AD_CONFIG_KEY_FOURTH = "ad_config_key_fourth";
    String AD_CONFIG_KEY_FIFTH = "ad_config_key_fifth";
}
