/*
 * Parses the subscription card block (three strings: key, description and title) from a JSON
 * object string into a new instance. parser returns null for non-object text or on any exception,
 * and missing keys become empty strings through optString.
 */
package com.lorretec.librarys.config.item;

import com.lorretec.librarys.ParamKeys;
import com.lorretec.librarys.database.AdUtils;

import org.json.JSONObject;

public class CardSubConfig extends BaseConfig<CardSubConfig> {

    String card_sub_key;
    String card_sub_desc;
    String card_sub_title;


    /**
     * Unlike AdSlotConfig, no toJSONObject override appears in this class.
     */
    @Override
    public CardSubConfig parser(String content) {
        try {
            if (!AdUtils.isJsonObjectString(content)) {
                return null;
            }
            JSONObject json =new JSONObject(content);
            CardSubConfig config = new CardSubConfig();
            // AppInfo holds fields with these same three names.
            config.setCard_sub_key(json.optString(ParamKeys.CARD_SUB_KEY));
            config.setCard_sub_desc(json.optString(ParamKeys.CARD_SUB_DESC));
            config.setCard_sub_title(json.optString(ParamKeys.CARD_SUB_TITLE));
            return config;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getCard_sub_key() {
        return card_sub_key;
    }

    public void setCard_sub_key(String card_sub_key) {
        this.card_sub_key = card_sub_key;
    }

    public String getCard_sub_desc() {
        return card_sub_desc;
    }

    public void setCard_sub_desc(String card_sub_desc) {
        this.card_sub_desc = card_sub_desc;
    }

    public String getCard_sub_title() {
        return card_sub_title;
    }

    public void setCard_sub_title(String card_sub_title) {
        this.card_sub_title = card_sub_title;
    }
}
