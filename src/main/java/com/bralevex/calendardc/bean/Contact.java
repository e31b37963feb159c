/*
 * Holds one email address and can copy itself.
 */
package com.bralevex.calendardc.bean;

public class Contact implements Cloneable {
    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public Contact clone() {
        try {
            // Object.clone gives a shallow copy, which shares the same String reference. Because
            // the class implements Cloneable, the checked exception cannot occur here, so it is
            // turned into an AssertionError.
            return (Contact) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
