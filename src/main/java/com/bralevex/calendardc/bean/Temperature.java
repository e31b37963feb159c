/*
 * Pairs display text with a tag of any type; because the tag is an untyped Object, callers must
 * cast it back.
 */
package com.bralevex.calendardc.bean;

public class Temperature {
    private String text;
    private Object tag;

    public String getText() {
        return text;
    }

    public Object getTag() {
        return tag;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

}
