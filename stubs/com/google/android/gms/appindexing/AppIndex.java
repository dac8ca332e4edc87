// Stand-in for Google App Indexing (play-services-appindexing, not served): no-op. APP_INDEX_API is a real Api whose
// client (a proxy answering false/null/0) never connects anywhere.
package com.google.android.gms.appindexing;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import java.lang.reflect.Proxy;

public final class AppIndex {
    private static final Api.ClientKey<Api.Client> KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> APP_INDEX_API = new Api<>("AppIndex.API",
            new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
                @Override
                public Api.Client buildClient(Context context, Looper looper, ClientSettings settings,
                        Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                        GoogleApiClient.OnConnectionFailedListener failed) {
                    return (Api.Client) Proxy.newProxyInstance(Api.Client.class.getClassLoader(),
                            new Class<?>[] {Api.Client.class}, (proxy, method, args) -> {
                                Class<?> t = method.getReturnType();
                                if (t == boolean.class) return false;
                                if (t == int.class) return 0;
                                if (method.getName().equals("toString")) return "AppIndexClient";
                                if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
                                if (method.getName().equals("equals")) return proxy == args[0];
                                return null;
                            });
                }
            }, KEY);

    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {}

    public static final class AppIndexApi {
        public void action(GoogleApiClient client, Action action) {}
        public void viewEnd(GoogleApiClient client, Activity activity, Uri uri) {}
    }
}
