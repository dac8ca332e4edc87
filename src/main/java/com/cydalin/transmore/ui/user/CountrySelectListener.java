/*
 * Receives the country picked through AccountManager2 and stores it in the sign-up activity's
 * country field, ignoring the request code.
 */
package com.cydalin.transmore.ui.user;

import app.account.api.AccountManager2;

import com.cydalin.common.bean.CountryBean;

class CountrySelectListener implements AccountManager2.ResultCallback<CountryBean> {
    final SignUpActivity activity;

    CountrySelectListener(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(CountryBean data, int requestCode) {
        activity.country = data;
    }
}
