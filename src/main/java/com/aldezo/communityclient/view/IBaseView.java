package com.aldezo.communityclient.view;

/**
 * Common parent of the view interfaces of the contracts.
 */
public interface IBaseView {
}
