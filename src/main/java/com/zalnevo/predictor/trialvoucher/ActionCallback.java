/*
 * Callback pair a dialog invokes when its user confirms or cancels.
 */
package com.zalnevo.predictor.trialvoucher;

public interface ActionCallback {

    void onConfirm(Object object);

    void onCancel(Object object);

}
