/*
 * Declares an empty class with no fields, methods or interfaces.
 */
package com.aldezo.communityclient.presenter;

public class CancleOrderPresenter {
}
