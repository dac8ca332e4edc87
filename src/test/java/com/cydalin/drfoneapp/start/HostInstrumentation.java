package com.cydalin.drfoneapp.start;

import android.app.ActivityManager;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * The host's part in binding: a bind to one of the app's own services creates that service (once,
 * shared with startService through {@link #service}), calls its onBind and hands the binder to the
 * connection on the main thread, as the system would. Other binds stay Robolectric's.
 */
@Implements(Instrumentation.class)
public class HostInstrumentation extends ShadowInstrumentation {
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Map<ServiceConnection, ServiceController<? extends Service>> connections = new HashMap<>();

    public static HostInstrumentation get() {
        return Shadow.extract(ShadowInstrumentation.getInstrumentation());
    }

    /** The app's own service that the intent names or resolves to; null if none. */
    public static ComponentName component(Intent intent) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
            if (info == null || info.serviceInfo == null) {
                return null;
            }
            cn = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
        return cn.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName()) ? cn : null;
    }

    /** The running instance of the app's service named by the intent, created on first use; null if not the app's. */
    public ServiceController<? extends Service> service(Intent intent) {
        ComponentName cn = component(intent);
        if (cn == null) {
            return null;
        }
        ServiceController<? extends Service> c = services.get(cn.getClassName());
        if (c == null) {
            try {
                c = Robolectric.buildService(Class.forName(cn.getClassName()).asSubclass(Service.class), intent).create();
            } catch (ClassNotFoundException e) {
                return null;
            }
            services.put(cn.getClassName(), c);
            running();
        }
        return c;
    }

    /** The app's running services, as the phone lists them to ActivityManager.getRunningServices. */
    private void running() {
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (ServiceController<? extends Service> c : services.values()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(c.get(), c.get().getClass());
            running.add(info);
        }
        Shadows.shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(running);
    }

    /** Stops the service if the app called stopService or stopSelf on it. */
    public void forget(String className) {
        ServiceController<? extends Service> c = services.remove(className);
        if (c != null) {
            c.destroy();
            running();
        }
    }

    public Map<String, ServiceController<? extends Service>> services() {
        return services;
    }

    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        return bind(intent, connection, flags, null) || super.bindService(intent, connection, flags);
    }

    @Override
    protected boolean bindService(Intent intent, int flags, Executor executor, ServiceConnection connection) {
        return bind(intent, connection, flags, executor) || super.bindService(intent, flags, executor, connection);
    }

    private boolean bind(Intent intent, ServiceConnection connection, int flags, Executor executor) {
        ComponentName named = component(intent);
        if (named != null && (flags & Context.BIND_AUTO_CREATE) == 0 && !services.containsKey(named.getClassName())) {
            // without BIND_AUTO_CREATE a service that is not running is not created; the bind waits for it
            return true;
        }
        ServiceController<? extends Service> c = service(intent);
        if (c == null) {
            return false;
        }
        IBinder binder = c.get().onBind(intent);
        connections.put(connection, c);
        ComponentName cn = new ComponentName(c.get(), c.get().getClass());
        Runnable connect = () -> connection.onServiceConnected(cn, binder);
        if (executor != null) {
            executor.execute(connect);
        } else {
            new Handler(Looper.getMainLooper()).post(connect);
        }
        return true;
    }

    @Override
    protected void unbindService(ServiceConnection connection) {
        ServiceController<? extends Service> c = connections.remove(connection);
        if (c == null) {
            super.unbindService(connection);
            return;
        }
        c.get().onUnbind(c.getIntent());
    }
}
