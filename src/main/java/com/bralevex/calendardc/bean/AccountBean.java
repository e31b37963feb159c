/*
 * Holds the signed-in account's code, email, msisdn, username and image URL as plain get/set
 * fields, each starting as an empty string, so a getter returns null only after a setter was given
 * null.
 */
package com.bralevex.calendardc.bean;

/**
 * Fields start as "", so an account that was never read back reads as not registered.
 */
public class AccountBean {
    private String code = "";
    private String email = "";
    private String msisdn = "";
    private String username = "";
    private String imageUrl = "";

    public String getCode() {
        return code;
    }

    public String getEmail() {
        return email;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getUsername() {
        return username;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
