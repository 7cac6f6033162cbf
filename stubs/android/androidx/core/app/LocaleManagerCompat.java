/*
 * Stand-in for androidx.core.app.LocaleManagerCompat, which first appears in androidx.core 1.8.0;
 * the app is built with androidx.core 1.6.0 (newer core needs API 31 resources this build's aapt
 * and framework do not have). Only the member the app calls (utilities/LanguageHelper):
 * getSystemLocales, answering as the AndroidX original does: the device's locales, not the app's.
 */
package androidx.core.app;

import android.app.LocaleManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.os.LocaleListCompat;

public final class LocaleManagerCompat {

    private LocaleManagerCompat() {
    }

    /** The system's locales; an empty list when none can be read. */
    @NonNull
    public static LocaleListCompat getSystemLocales(@NonNull Context context) {
        if (Build.VERSION.SDK_INT >= 33) {
            Object service = context.getApplicationContext() != null
                    ? context.getApplicationContext().getSystemService(Context.LOCALE_SERVICE)
                    : context.getSystemService(Context.LOCALE_SERVICE);
            if (service instanceof LocaleManager) {
                return LocaleListCompat.wrap(((LocaleManager) service).getSystemLocales());
            }
            return LocaleListCompat.getEmptyLocaleList();
        }
        Configuration configuration = Resources.getSystem().getConfiguration();
        if (Build.VERSION.SDK_INT >= 24) {
            return LocaleListCompat.wrap(configuration.getLocales());
        }
        return configuration.locale != null
                ? LocaleListCompat.create(configuration.locale)
                : LocaleListCompat.getEmptyLocaleList();
    }
}
