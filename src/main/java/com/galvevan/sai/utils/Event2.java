package com.galvevan.sai.utils;

/**
 * A one-off event for observers: a type and its data.
 */
public class Event2 {

    private final String mType;
    private final Object mData;

    public Event2(String type, Object data) {
        mType = type;
        mData = data;
    }

    public String type() {
        return mType;
    }

    public Object data() {
        return mData;
    }
}
