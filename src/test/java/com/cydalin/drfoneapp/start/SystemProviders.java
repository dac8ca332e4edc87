// Installs the stand-ins for the system providers that Robolectric lacks (stubs/com/cydalin/standin/providers)
// under the platform's authorities, so that code reading contacts, SMS/MMS, the call log and calendars works on
// real rows; the sounds a phone comes with, set as its defaults; and the SMS service (a phone that can send SMS).
// Called by the start program and by the tests, after the Application exists.
package com.cydalin.drfoneapp.start;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import com.cydalin.standin.providers.CalendarStandIn;
import com.cydalin.standin.providers.CallLogStandIn;
import com.cydalin.standin.providers.ContactsStandIn;
import com.cydalin.standin.providers.MediaStandIn;
import com.cydalin.standin.providers.TelephonyStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public final class SystemProviders {
    private SystemProviders() {
    }

    public static void register() {
        install(ContactsStandIn.class, ContactsStandIn.AUTHORITY);
        install(TelephonyStandIn.class, TelephonyStandIn.SMS, TelephonyStandIn.MMS, TelephonyStandIn.MMS_SMS);
        install(CallLogStandIn.class, CallLogStandIn.AUTHORITY);
        install(CalendarStandIn.class, CalendarStandIn.AUTHORITY);
        install(MediaStandIn.class, MediaStandIn.AUTHORITY);
        defaultSounds();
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

    /**
     * The sounds a phone comes with (its system folder's ringtone, notification and alarm sound, each in the media
     * store with its kind) set as its default ringtone, notification sound and alarm, as at a phone's first start.
     */
    private static void defaultSounds() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        if (Settings.System.getString(cr, Settings.System.RINGTONE) != null) {
            return;
        }
        File system = new File(RuntimeEnvironment.getApplication().getFilesDir().getParentFile().getParentFile(), "system/media/audio");
        String[][] sounds = {{"ringtones", "Ring", "is_ringtone", Settings.System.RINGTONE},
                {"notifications", "Notify", "is_notification", Settings.System.NOTIFICATION_SOUND},
                {"alarms", "Alarm", "is_alarm", Settings.System.ALARM_ALERT}};
        for (String[] sound : sounds) {
            File file = new File(system, sound[0] + "/" + sound[1] + ".wav");
            file.getParentFile().mkdirs();
            try {
                // half a second of silence, 8 kHz mono
                AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[4000]),
                        new AudioFormat(8000, 8, 1, true, false), 4000), AudioFileFormat.Type.WAVE, file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            ContentValues v = new ContentValues();
            v.put("_data", file.getPath());
            v.put("title", sound[1]);
            v.put("_display_name", file.getName());
            v.put("mime_type", "audio/x-wav");
            v.put("_size", file.length());
            v.put("is_music", 0);
            v.put(sound[2], 1);
            Uri uri = cr.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
            Settings.System.putString(cr, sound[3], uri.toString());
        }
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
