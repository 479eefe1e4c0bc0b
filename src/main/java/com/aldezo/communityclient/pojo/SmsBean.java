/*
 * Keeps the one flag of the SMS reply as a string, so compare it with "1" as text.
 */
package com.aldezo.communityclient.pojo;

/**
 * Reply of magic/sendsms. sms_code "1" means a picture code is needed before a text is sent.
 */
public class SmsBean {

    private String sms_code;

    public String getSms_code() {
        return sms_code;
    }
}
