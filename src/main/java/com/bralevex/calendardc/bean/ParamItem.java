/*
 * Holds one titled key/value entry that may show a check box. Every string starts empty and both
 * flags start false, so an item that is never filled reads as blank and unchecked rather than
 * null.
 */
package com.bralevex.calendardc.bean;

public class ParamItem {
    private String Key = "";
    private String Title = "";
    private String Value = "";
    private boolean HasCheckBox = false;
    /**
     * Checked is stored independently of HasCheckBox, and nothing here stops an item without a
     * check box from being marked checked.
     */
    private boolean Checked = false;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public boolean isChecked() {
        return Checked;
    }

    public void setChecked(boolean checked) {
        Checked = checked;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public boolean isHasCheckBox() {
        return HasCheckBox;
    }

    public void setHasCheckBox(boolean hasCheckBox) {
        HasCheckBox = hasCheckBox;
    }
}
