/*
 * Holds no state, and toString always returns the fixed text "FBAccount()".
 */
package com.bralevex.calendardc.bean;

public class FBAccount {

    public FBAccount() {
    }

    @Override
    public String toString() {
        return "FBAccount()";
    }
}
