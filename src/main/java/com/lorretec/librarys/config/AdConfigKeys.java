/*
 * Exposes five ad config key names as interface constants, each taken from the matching ParamKeys
 * constant.
 */
package com.lorretec.librarys.config;

import com.lorretec.librarys.ParamKeys;

public interface AdConfigKeys {
    String keyFirst = ParamKeys.AD_CONFIG_KEY_FIRST;
    String keySecond = ParamKeys.AD_CONFIG_KEY_SECOND;
    String keyThird = ParamKeys.AD_CONFIG_KEY_THIRD;
    String keyFourth = ParamKeys.AD_CONFIG_KEY_FOURTH;
    String keyFifth = ParamKeys.AD_CONFIG_KEY_FIFTH;
}
