package com.lorretec.librarys.database;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdUtils {

    /**
     * True only for text that parses as a JSON object.
     */
    public static boolean isJsonObjectString(String content) {
        // Null and "" return false before the parser runs.
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        try {
            // Only whether this throws matters. A JSON array or a bare value throws, so it reads
            // false.
            new JSONObject(content);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
