// Installs the stand-ins for the system providers that Robolectric lacks (stubs/com/cydalin/standin/providers)
// under the platform's authorities, so that code reading contacts, SMS/MMS, the call log and calendars works on
// real rows; and the SMS service (a phone that can send SMS). Called by the start program and by the tests, after
// the Application exists.
package com.cydalin.drfoneapp.start;

import android.content.ContentProvider;
import android.content.pm.ProviderInfo;

import com.cydalin.standin.providers.CalendarStandIn;
import com.cydalin.standin.providers.CallLogStandIn;
import com.cydalin.standin.providers.ContactsStandIn;
import com.cydalin.standin.providers.MediaStandIn;
import com.cydalin.standin.providers.TelephonyStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

public final class SystemProviders {
    private SystemProviders() {
    }

    public static void register() {
        install(ContactsStandIn.class, ContactsStandIn.AUTHORITY);
        install(TelephonyStandIn.class, TelephonyStandIn.SMS, TelephonyStandIn.MMS, TelephonyStandIn.MMS_SMS);
        install(CallLogStandIn.class, CallLogStandIn.AUTHORITY);
        install(CalendarStandIn.class, CalendarStandIn.AUTHORITY);
        install(MediaStandIn.class, MediaStandIn.AUTHORITY);
        // a phone that can send SMS
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.hardware.telephony.messaging", true);
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.hardware.telephony", true);
        org.robolectric.shadows.ShadowServiceManager.addBinderService("isms", com.android.internal.telephony.ISms.class,
                new com.android.internal.telephony.ISmsImplBase() {
                    @Override
                    public int getPreferredSmsSubscription() {
                        return 1;
                    }

                    @Override
                    public boolean isImsSmsSupportedForSubscriber(int subId) {
                        return false;
                    }
                });
    }

    /** One provider instance (one database) answering under each of the authorities. */
    private static void install(Class<? extends ContentProvider> cls, String... authorities) {
        ProviderInfo info = new ProviderInfo();
        info.authority = String.join(";", authorities);
        info.name = cls.getName();
        ContentProvider provider = Robolectric.buildContentProvider(cls).create(info).get();
        for (String authority : authorities) {
            ShadowContentResolver.registerProviderInternal(authority, provider);
        }
    }
}
