/*
 * Collects static helpers that screens and services call directly; every member is static. Most
 * helpers read what they need from the Context they are given, such as package info, system
 * services, and AppPreferences for the saved language and reminder setting. When a lookup fails
 * they log the error and fall back to a neutral value: "", 0, false, true or null. Popups are
 * built on CustomDialog's five button slots (left, left-centre, centre, right-centre, right), and
 * each helper labels only the slots it uses. A few public static fields and lazily created
 * typefaces are shared by the whole process.
 */
package com.ixrivex.fieldForce.utilities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.pm.PackageInfoCompat;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.MerchandiserApplication;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.AppLanguage;
import com.ixrivex.fieldForce.services.ReminderService;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.CustomTypefaceSpan;
import com.ixrivex.fieldForce.views.ProgressDialogView;

import java.io.File;
import java.security.SecureRandom;
import java.util.List;

/**
 * Static helpers shared by the whole app: the JSON mapper, app version, network state, language,
 * typefaces, keyboard handling, common popups and a few process-wide flags and screen references.
 */
public class AppHelper {

    /**
     * One flag shared by every screen: a screen sets it before it starts a request and clears it
     * when the result (or a cancel) has been handled, so a late or repeated result is ignored.
     */
    public static boolean isGettingData = false;

    /**
     * Raised when building or writing a visit ran out of memory (or failed); StartVisitProcess
     * checks it after building the visit and StoreVisitBean clears it before a new build.
     */
    public static boolean OUT_OF_MEMORY = false;

    /**
     * Screens that host popups opened by the add/edit screens started from them. Each is set by
     * that screen in onCreate and read by the screen it starts.
     */
    public static Activity ImageSetActivity;
    /**
     * Like ImageSetActivity, each of these holds the last screen that set it; nothing in this
     * class reads or clears them.
     */
    public static Activity leafletItemActivity;
    public static Activity AssetMaintenanceActivity;

    /**
     * Shared mapper for Kotlin callers that read it as a property. It must not be reconfigured;
     * callers that change settings take their own copy from getObjectMapper().
     */
    public static final ObjectMapper objectMapper = getObjectMapper();

    /**
     * One SecureRandom, created when the class loads and reused by getRandomRef.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Typeface cache: each field starts null, is filled by its getter on first use and is kept for
     * the life of the process.
     */
    private static Typeface typefaceMedium;
    private static Typeface typefaceLight;
    private static Typeface typefaceBold;
    private static Typeface typefaceItalic;

    // region JSON

    /**
     * A new mapper on every call, because several callers switch its annotations off before
     * writing. Unknown JSON properties are skipped; dates keep Jackson's defaults (epoch
     * milliseconds), which is what the beans and the server exchange.
     */
    public static ObjectMapper getObjectMapper() {
        // Each call builds its own mapper, so a caller's changes never reach objectMapper or other
        // callers; the build cost is paid on every call.
        return JsonMapper.builder()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .build();
    }

    // endregion

    // region version

