/*
 * Backs the settings screen: it loads user details, binds and unbinds a WeChat account, and checks
 * for app updates, each through its own model, with every result going to one SettingsView.
 * Binding happens in two stages. bindWeChat only sends a WeChat auth request, and the server bind
 * call is made later, when an EventModel of type 0 arrives on the default EventBus. The
 * constructor registers with that bus, so onDestroy must be called to unregister. Until then the
 * bus keeps this presenter and its view reachable.
 */
package com.aldezo.communityclient.presenter;

import com.aldezo.communityclient.App;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.contract.BindPhoneContract;
import com.aldezo.communityclient.contract.MineContract;
import com.aldezo.communityclient.contract.SettingsContract;
import com.aldezo.communityclient.interfaces.CheckUpdateListener;
import com.aldezo.communityclient.interfaces.ModelDataCallBack;
import com.aldezo.communityclient.model.BindPhoneModel;
import com.aldezo.communityclient.model.EventModel;
import com.aldezo.communityclient.model.SettingsModel;
import com.aldezo.communityclient.model.UserModel;
import com.aldezo.communityclient.net.BaseResponse;
import com.aldezo.communityclient.pojo.MineBean;
import com.aldezo.communityclient.pojo.WxBindBean;
import com.aldezo.communityclient.utils.Global;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SettingsPresenter implements SettingsContract.SettingsPresenter,
        ModelDataCallBack<MineBean> , CheckUpdateListener {

    private SettingsContract.SettingsView iSettingsView;

    private MineContract.IUserModel iUserModel;

    private BindPhoneContract.BindPhoneModel bindPhoneModel;

    private SettingsContract.SettingsModel iSettingsModel;

    public SettingsPresenter(SettingsContract.SettingsView iSettingsView){

        this.iSettingsView = iSettingsView;

        iUserModel = new UserModel();

        bindPhoneModel = new BindPhoneModel();

        iSettingsModel = new SettingsModel();

        // Registration must happen before bindWeChat is used, because the WeChat answer reaches
        // this presenter only as a bus event.
        EventBus.getDefault().register(this);
    }
    @Override
    public void getSettingsDetails() {

        iUserModel.requestUserModel(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void bindWeChat() {
        // Each call creates a new IWXAPI on the application context taken from App.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(App.getInstance(), "YOUR_WECHAT_APP_ID");

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The WeChat SDK returns state unchanged in the auth response, so the request can be
        // matched to this bind flow.
        req.state = "bind";
        // Global.WX_TAG is shared static state. It is set before sendReq so it is already in place
        // by the time the auth response is handled.
        Global.WX_TAG = "Bind";

        wxapi.sendReq(req);
    }

    @Override
    public void unBindWeChat() {

        // The returned WxBindBean is not used. On success the view is updated and shown the
        // R.string.解绑成功 text, and on failure the server's error text is shown as is.
        bindPhoneModel.requestUnbindWx(new BindPhoneContract.ResultCallback() {
            @Override
            public void onSuccess(WxBindBean wxBindBean) {

                iSettingsView.unBindSuccess();

                iSettingsView.showMessage(App.getInstance().getString(R.string.解绑成功));
            }

            @Override
            public void onFail(String error) {

                iSettingsView.showMessage(error);
            }
        });
    }

    @Override
    public void checkUpdate() {

        iSettingsModel.checkUpdate(this);
    }

    @Override
    public void requestSuccess(BaseResponse<MineBean> result) {

        // Only the data part of the response goes to the view.
        iSettingsView.setSettingsDetails(result.getData());
    }

    @Override
    public void requestFailure(String message) {

    }

    @Subscribe
    public void onEventMainThread(EventModel eventModel){

        // Events of any other type are ignored. The openid, unionid, nickname and head image URL
        // from the event are sent unchanged to bind the account.
        if(eventModel.getType() == 0){
            bindPhoneModel.requestBindWx(eventModel.getOpenid(), eventModel.getUnionid(),
                    eventModel.getNickname(), eventModel.getHeadimgurl(),
                    new BindPhoneContract.ResultCallback() {
                        @Override
                        public void onSuccess(WxBindBean wxBindBean) {

                            iSettingsView.bindWxSuccess();
                        }

                        @Override
                        public void onFail(String error) {

                            iSettingsView.bindWxFail(error);
                        }
                    });
        }
    }

    @Override
    public void hasUpdate(String version, String versionMessage, String publishTime, String url, boolean forced) {

        // Every update field, including the forced flag, is passed through unchanged for the view
        // to act on.
        iSettingsView.hasUpdate(version, versionMessage, publishTime, url, forced);
    }

    @Override
    public void noUpdate(String message) {

        iSettingsView.noUpdate(message);
    }
}
