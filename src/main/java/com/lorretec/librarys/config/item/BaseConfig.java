package com.lorretec.librarys.config.item;

import org.json.JSONObject;

/**
 * A config read from JSON text; the receiver of parser is only a factory for a new instance.
 */
public abstract class BaseConfig<T> {

    /**
     * Returns a new instance built from content, or null when it is not a JSON object string.
     */
    public abstract T parser(String content);

    /**
     * Configs that are only ever read have no JSON form of their own.
     */
    public JSONObject toJSONObject() {
        // Callers must handle null here. A config that is written back overrides this.
        return null;
    }
}