    private static Context orApplication(Context context) {
        // Lets callers pass null, in which case the process-wide application instance is used
        // instead.
        if (context != null) {
            return context;
        }
        return MerchandiserApplication.getInstance();
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package; callers catch every
     * Exception and return their own default.
     */
    private static PackageInfo getPackageInfo(Context context) throws Exception {
        Context c = orApplication(context);
        return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
    }

    /**
     * The installed versionName (for example "1.0"), sent as the Version header. Never null: ""
     * when it can't be read.
     */
    public static String getVersionId(Context context) {
        try {
            PackageInfo packageInfo = getPackageInfo(context);
            // versionName is optional in the manifest and can be null, hence the fallback to ""
            // below.
            if (packageInfo.versionName != null) {
                return packageInfo.versionName;
            }
        } catch (Exception e) {
            Log.d("AppHelper", "getVersionId: " + e);
        }
        return "";
    }

    /**
     * The installed versionCode, stamped on visits and compared with the server's minimum
     * supported version. 0 when it can't be read.
     */
    public static int getVersionCode(Context context) {
        try {
            // getLongVersionCode joins versionCodeMajor (high 32 bits) with versionCode (low 32
            // bits); the int cast keeps the low half, so a versionCode of 57 with no major part
            // returns 57.
            return (int) PackageInfoCompat.getLongVersionCode(getPackageInfo(context));
        } catch (Exception e) {
            Log.d("AppHelper", "getVersionCode: " + e);
        }
        return 0;
    }

    /**
     * Version code under which the push registration id is stored.
     */
    public static int getAppVersion(Context context) {
        // Returns exactly what getVersionCode returns, including 0 when the code can't be read.
        return getVersionCode(context);
    }

    // endregion

    // region device state

    public static boolean isNetworkAvailable(Context context) {
        // A null context also ends in false, because the NullPointerException is caught like any
        // other failure.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // Only a connected network counts; one that is still connecting is reported as
                // unavailable.
                return activeNetwork != null && activeNetwork.isConnected();
            }
        } catch (Exception e) {
            Log.d("AppHelper", "isNetworkAvailable: " + e);
        }
        return false;
    }

    /**
     * True unless one of the app's processes is in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return true;
        }
        // The app counts as foreground when a foreground process either has the package's name or
        // lists the package in pkgList, as happens when several packages share a process.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    continue;
                }
                if (packageName.equals(process.processName)) {
                    return false;
                }
                if (process.pkgList != null) {
                    for (String pkg : process.pkgList) {
                        if (packageName.equals(pkg)) {
                            return false;
                        }
                    }
                }
            }
        }
        // Also reached when the process list is null, so an unknown state is treated as
        // background.
        return true;
    }

    /**
     * Starts the unsynced-data reminder (ReminderService, which schedules AlarmTask) when the user's
     * Reminder setting is on and it is not running yet; stops it when the setting is off. The
     * alarm itself stops the service once nothing is left to sync.
     */
    public static void checkingAlarm(Context context) {
        try {
            // The setting is read on every call, so calling this after the user changes it starts
            // or stops the reminder to match.
            if (AppPreferences.getInstance(context).getReminder()) {
                // isRunning keeps a second startService from being sent; for a running service
                // startService would deliver another start command.
                if (!ReminderService.isRunning()) {
                    context.startService(new Intent(context, ReminderService.class));
                }
            } else if (ReminderService.isRunning() && ReminderService.getReminderService() != null) {
                ReminderService.getReminderService().stop_service();
            }
        } catch (Exception e) {
            // Failures are only logged; the reminder is then left as it was.
            Log.d("AppHelper", "checkingAlarm: " + e);
        }
    }

    /**
     * The folder the signature images are saved in (the app's picture storage), created when
     * missing. Null when there is no such storage.
     */
    public static File getSignatureDirectory(Activity activity) {
        File directory = FilesHelper.getFileStorage(activity);
        if (directory == null) {
            return null;
        }
        // exists() is checked first because mkdirs() returns false for a folder that is already
        // there.
        if (!directory.exists() && !directory.mkdirs()) {
            return null;
        }
        return directory;
    }

    // endregion

    // region language

    /**
     * The language saved in the preferences, or null when none is saved yet.
     */
    public static AppLanguage getAppLanguage(Context context) {
        return AppLanguage.fromJSON(AppPreferences.getInstance(context).getLanguage());
    }

    /**
     * True when the app shows the company's default language, so names are shown rather than
     * alt names. Also true when no language or no default language is known.
     */
    public static boolean isDefaultLanguage(Context context) {
        AppLanguage appLanguage = getAppLanguage(context);
        // Without a chosen language there is nothing to compare, so names are shown.
        if (appLanguage == null || appLanguage.getAbbreviation() == null) {
            return true;
        }
        String jsonDefaultLanguage = AppPreferences.getInstance(context).getDefaultLanguage();
        // An empty stored string is treated like null and is not parsed.
        AppLanguage defaultLanguage = (jsonDefaultLanguage == null || jsonDefaultLanguage.equals("")) ? null : AppLanguage.fromJSON(jsonDefaultLanguage);
        if (defaultLanguage == null || defaultLanguage.getAbbreviation() == null) {
            return true;
        }
        // Only the abbreviations are compared, ignoring case: a default of "en" and a chosen "EN"
        // count as the same language.
        return defaultLanguage.getAbbreviation().equalsIgnoreCase(appLanguage.getAbbreviation());
    }

    /**
     * Prepares a screen before its layout is set: applies the saved language and lays the window
     * out in that language's direction.
     */
    public static void displayScreen(Activity activity) {
        AppLanguage appLanguage = getAppLanguage(activity);
        // changeLang runs before the direction is set, and it is called even when no language is
        // saved and appLanguage is null.
        LanguageHelper.changeLang(activity, appLanguage);
        if (appLanguage != null && appLanguage.getLayoutDirection() != null && activity.getWindow() != null) {
            // Only "rtl" in any case gives right-to-left, and any other value gives left-to-right;
            // a null direction leaves the window as it was.
            activity.getWindow().getDecorView().setLayoutDirection(
                    appLanguage.getLayoutDirection().equalsIgnoreCase("rtl") ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
    }

    // endregion

    // region typefaces

    public static Typeface getTypefaceMedium(Context context) {
        // The context parameter is not used, so any context (or null) returns the same cached
        // object.
        if (typefaceMedium == null) {
            typefaceMedium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        }
        return typefaceMedium;
    }

    /**
     * The medium typeface for text that always runs left to right (numbers, codes, dates).
     */
    public static Typeface getTypefaceMediumLTR(Context context) {
        // Returns the very same cached object as getTypefaceMedium.
        return getTypefaceMedium(context);
    }

    /**
     * Same lazy caching as getTypefaceMedium; these are system families, so no assets are read.
     */
    public static Typeface getTypefaceLight(Context context) {
        if (typefaceLight == null) {
            typefaceLight = Typeface.create("sans-serif-light", Typeface.NORMAL);
        }
        return typefaceLight;
    }

    public static Typeface getTypefaceBold(Context context) {
        if (typefaceBold == null) {
            // Bold and italic are requested from the system "sans-serif" family as styles, not as
            // separate families.
            typefaceBold = Typeface.create("sans-serif", Typeface.BOLD);
        }
        return typefaceBold;
    }

    public static Typeface getTypefaceItalic(Context context) {
        if (typefaceItalic == null) {
            typefaceItalic = Typeface.create("sans-serif", Typeface.ITALIC);
        }
        return typefaceItalic;
    }

    /**
     * The whole text with the characters from start to end (clipped to the text) drawn in the
     * given typeface at the given relative size, e.g. a bold "Status: " label before its value.
     */
    public static SpannableString setText(String text, Typeface typeface, float relativeSize, int start, int end) {
        // A null text becomes an empty string instead of throwing.
        SpannableString spannableString = new SpannableString(text != null ? text : "");
        // Clipping example with "Status: Open" (12 chars): start -3 and end 8 give 0..8, the
        // "Status: " part; start 5 and end 50 give 5..12; start 9 and end 4 give from 9 and to 9,
        // so nothing is styled.
        int from = Math.max(0, Math.min(start, spannableString.length()));
        int to = Math.max(from, Math.min(end, spannableString.length()));
        if (to > from) {
            // Both spans cover the same range: the size span scales the text and
            // CustomTypefaceSpan switches the face; EXCLUSIVE_EXCLUSIVE means text later inserted
            // at either edge does not take the style.
            spannableString.setSpan(new RelativeSizeSpan(relativeSize), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new CustomTypefaceSpan("", typeface), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    // endregion

    // region keyboard

    /**
     * Keeps the soft keyboard from opening by itself when the screen's window gets focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * Closes the keyboard opened for the given view's window.
     */
    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hide the keyboard whether the user or the app opened it.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Closes the keyboard of the screen, whichever view has the focus.
     */
    public static void closeKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // With nothing focused, the decor view still carries the screen's window token, which is
        // all hideSoftInputFromWindow needs.
        View view = activity.getCurrentFocus();
        if (view == null && activity.getWindow() != null) {
            view = activity.getWindow().getDecorView();
        }
        // view can still be null here when the activity has no window; hideKeyboard then returns
        // without doing anything.
        hideKeyboard(activity, view);
    }

    // endregion

    // region popups

    /**
     * A message with one OK button that closes it; back and outside touches close it too.
     */
    public static void popupHelper(Context context, String message) {
        popupHelper(context, message, true);
    }

    /**
     * A message with one OK button that closes it. cancelable says whether back and outside
     * touches close it as well.
     */
    public static void popupHelper(Context context, String message, boolean cancelable) {
        // Nothing is shown for a null context or a finishing activity, since showing a dialog on a
        // window that is going away can fail.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        // The OK label goes in the centre slot, so onCenterButtonClicked is the only callback with
        // work to do; the other slots get no label and their callbacks are empty.
        CustomDialog.dialog(context, message, null, null, R.string.ok, null, null, new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onLeftButtonClicked(Dialog dialog) {
            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {
            }

            @Override
            public void onCenterButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
            }

            @Override
            public void onRightButtonClicked(Dialog dialog) {
            }
        }, cancelable);
    }

    /**
     * Asks whether to stop the running request. Yes stops the service started with the intent,
     * clears isGettingData and closes the progress dialog; No only closes the question and the
     * request goes on.
     */
    public static void ConfLStopGettingData(final Activity activity, final Intent intent, final ProgressDialog progressDialog) {
        // activity must be non-null, because its resources are read before the dialog opens; Yes
        // sits in the right-centre slot and No in the right slot.
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.StopGettingData),
                null, null, null, R.string.yes, R.string.no, new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {
                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {
                    }

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {
                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        // A null intent skips stopService; the flag and both dialogs are still
                        // reset.
                        if (intent != null) {
                            activity.stopService(intent);
                        }
                        // Cleared after the service is stopped, which also lets a new request
                        // start.
                        isGettingData = false;
                        ProgressDialogView.dismiss(progressDialog);
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, true);
    }

    /**
     * Asks the user to turn mobile data or Wi-Fi on; Settings opens the wireless settings.
     */
    public static void alertTurnOn3G(final Activity activity) {
        settingsPopup(activity, activity.getResources().getString(R.string.enableNetwork), Settings.ACTION_WIRELESS_SETTINGS);
    }

    /**
     * Asks the user to turn the device location on; Settings opens the location settings.
     */
    public static void turnOnLocation(final Activity activity) {
        settingsPopup(activity, activity.getResources().getString(R.string.turningOnGPS), Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    /**
     * Shared by alertTurnOn3G and turnOnLocation: Cancel sits in the right-centre slot and
     * Settings in the right slot, which opens the given Settings action.
     */
    private static void settingsPopup(final Activity activity, String message, final String settingsAction) {
        CustomDialog.dialog(activity, message, null, null, null, R.string.Cancel, R.string.Settings, new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onLeftButtonClicked(Dialog dialog) {
            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {
            }

            @Override
            public void onCenterButtonClicked(Dialog dialog) {
            }

            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClicked(Dialog dialog) {
                // The popup is closed first, so it is gone whether or not the settings screen can
                // be opened.
                dialog.dismiss();
                try {
                    // A device with no screen for the action throws ActivityNotFoundException; it
                    // is logged and the user stays on the current screen.
                    activity.startActivity(new Intent(settingsAction));
                } catch (Exception e) {
                    Log.d("AppHelper", "settings: " + e);
                }
            }
        }, true);
    }

    // endregion

    // region views

    /**
     * Shows the view and grows it from nothing to its full height.
     */
    public static void expand(final View v) {
        View parent = (View) v.getParent();
        // The view is measured at the parent's real width so that wrapping text gets its true
        // height; before the parent is laid out, the width is left unconstrained, which can give a
        // different height.
        int widthSpec = (parent != null && parent.getWidth() > 0)
                ? View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // The height spec is unspecified, so the view reports the full height it wants rather than
        // the space that is left.
        v.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // Height 1 rather than 0: a view of height 0 may never get the animation frames.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Height grows linearly with the interpolated time, e.g. a target of 400 at 0.25
                // gives 100; the last frame switches to WRAP_CONTENT so that later content changes
                // resize the view.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : Math.max(1, (int) (targetHeight * interpolatedTime));
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // About 1 ms per dp of height.
        animation.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(animation);
    }

    /**
     * Shrinks the view to nothing and then hides it (GONE).
     */
    public static void collapse(final View v) {
        // Uses the last measured height, so the view should already have been laid out; an
        // unmeasured view reports 0 and collapses at once.
        final int initialHeight = v.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // At the end the view is hidden and its height is reset to WRAP_CONTENT, so
                    // the layout params do not keep a tiny fixed height once the view is shown
                    // again.
                    v.setVisibility(View.GONE);
                    v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    // Example: 300 px at time 0.5 gives 300 - 150 = 150.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                }
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(animation);
    }

    /**
     * Draws the view, on a white background unless it has its own, into a new bitmap. A view not
     * laid out yet is first laid out at the screen's width. Null when it can't be drawn.
     */
    public static Bitmap getBitmapFromView(Activity activity, View view) {
        try {
            // A view that was never attached to a window reports 0×0, so it is measured at the
            // screen width and whatever height it needs, then laid out at 0,0.
            if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
                view.measure(View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
            // A size that is still zero means there is nothing to draw, and createBitmap rejects
            // zero sizes with an exception.
            if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                return null;
            }
            // ARGB_8888 takes 4 bytes per pixel, so a 1080×2400 view needs about 10 MB; this is
            // why OutOfMemoryError is caught below.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Painting the background, or white, first gives an opaque image even where the view
            // itself draws nothing.
            Drawable background = view.getBackground();
            if (background != null) {
                background.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            view.draw(canvas);
            return bitmap;
        } catch (Exception | OutOfMemoryError e) {
            Log.d("AppHelper", "getBitmapFromView: " + e);
            return null;
        }
    }

    // endregion

    // region text

    /**
     * A random reference of 8 digits, used where no server id exists yet (new-store visits,
     * printed receipt numbers, expiry rows).
     */
    public static String getRandomRef() {
        // nextInt(90000000) returns 0 to 89999999, so the result runs from 10000000 to 99999999
        // and never has a leading zero; references are random rather than unique, so two calls can
        // return the same value.
        return String.valueOf(10000000 + RANDOM.nextInt(90000000));
    }

    /**
     * Initials of a name: the first letters of its first and last words, upper-cased ("John
     * Smith" gives "JS", "Ali" gives "A"). "" for a null or blank name.
     */
    public static String getAbbreviation(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "";
        }
        // Trimming before splitting on runs of whitespace keeps the first word from being empty,
        // so "  mary  ann lee " splits into mary, ann and lee and gives "ML".
        String[] words = name.trim().split("\\s+");
        StringBuilder abbreviation = new StringBuilder();
        abbreviation.append(words[0].charAt(0));
        if (words.length > 1) {
            abbreviation.append(words[words.length - 1].charAt(0));
        }
        return abbreviation.toString().toUpperCase();
    }

    // endregion
}
