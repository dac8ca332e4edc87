/*
 * Abstract base fragment for screens. onCreate builds a per-fragment injector and calls
 * initPresenter. onCreateView inflates getLayoutId() once and reuses that root view, binding it
 * and running initView and initListeners only on the first pass. loadData runs lazily, once per
 * view, only when the view exists and the user-visible hint is true, so pager tabs load when first
 * shown. When the connection is down, a network error page inflates from an optional stub, and its
 * retry rechecks the connection. Permission helpers, a toast helper and navigation with extras
 * follow the same rules as the base activity.
 */
package com.cydalin.transmore.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import io.reactivex.disposables.Disposable;

import app.net.Encoder;

import com.cydalin.transmore.App;
import com.cydalin.transmore.R;
import com.cydalin.transmore.callback.ActionCallback;
import com.cydalin.transmore.component.FragmentInjector;
import com.cydalin.transmore.component.FragmentInjectorImpl;
import com.cydalin.transmore.di.context.FragmentModule;
import com.cydalin.transmore.ui.CommonWebViewActivity;
import com.cydalin.transmore.util2.NetworkUtils;
import com.cydalin.transmore.util2.ToastUtils;
import com.cydalin.transmore.widget.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment {

    /**
     * Set per instance when the fragment is constructed, unlike the static name in the base
     * activity.
     */
    public final String className = getClass().getSimpleName();
    public Context context;
    /**
     * Assigned by BaseFragmentInjector.injectActivity. The permission helpers and the settings
     * dialog use it, so it must be set before they run.
     */
    protected Activity activity;
    protected FragmentInjector fragmentComponent;
    /**
     * Null until the error stub is first inflated.
     */
    protected RelativeLayout networkErrorLayout;
    protected ViewStub errorViewStub;
    protected Disposable disposable;
    /**
     * Reset in onDestroyView so that a recreated view loads its data again.
     */
    private boolean dataLoaded;
    /**
     * Kept across onCreateView calls. Once set, later calls return it without inflating or binding
     * again.
     */
    private View rootView;
    private ActionCallback permissionCallback;
    private LoadingDialog loadingDialog = null;
    private boolean viewCreated;

    private void setupView() {
        initView(this.rootView);
        initListeners();
    }

    private void loadDataIfVisible() {
        // All three conditions must hold: visible to the user, not yet loaded for this view, and
        // view created. For example, a pager tab created off-screen sets viewCreated but waits,
        // then loads when setUserVisibleHint(true) arrives.
        if (getUserVisibleHint() && !this.dataLoaded && this.viewCreated) {
            this.dataLoaded = true;
            loadData();
        }
    }

    /**
     * Extras follow the same key/value pair rules as in the base activity. It uses getActivity(),
     * so the fragment must be attached.
     */
    public void startActivityWithExtras(Class<? extends Activity> activity, Object... extras) {
        Intent intent = new Intent(getActivity(), activity);
        if (extras != null) {
            for (int x = 0; x < extras.length; x += 2) {
                intent.putExtra((String) extras[x], (Serializable) extras[x + 1]);
            }
        }
        startActivity(intent);
    }

    public FragmentInjector getComponent() {
        return this.fragmentComponent;
    }

    protected void showPermissionSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.MyDialog);
        builder.setTitle("Permissions Settings");
        builder.setMessage("Click SETTINGS to Manually allow all permissions!").setCancelable(false).setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.parse("package:" + BaseFragment.this.activity.getPackageName()));
                startActivity(intent);
            }
        });
        builder.create().show();
    }

    public abstract void initView(View view);

    protected void hideNetworkErrorView() {
        RelativeLayout relativeLayout = this.networkErrorLayout;
        if (relativeLayout != null) {
            relativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Retry only rechecks connectivity and toggles the error page. It does not call loadData, so
     * subclasses override it to reload.
     */
    protected void retryLoad() {
        updateNetworkState();
    }

    protected void showNetworkErrorView() {
        // An already inflated layout is simply shown. Without a stub nothing happens.
        if (this.networkErrorLayout != null || this.errorViewStub == null) {
            RelativeLayout relativeLayout = this.networkErrorLayout;
            if (relativeLayout != null) {
                relativeLayout.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        // The error page is inflated lazily on first use
        this.errorViewStub.inflate();
        // Looks up the inflated page and its retry text in rootView, so the stub's layout must
        // supply rl_error and tv_retry.
        this.networkErrorLayout = this.rootView.findViewById(R.id.rl_error);
        ((TextView) this.rootView.findViewById(R.id.tv_retry)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseFragment.this.retryLoad();
            }
        });
    }

    /**
     * Shows or hides the error page according to the current connection. The page itself is
     * created only on the first call made while disconnected.
     */
    public void updateNetworkState() {
        if (NetworkUtils.isDisconnected()) {
            showNetworkErrorView();
        } else {
            hideNetworkErrorView();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injector is built first, so it already exists when initPresenter runs.
        FragmentInjectorImpl.Builder builder = FragmentInjectorImpl.builder();
        builder.setContextProvider(App.getInstance().getContextProvider());
        builder.setFragmentModule(new FragmentModule(this));
        this.fragmentComponent = builder.build();
        initPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the root keeps view state when the fragment's view is destroyed and recreated.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(getLayoutId(), container, false);
            this.errorViewStub = (ViewStub) this.rootView.findViewById(R.id.vs_error);
            ButterKnife.bind(this, this.rootView);
            setupView();
        }
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Dialog dialog = this.loadingDialog;
        // Dismisses a loading dialog that is still showing when the fragment is destroyed.
        if (dialog != null && dialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        Encoder.dispose(this.disposable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags makes the next onViewCreated, together with a visible hint, load the
        // data again, even though the root view is reused.
        this.dataLoaded = false;
        this.viewCreated = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1001 with a stored callback is handled here. Anything else goes to the
        // superclass.
        if (1001 != requestCode || this.permissionCallback == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (isAllGranted(grantResults)) {
            this.permissionCallback.onConfirm();
        } else {
            this.permissionCallback.onCancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // viewCreated is set before the check, so a fragment that is already visible loads now.
        this.viewCreated = true;
        loadDataIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only becoming visible can trigger a load; becoming hidden does nothing.
        if (isVisibleToUser) {
            loadDataIfVisible();
        }
    }

    public abstract void initListeners();

    public abstract void initPresenter();

    public abstract void loadData();

    /**
     * Shows a long toast on the host activity's UI thread. Unlike the activity version, it does
     * not defer while paused, and getActivity() must be non-null.
     */
    public void showMessage(final String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                ToastUtils.showWithDuration(BaseFragment.this.getActivity(), message, Toast.LENGTH_LONG);
            }
        });
    }

    protected void openWebPage(String url, String title) {
        startActivityWithExtras(CommonWebViewActivity.class, "xwalkview_url", url, "xwalkview_title", title);
    }

    public void requestPermissions(ActionCallback callback, String... permissions) {
        this.permissionCallback = callback;
        // Below Android 6.0 it confirms at once. Otherwise it requests only the denied permissions
        // through the host activity, with code 1001.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.permissionCallback.onConfirm();
            return;
        }
        List<String> deniedPermissions = getDeniedPermissions(permissions);
        if (deniedPermissions.size() > 0) {
            ActivityCompat.requestPermissions(this.activity, (String[]) deniedPermissions.toArray(new String[deniedPermissions.size()]), 1001);
        } else {
            this.permissionCallback.onConfirm();
        }
    }

    public List<String> getDeniedPermissions(String[] permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this.activity, permission) == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    public boolean isAllGranted(int[] grantResults) {
        // An empty results array counts as not granted.
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (PackageManager.PERMISSION_GRANTED != result) {
                return false;
            }
        }
        return true;
    }

    public abstract int getLayoutId();
}
