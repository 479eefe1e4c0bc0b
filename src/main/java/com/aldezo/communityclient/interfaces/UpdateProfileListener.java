/*
 * Delivers profile updates: the new head icon with a message, or the new nickname.
 */
package com.aldezo.communityclient.interfaces;

public interface UpdateProfileListener {
    void updateHeadIconMessage(String icon, String message);
    void updateNickNameMessage(String nickName);
}
