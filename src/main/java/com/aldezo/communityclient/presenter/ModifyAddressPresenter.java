/*
 * Forwards address create, edit and delete requests to a ModifyAddressModel and relays each
 * outcome to the view. Create and edit report through the ModifyAddressListener methods, and
 * delete reports through the DeleteAddressListener methods, with this presenter passed as the
 * listener each time.
 */
package com.aldezo.communityclient.presenter;

import com.aldezo.communityclient.contract.ModifyAddressContract;
import com.aldezo.communityclient.interfaces.DeleteAddressListener;
import com.aldezo.communityclient.interfaces.ModifyAddressListener;
import com.aldezo.communityclient.model.ModifyAddressModel;

public class ModifyAddressPresenter implements ModifyAddressContract.ModifyAddressPresenter,
        ModifyAddressListener, DeleteAddressListener {

    private ModifyAddressContract.ModifyAddressModel iModifyAddressModel;
    private ModifyAddressContract.ModifyAddressView iModifyAddressView;



    public ModifyAddressPresenter(ModifyAddressContract.ModifyAddressView iModifyAddressView) {
        this.iModifyAddressView = iModifyAddressView;
        this.iModifyAddressModel = new ModifyAddressModel();
    }

    /**
     * Coordinates are passed on as Strings, with no parsing here. company_id is the address type
     * code, showPosition the is_default flag; the model takes them in its own order.
     */
    @Override
    public void modifyAddress(String address_id, String receiver_name, String receiver_mobile,
                              String receiver_address_street, String receiver_address_room,String company_id,
                              String latitude, String longitude, String showPosition) {
        // All arguments are Strings, so a misplaced one still compiles; the model expects
        // address_id, latitude, longitude, showPosition, then the receiver name, mobile, street,
        // room and company_id.
        iModifyAddressModel.modifyAddress(address_id, latitude, longitude, showPosition, receiver_name, receiver_mobile,
                receiver_address_street, receiver_address_room, company_id, this);
    }

    @Override
    public void createAddress(String receiver_name, String receiver_mobile, String receiver_address_street,
                              String receiver_address_room, String company_id, String latitude, String longitude, String showPosition) {
        // Same reordering as modifyAddress without the address id, and it reports through the same
        // modifySuccess and modifyFailure callbacks.
        iModifyAddressModel.createAddress(latitude, longitude, showPosition, receiver_name, receiver_mobile,
                receiver_address_street, receiver_address_room, company_id, this);
    }

    @Override
    public void deleteAddress(String addressId) {
        // The id passes unchanged; the result arrives in onDeleteSuccess or onDeleteFailure.
        iModifyAddressModel.deleteAddress(addressId, this);

    }

    @Override
    public void modifySuccess(String message) {
        // Messages from the model reach the view as given, for create and edit alike.
        iModifyAddressView.modifyAddressSuccess(message);
    }

    @Override
    public void modifyFailure(String message) {
        iModifyAddressView.modifyAddressFailure(message);
    }

    @Override
    public void onDeleteSuccess(String message) {
        iModifyAddressView.deleteAddressSuccess(message);
    }

    @Override
    public void onDeleteFailure(String message) {
        iModifyAddressView.deleteAddressFailure(message);
    }
}
