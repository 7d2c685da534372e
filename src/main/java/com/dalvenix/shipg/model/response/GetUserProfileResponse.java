/*
 * A profile reply with full name, email, phone number and phone code, all strings with getters
 * only, so the phone code is text too.
 */
package com.dalvenix.shipg.model.response;

public class GetUserProfileResponse {

    private String fullName;
    private String email;
    private String phoneNumber;
    private String phoneCode;

    public String getFullName() {
        return fullName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneCode() {
        return phoneCode;
    }
}
