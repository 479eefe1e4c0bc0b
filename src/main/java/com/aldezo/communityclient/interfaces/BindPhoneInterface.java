/*
 * Single-method callback that receives a code string for phone binding.
 */
package com.aldezo.communityclient.interfaces;

public interface BindPhoneInterface {
    void requestBind(String code);
}
