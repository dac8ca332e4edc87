package com.cydalin.transmore.ui.user;

import app.callback.Callback;

import com.cydalin.common.bean.UserInfoBean;

/**
 * The type User info callback.
 */
class UserInfoCallback implements Callback<UserInfoBean> {
    final UserFragment fragment;

    /**
     * Instantiates a new User info callback.
     *
     * @param fragment the fragment
     */
    UserInfoCallback(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(UserInfoBean result) {
        // Runs after the delayed fetch started in loadData.
        this.fragment.updateUserInfo(result);
    }

    /**
     * Left empty, so a failed fetch leaves the screen unchanged.
     */
    @Override
    public void onError(String msg) {
    }
}
