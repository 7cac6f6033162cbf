/*
 * Chooses and applies the app's display language. changeLang saves the chosen language as JSON in
 * preferences, falling back to the device language, then applies its locale to the context's
 * resources only when isResourceLangSameLang finds the resources set to a different language code.
 * updateLang reapplies the saved language later. getDeviceLang builds a language object from the
 * system locale and decides layout direction from the script of that locale's own name.
 */
package com.ixrivex.fieldForce.utilities;

import android.app.LocaleManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.app.LocaleManagerCompat;

import com.ixrivex.fieldForce.objects.AppLanguage;

import java.util.Locale;

public class LanguageHelper {

    /**
     * Changing the language on activity level
     *
     * @param context Context
     * @param appLanguage language to apply, or null to use the device language
     */
    public static void changeLang(Context context, AppLanguage appLanguage) {
        try {
            if (appLanguage == null) {
                appLanguage = getDeviceLang(context);
            }

            // Saved before the comparison below, so the check compares the newly chosen language
            // with the current resource locale.
            AppPreferences.getInstance(context).setLanguage(appLanguage.toJSON());

            boolean isShouldUpdate = !isResourceLangSameLang(context);
            if (!isShouldUpdate) {
                return;
            }

            Locale myLocale = new Locale(appLanguage.getAbbreviation());
            Locale.setDefault(myLocale);
            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration conf = resources.getConfiguration();
            conf.setLocale(myLocale);
            resources.updateConfiguration(conf, dm);
            context.createConfigurationContext(conf);

            // On API 33 and later the choice is also handed to the system as the per-app locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                LocaleManager localeManager = context.getSystemService(LocaleManager.class);
                localeManager.setApplicationLocales(new LocaleList(
                        Locale.forLanguageTag(appLanguage.getAbbreviation())
                ));
            }
        }
        catch (Exception e) {
            // Any failure is logged at debug level and swallowed; by this point the preference may
            // already have been saved.
            Log.d("Exception","changeLang Exception"+e);
        }
    }


    public static AppLanguage getDeviceLang(Context context) {
        AppLanguage appLanguage = new AppLanguage();

        // Tries the first system locale, then the system resources' locale, then English.
        Locale locale = LocaleManagerCompat.getSystemLocales(context).get(0);
        if (locale == null) {
          locale = Resources.getSystem().getConfiguration().locale;
        }
        if (locale == null) {
          locale = new Locale("en");
        }

        // The name is shown in the current default locale, while the abbreviation is the bare
        // language code, such as "en" for an English locale.
        appLanguage.setName(locale.getDisplayLanguage());
        appLanguage.setAbbreviation(locale.getLanguage());
        if (isRTL(locale)) {
            appLanguage.setLayoutDirection("rtl");
        }
        else {
            appLanguage.setLayoutDirection("ltr");
        }

        return appLanguage;
    }

    public static void updateLang(Context context) {
        AppLanguage appLanguage = AppLanguage.fromJSON(AppPreferences.getInstance(context).getLanguage());
        if (appLanguage == null || appLanguage.getAbbreviation() == null) {
            return;
        }
        final Locale locale = new Locale(appLanguage.getAbbreviation());
        Locale.setDefault(locale);

        // A new Configuration holds default values, so the locale is the only field set before the
        // resources are updated.
        final Configuration configuration = new Configuration();
        configuration.setLocale(locale);

        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    public static Boolean isResourceLangSameLang(Context context) {
        AppLanguage currentAppLanguage = AppLanguage.fromJSON(AppPreferences.getInstance(context).getLanguage());
        AppLanguage appLanguage = new AppLanguage();

        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else{
            locale = context.getResources().getConfiguration().locale;
        }

        appLanguage.setName(locale.getDisplayLanguage());
        appLanguage.setAbbreviation(locale.getLanguage());

        // Compares language codes only, so a saved "en" matches resources in English for any
        // country. With no saved language the result is false.
        if (currentAppLanguage == null || currentAppLanguage.getAbbreviation() == null || appLanguage.getAbbreviation() == null
                || !currentAppLanguage.getAbbreviation().equals(appLanguage.getAbbreviation())) {
            return false;
        }

        return true;
    }

    private static boolean isRTL(Locale locale) {
        // Takes the first character of the locale's name written in that locale; for example,
        // "English" starts with E and reads left-to-right.
        final int directionality = Character.getDirectionality(locale.getDisplayName(locale).charAt(0));
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
                directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

}
