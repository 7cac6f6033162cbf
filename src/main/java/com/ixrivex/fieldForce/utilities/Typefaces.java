/*
 * Loads typefaces from assets once per path and reuses them from a static cache, holding the cache
 * lock for the whole lookup. A failed load returns null and is not cached, so later calls try
 * again.
 */
package com.ixrivex.fieldForce.utilities;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

public class Typefaces {

  private static final String TAG = "Typefaces";

  private static final Hashtable<String, Typeface> cache = new Hashtable<>();

  public static Typeface get(Context context, String assetPath) {
    synchronized (cache) {
      if (!cache.containsKey(assetPath)) {
        try {
          Typeface t = Typeface.createFromAsset(context.getAssets(), assetPath);
          cache.put(assetPath, t);
        } catch (Exception e) {
          Log.e(TAG, "Could not get typeface '" + assetPath + "' because " + e.getMessage());
          return null;
        }
      }

      return cache.get(assetPath);
    }
  }

}
