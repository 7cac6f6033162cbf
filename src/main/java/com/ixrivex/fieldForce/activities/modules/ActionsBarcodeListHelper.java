/*
 * Removes from a barcode audit map every entry whose list is null or empty, and keeps the
 * remaining entries in the input's iteration order. The caller runs invoke and then reads the
 * filtered map through getBarcodeAuditMap.
 */
package com.ixrivex.fieldForce.activities.modules;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ActionsBarcodeListHelper {

    public static class RemoveEmptyPlacement {
        private Map<Long, List<String>> barcodeAuditMap;

        public Map<Long, List<String>> getBarcodeAuditMap() {
            return barcodeAuditMap;
        }

        //===============================================================================
        // RemoveEmptyPlacement
        //===============================================================================
        public RemoveEmptyPlacement invoke(Map<Long, List<String>> barcodeAuditMap) {
            // Each call builds a new map, so this code leaves the input map unchanged, and kept
            // entries hold the same list objects as the input. If an exception is thrown, such as
            // for a null input map, the result keeps whatever was added so far, which is empty for
            // a null input.
            this.barcodeAuditMap = new LinkedHashMap<>();
            try {
                for (Map.Entry<Long, List<String>> barcodeEntry : barcodeAuditMap.entrySet()) {
                    if (barcodeEntry == null) continue;
                    if (barcodeEntry.getValue() == null) continue;
                    if (barcodeEntry.getValue().size() > 0) {
                        this.barcodeAuditMap.put(barcodeEntry.getKey(), barcodeEntry.getValue());
                    }
                }
            } catch (Exception ignored) {
                Log.d("", "");
            }
            return this;
        }//RemoveEmptyPlacement

    }//RemoveEmptyPlacement

}
