/*
 * Declares address editing: create, modify and delete on the model, each answering through a
 * listener, with matching presenter methods that drop the callback. Create and modify share the
 * same eight strings, and modify adds the address id first. The view has success and failure
 * methods for delete and for modify, with no separate create method.
 */
package com.aldezo.communityclient.contract;

import com.aldezo.communityclient.interfaces.DeleteAddressListener;
import com.aldezo.communityclient.interfaces.ModifyAddressListener;

public interface ModifyAddressContract {

    interface ModifyAddressModel {

        /**
         * Every field, including gender, flag and zipcode, is a plain string, so this signature
         * enforces no format on them.
         */
        void createAddress(String token, String contact, String phone, String address, String gender, String flag, String zipcode, String domitoryNumber, ModifyAddressListener callback);

        void modifyAddress(String id, String token, String contact, String phone, String address, String gender, String flag, String zipcode, String domitoryNumber, ModifyAddressListener callback);

        /**
         * Delete needs only the address id, with no token, unlike create and modify.
         */
        void deleteAddress(String id, DeleteAddressListener callback);

    }

    interface ModifyAddressView {

        void deleteAddressSuccess(String message);

        void deleteAddressFailure(String error);

        void modifyAddressSuccess(String message);

        void modifyAddressFailure(String error);

    }

    interface ModifyAddressPresenter {

        void createAddress(String token, String contact, String phone, String address, String gender, String flag, String zipcode, String domitoryNumber);

        void modifyAddress(String id, String token, String contact, String phone, String address, String gender, String flag, String zipcode, String domitoryNumber);

        void deleteAddress(String id);

    }

}
