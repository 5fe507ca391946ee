package com.tool.smarttool.data;

/**
 * EventBus event carrying one int. The torch screen posts the drawable id of the notification's
 * torch icon in it.
 */
public class CountHolder {

    /**
     * Final, so a posted event cannot change under its subscribers.
     */
    private final int count;

    public CountHolder(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
