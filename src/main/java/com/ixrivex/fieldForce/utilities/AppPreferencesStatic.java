/*
 * Keeps session values in one shared-preferences file through a lazily created singleton: the
 * current store id, a visit flag, the current store and the pending camera capture as JSON, print
 * texts and a print byte array. getInstance must run before any accessor, because it opens the
 * static handle that every getter and setter reads. clearData wipes the whole file and drops the
 * singleton. Writes use apply, so the disk write is queued while later reads already see the new
 * values in memory.
 */
package com.ixrivex.fieldForce.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.cameraUtility.CameraUtilityBean;

import java.util.Arrays;

/**
 * Static preference store backed by the "Ixrivex" shared-preferences file. Every instance reads and
 * writes the same static handle.
 */
public class AppPreferencesStatic {

    /**
     * Null until the first getInstance call, and null again after clearData.
     */
    private static AppPreferencesStatic INSTANCE;
    /**
     * Opened once from the first context passed in; contexts passed to later calls are not used to
     * reopen it.
     */
    private static SharedPreferences staticPrefs;

    /**
     * The handle and the instance are checked separately, so after clearData a new instance is
     * built around the handle that is already open.
     */
    public static AppPreferencesStatic getInstance(Context context) {
        if (staticPrefs == null) {
            staticPrefs = context.getSharedPreferences("Ixrivex", Context.MODE_PRIVATE);
        }

        if (INSTANCE == null) {
            INSTANCE = new AppPreferencesStatic();
        }
        return INSTANCE;
    }

    /**
     * Removes every key in the "Ixrivex" file, not only the keys written here. The instance is
     * dropped, but staticPrefs stays open for the next getInstance.
     */
    public void clearData() {
        SharedPreferences.Editor editor = staticPrefs.edit();
        editor.clear();
        editor.apply();
        INSTANCE = null;
    }

    /**
     * Returns 0 when no store id has been saved.
     */
    public Long getCurrentStoreId() {
        return staticPrefs.getLong("CurrentStoreId", 0L);
    }

    /**
     * putLong takes a primitive long, so the Long is unboxed and a null argument throws
     * NullPointerException.
     */
    public void setCurrentStoreId(Long currentStoreId) {
        staticPrefs.edit().putLong("CurrentStoreId", currentStoreId).apply();
    }

    public boolean getInsideVisit() {
        return staticPrefs.getBoolean("insideVisit", false);
    }

    public void setInsideVisit(boolean insideVisit) {
        staticPrefs.edit().putBoolean("insideVisit", insideVisit).apply();
    }

    /**
     * When the key is absent, null is passed to fromJSON, and the result then depends on that
     * method.
     */
    public StoreVisitBean getCurrentStore(){
        String currentStore = staticPrefs.getString("CurrentStore", null);
        return StoreVisitBean.fromJSON(currentStore);
    }

    /**
     * The store must be non-null, because toJSON is called on it.
     */
    public void setCurrentStore(StoreVisitBean currentStore) {
        staticPrefs.edit().putString("CurrentStore", currentStore.toJSON()).apply();
    }

    public CameraUtilityBean getCurrentCameraUtilityBean(){
        String currentCameraUtilityBean = staticPrefs.getString("CameraUtilityBean", null);
        return CameraUtilityBean.fromJSON(currentCameraUtilityBean);
    }

    /**
     * Called by CameraUtility.createImageFile before the camera opens, so the target file can be
     * found again when the result returns.
     */
    public void setCurrentCameraUtilityBean(CameraUtilityBean cameraUtilityBean) {
        staticPrefs.edit().putString("CameraUtilityBean", cameraUtilityBean.toJSON()).apply();
    }

    /**
     * Each print text getter returns an empty string when nothing has been saved.
     */
    public String getPrintHeaderText() {
        return staticPrefs.getString("printHeaderText", "");
    }

    public void setPrintHeaderText(String printHeaderText) {
        staticPrefs.edit().putString("printHeaderText", printHeaderText).apply();
    }

    public String getPrintBodyText() {
        return staticPrefs.getString("printBodyText", "");
    }

    public void setPrintBodyText(String printBodyText) {
        staticPrefs.edit().putString("printBodyText", printBodyText).apply();
    }

    public String getPrintFooterText() {
        return staticPrefs.getString("printFooterText", "");
    }

    public void setPrintFooterText(String printFooterText) {
        staticPrefs.edit().putString("printFooterText", printFooterText).apply();
    }

    public String getPrintText() {
        return staticPrefs.getString("printText", "");
    }

    public void setPrintText(String printText) {
        staticPrefs.edit().putString("printText", printText).apply();
    }

    /**
     * Parses the text that setPrintByte writes with Arrays.toString. For example, "[1, -2, 3]" is
     * stripped to "1, -2, 3", split on ", " and parsed into {1, -2, 3}. Both "[]" and a missing
     * key give an empty array.
     */
    public byte[] getPrintByte() {
        String printByte = staticPrefs.getString("printByte", null);
        if (printByte != null){
            // Drops the first and last characters, which are the brackets added by
            // Arrays.toString.
            String byteString = printByte.substring(1, printByte.length() - 1);
            if (byteString.isEmpty()) return new byte[0];
            String[] byteValues = byteString.split(", ");
            byte[] bytes = new byte[byteValues.length];
            for (int i = 0, len = bytes.length; i < len; i++) {
                bytes[i] = Byte.parseByte(byteValues[i]);
            }
            return bytes;
        }
        else return new byte[0];
    }

    public void setPrintByte(byte[] printByte) {
        staticPrefs.edit().putString("printByte", Arrays.toString(printByte)).apply();
    }

}
