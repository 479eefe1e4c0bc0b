/*
 * Passes a password change from the view to a ModifyPasswordModel and sends the model's outcome
 * back to the same view. The presenter hands itself to the model as the listener, so onSuccess and
 * onFailure fire only in reply to modifyPassword. The old, new and confirm strings go through
 * unchanged, so any check that they match is left to the model.
 */
package com.aldezo.communityclient.presenter;

import com.aldezo.communityclient.contract.ModifyPasswordContract;
import com.aldezo.communityclient.interfaces.ModifyPasswordListener;
import com.aldezo.communityclient.model.ModifyPasswordModel;

public class ModifyPasswordPresenter implements ModifyPasswordContract.ModifyPasswordPresenter,
        ModifyPasswordListener{

    private ModifyPasswordContract.ModifyPasswordView iModifyPasswordView;

    private ModifyPasswordContract.ModifyPasswordModel iModifyPasswordModel;

    public ModifyPasswordPresenter(ModifyPasswordContract.ModifyPasswordView iModifyPasswordView){

        this.iModifyPasswordView = iModifyPasswordView;

        iModifyPasswordModel = new ModifyPasswordModel();
    }

    @Override
    public void modifyPassword(String oldPw, String newPw, String surePw) {

        // The presenter is the listener, so the reply comes back through onSuccess or onFailure
        // below.
        iModifyPasswordModel.modifyPassword(oldPw, newPw, surePw, this);
    }

    @Override
    public void onSuccess(String message) {

        iModifyPasswordView.modifyPasswordSuccess(message);
    }

    @Override
    public void onFailure(String message) {

        iModifyPasswordView.modifyPasswordFailure(message);
    }
}
