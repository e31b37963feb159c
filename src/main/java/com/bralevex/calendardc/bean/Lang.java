package com.bralevex.calendardc.bean;

/**
 * Wraps one language string; getLang and setLang read and write _lang directly.
 */
public class Lang {
    public String _lang = "";
    
    public Lang() {
    }

    public Lang(String lang) {
        this._lang = lang;
    }

    /**
     * @return the _lang
     */
    public String getLang() {
        return _lang;
    }

    /**
     * @param lang the _lang to set
     */
    public void setLang(String lang) {
        this._lang = lang;
    }
}
