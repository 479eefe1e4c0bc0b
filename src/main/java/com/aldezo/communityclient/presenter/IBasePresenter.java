/*
 * The two calls a presenter offers: start a token request, and release the view.
 */
package com.aldezo.communityclient.presenter;

public interface IBasePresenter {
    void requestModelData(String token);
    void destroyView();
}
