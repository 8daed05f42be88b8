/*
 * Runs one of two static callbacks on the held EditUserInfoActivity$2 owner: action 0 calls the
 * failure handler, and any other byte value calls the success handler.
 */
package com.sun.sentence;

public final class EditUserInfoRunnable implements Runnable {
    public final byte action;
    public final EditUserInfoActivity$2 owner;

    public EditUserInfoRunnable(EditUserInfoActivity$2 activity, byte action) {
        this.action = action;
        owner = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                EditUserInfoActivity$2.hideLoadAndToastOnFailed(owner);
                break;
            default:
                EditUserInfoActivity$2.hideLoadAndToastOnSuccess(owner);
        }
    }
}
