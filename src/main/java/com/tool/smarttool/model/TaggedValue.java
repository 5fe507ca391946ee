package com.tool.smarttool.model;

/**
 * A string tag paired with an int, e.g. a remote image URL with the drawable id of its preview.
 */
public class TaggedValue {

    /**
     * Both fields are final, so a TaggedValue never changes once it is built.
     */
    private final String tag;
    private final int value;

    public TaggedValue(String tag, int value) {
        this.tag = tag;
        this.value = value;
    }

    public String getTag() {
        return tag;
    }

    public int getValue() {
        return value;
    }
}
