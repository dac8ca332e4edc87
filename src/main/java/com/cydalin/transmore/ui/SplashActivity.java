/*
 * Runs the startup screen: it tracks the first app start, asks the account manager to refresh an
 * expired token, and opens TransferHomeActivity after a two-second timer. In onCreate, a URI in
 * the launching intent is handled in one of two ways. When the task was brought to the front, the
 * URI goes straight to the home screen; otherwise it is stored in App.pendingLink. The timer's
 * Disposable is kept so that onDestroy can release it.
 */
package com.cydalin.transmore.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import app.account.api.AccountManager2;
import app.net.Encoder;
import app.util.EventTracker;

import com.cydalin.transmore.App;
import com.cydalin.transmore.R;
import com.cydalin.transmore.ui.base.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity {
    Activity activity;
    /**
     * The two-second timer to the home screen; disposed when the splash is destroyed first.
     */
    private Disposable timer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initFragments() {
    }

    @Override
    public void initView() {
        appComponent.inject(this);
    }

    @Override
    public void loadData() {
        // The result callback is empty; the refresh is started only for its side effect.
        AccountManager2.getInstance(activity).refreshTokenIfExpired((bean, code) -> {
        });
    }

    @Override
    public void registerEvents() {
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void bindListeners() {
        // The timer runs on the io scheduler but is observed on the main thread, so the activity
        // switch and finish happen on the UI thread.
        timer = Observable.timer(2000L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void accept(Long aLong) throws Exception {
                startActivityWithExtras(TransferHomeActivity.class);
                finish();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static flag limits the AppStart event to once per process, even when the splash is
        // created again.
        if (!BaseActivity.isFullscreen) {
            EventTracker.getInstance().trackEvent("AppStart");
            BaseActivity.isFullscreen = true;
        }
        try {
            Intent intent = getIntent();
            Uri uri = intent.getData();
            // With this flag set, the link is passed to the home screen as the downloadUrl extra
            // and the splash finishes at once. Otherwise the link is only saved, and the timer
            // opens the home screen later.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                if (null != uri) {
                    String url = uri.toString();
                    startActivityWithExtras(TransferHomeActivity.class, "downloadUrl", url);
                    finish();
                }
            } else {
                if (null != uri) {
                    App.pendingLink = uri.toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Encoder.dispose(timer);
    }

}
