/*
 * Reads typed values out of an Android Bundle without letting a null bundle or a failure during
 * the read reach the caller. Each method checks the bundle for null, calls the matching Bundle
 * getter inside a try, logs a fixed message through HwLog when it throws, and returns a fallback
 * instead. Most array and list readers fall back to a new empty container, scalar readers to the
 * caller's default (zero or false in the short overloads), and most object readers to null. The
 * overloads without a default delegate to the ones that take one, and no state is kept between
 * calls.
 */
package com.hihonor.contacts.standardlib;

import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;

import com.hihonor.contacts.standardlib.log.HwLog;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Final and made only of static methods; nothing is cached, so each call reads straight from the
 * bundle it is given.
 */
public final class SafetyBundleHelper {
    /**
     * The empty array replaces the result only when the bundle is null or the read throws, so a
     * missing key still yields the null that Bundle.getStringArray returns.
     */
    public static String[] getStringArray(Bundle bundle, String key) {
        if (bundle != null) {
            try {
                return bundle.getStringArray(key);
            } catch (IndexOutOfBoundsException e) {
                // Each catch only logs, then control falls out of the try to the empty-array
                // return. IndexOutOfBoundsException and BadParcelableException both extend
                // RuntimeException, so they must come before the RuntimeException clause; the
                // broader clause first would make them unreachable, which does not compile.
                HwLog.e("SafetyBundleHelper", "getStringArray catchd a IndexOutOfBoundsException");
            } catch (BadParcelableException e) {
                HwLog.e("SafetyBundleHelper", "getStringArray catchd a BadParcelableException");
            } catch (RuntimeException e) {
                HwLog.e("SafetyBundleHelper", "getStringArray catch a RuntimeException ");
            }
        }
        // A fresh zero-length array, so a caller can iterate without a null check in the
        // null-bundle and failure cases.
        return new String[0];
    }

    /**
     * Same pattern as getStringArray for ArrayList<String>; the capacity of zero only sizes the
     * fallback list, which starts empty and can still be added to.
     */
    public static ArrayList<String> getStringArrayList(Bundle bundle, String key) {
        if (bundle != null) {
            try {
                return bundle.getStringArrayList(key);
            } catch (IndexOutOfBoundsException e) {
                HwLog.e("SafetyBundleHelper", "getStringArrayList catchd a IndexOutOfBoundsException");
            } catch (BadParcelableException e) {
                HwLog.e("SafetyBundleHelper", "getStringArrayList catchd a BadParcelableException");
            } catch (RuntimeException e) {
                HwLog.e("SafetyBundleHelper", "getStringArrayList catch a RuntimeException ");
            }
        }
        return new ArrayList<>(0);
    }

    /**
     * Unlike the array readers, every path without a value returns null: a null bundle, each
     * caught exception and a missing key all look the same to the caller.
     */
    public static Serializable getSerializable(Bundle bundle, String key) {
        if (bundle != null) {
            try {
                return bundle.getSerializable(key);
            } catch (IndexOutOfBoundsException e) {
                HwLog.e("SafetyBundleHelper", "getSerializable catchd a IndexOutOfBoundsException");
                return null;
            } catch (BadParcelableException e) {
                HwLog.e("SafetyBundleHelper", "getSerializable catchd a BadParcelableException");
                return null;
            } catch (RuntimeException e) {
                HwLog.e("SafetyBundleHelper", "getSerializable catch a RuntimeException ");
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns a raw ArrayList, so element types are not checked here and a caller assigning it to
     * a typed list makes an unchecked conversion; a failed read gives an empty list rather than
     * null.
     */
    public static ArrayList getParcelableArrayList(Bundle bundle, String key) {
        if (bundle != null) {
            try {
                return bundle.getParcelableArrayList(key);
            } catch (IndexOutOfBoundsException e) {
                HwLog.e("SafetyBundleHelper", "getParcelableArrayList catchd a IndexOutOfBoundsException");
            } catch (BadParcelableException e) {
                HwLog.e("SafetyBundleHelper", "getParcelableArrayList catchd a BadParcelableException");
            } catch (RuntimeException e) {
                HwLog.e("SafetyBundleHelper", "getParcelableArrayList catch a RuntimeException ");
            }
        }
        return new ArrayList<>(0);
    }

    /**
     * Bundle.getInt already returns defaultValue for a missing key, so this wrapper adds only the
     * null-bundle and exception cases; for example getInt(null, "k", 7) returns 7 without touching
     * any bundle.
     */
    public static int getInt(Bundle bundle, String key, int defaultValue) {
        if (bundle != null) {
            try {
                return bundle.getInt(key, defaultValue);
            } catch (IndexOutOfBoundsException e) {
                HwLog.e("SafetyBundleHelper", "getInt catchd a out of bounds error.");
                return defaultValue;
            } catch (BadParcelableException e) {
                HwLog.e("SafetyBundleHelper", "getInt catchd a bad parcelable error");
                return defaultValue;
            } catch (RuntimeException e) {
                HwLog.e("SafetyBundleHelper", "getInt catch a RuntimeException ");
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Same empty-container fallback as getStringArray, here a new int[0].
     */
    public static int[] getIntArray(Bundle bundle, String key) {
        if (bundle != null) {
            try {
                return bundle.getIntArray(key);
            } catch (IndexOutOfBoundsException e) {
                HwLog.e("SafetyBundleHelper", "getIntArray catchd a IndexOutOfBoundsException");
            } catch (BadParcelableException e) {
                HwLog.e("SafetyBundleHelper", "getIntArray catchd a BadParcelableException");
            } catch (RuntimeException e) {
                HwLog.e("SafetyBundleHelper", "getIntArray catch a RuntimeException ");
            }
        }
        return new int[0];
    }

    /**
     * Same fallback rule, a new long[0]; a missing key still returns null.
     */
    public static long[] getLongArray(Bundle bundle, String key) {
        if (bundle != null) {
            try {
                return bundle.getLongArray(key);
            } catch (IndexOutOfBoundsException e) {
                HwLog.e("SafetyBundleHelper", "getLongArray catchd a IndexOutOfBoundsException");
            } catch (BadParcelableException e) {
                HwLog.e("SafetyBundleHelper", "getLongArray catchd a BadParcelableException");
            } catch (RuntimeException e) {
                HwLog.e("SafetyBundleHelper", "getLongArray catch a RuntimeException ");
            }
        }
        return new long[0];
    }

    /**
     * Same fallback rule, a new zero-length CharSequence array.
     */
    public static CharSequence[] getCharSequenceArray(Bundle bundle, String key) {
        if (bundle != null) {
            try {
                return bundle.getCharSequenceArray(key);
            } catch (IndexOutOfBoundsException e) {
                HwLog.e("SafetyBundleHelper", "getCharSequenceArray catchd a IndexOutOfBoundsException");
            } catch (BadParcelableException e) {
                HwLog.e("SafetyBundleHelper", "getCharSequenceArray catchd a BadParcelableException");
            } catch (RuntimeException e) {
                HwLog.e("SafetyBundleHelper", "getCharSequenceArray catch a RuntimeException ");
            }
        }
        return new CharSequence[0];
    }

    /**
     * Returns null rather than an empty SparseArray on every failure path, so callers of this
     * reader still need a null check.
     */
    public static SparseArray<Parcelable> getSparseParcelableArray(Bundle bundle, String key) {
        if (bundle != null) {
            try {
                return bundle.getSparseParcelableArray(key);
            } catch (IndexOutOfBoundsException e) {
                HwLog.e("SafetyBundleHelper", "getSparseParcelableArray catchd a IndexOutOfBoundsException");
                return null;
            } catch (BadParcelableException e) {
                HwLog.e("SafetyBundleHelper", "getSparseParcelableArray catchd a BadParcelableException");
                return null;
            } catch (RuntimeException e) {
                HwLog.e("SafetyBundleHelper", "getSparseParcelableArray catch a RuntimeException ");
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Delegates with false as the default, so a missing key, a null bundle and a failed read all
     * come back as false.
     */
    public static boolean getSafeBoolean(Bundle bundle, String key) {
        return getSafeBoolean(bundle, key, false);
    }

    /**
     * There is no separate IndexOutOfBoundsException clause here: that exception, like any other
     * RuntimeException, lands in the second catch and also ends at defaultValue.
     */
    public static boolean getSafeBoolean(Bundle bundle, String key, boolean defaultValue) {
        if (bundle != null) {
            try {
                return bundle.getBoolean(key, defaultValue);
            } catch (BadParcelableException e) {
                HwLog.e("SafetyBundleHelper", false, "getBoolean catch a bad parcelable exception");
            } catch (RuntimeException e) {
                HwLog.e("SafetyBundleHelper", false, "getBoolean catch an exception due to invalid value");
            }
        }
        return defaultValue;
    }

    /**
     * Uses 0 as the default, so a result of 0 cannot be told apart from a stored 0.
     */
    public static int getSafeInt(Bundle bundle, String key) {
        return getSafeInt(bundle, key, 0);
    }

    /**
     * Gives the same results as getInt with the same arguments; both end at defaultValue for a
     * null bundle or any RuntimeException and differ only in the log text.
     */
    public static int getSafeInt(Bundle bundle, String key, int defaultValue) {
        if (bundle != null) {
            try {
                return bundle.getInt(key, defaultValue);
            } catch (BadParcelableException e) {
                HwLog.e("SafetyBundleHelper", "getInt catch a bad parcelable exception");
            } catch (RuntimeException e) {
                HwLog.e("SafetyBundleHelper", "getInt catch an exception due to invalid value");
            }
        }
        return defaultValue;
    }

    public static long getSafeLong(Bundle bundle, String key) {
        return getSafeLong(bundle, key, 0L);
    }

    /**
     * Same shape as getSafeInt for long values; the two-argument overload passes 0L.
     */
    public static long getSafeLong(Bundle bundle, String key, long defaultValue) {
        if (bundle != null) {
            try {
                return bundle.getLong(key, defaultValue);
            } catch (BadParcelableException e) {
                HwLog.e("SafetyBundleHelper", false, "getLong catch a bad parcelable exception");
            } catch (RuntimeException e) {
                HwLog.e("SafetyBundleHelper", false, "getLong catch an exception due to invalid value");
            }
        }
        return defaultValue;
    }

    /**
     * The cast to T is unchecked, so the stored object's type is not verified here; a mismatch
     * only shows up where the caller uses the result, outside this try.
     */
    public static <T extends Parcelable> T getSafeParcelable(Bundle bundle, String key) {
        if (bundle != null) {
            try {
                return (T) bundle.getParcelable(key);
            } catch (BadParcelableException e) {
                HwLog.e("SafetyBundleHelper", false, "getParcelable catch a bad parcelable exception");
                return null;
            } catch (RuntimeException e) {
                HwLog.e("SafetyBundleHelper", false, "getParcelable catch an exception due to invalid value");
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Passing null as the default makes this a plain getString(key) that is also guarded against a
     * null bundle and read failures.
     */
    public static String getSafeString(Bundle bundle, String key) {
        return getSafeString(bundle, key, null);
    }

    public static String getSafeString(Bundle bundle, String key, String defaultValue) {
        if (bundle != null) {
            try {
                return bundle.getString(key, defaultValue);
            } catch (BadParcelableException e) {
                HwLog.e("SafetyBundleHelper", false, "getString catch a bad parcelable exception");
            } catch (RuntimeException e) {
                HwLog.e("SafetyBundleHelper", false, "getString catch an exception due to invalid value");
            }
        }
        return defaultValue;
    }

    /**
     * defaultValue is used only when the bundle is null or the read throws; a missing key still
     * returns the null from getParcelable, not defaultValue. The second catch takes any Exception,
     * which includes every RuntimeException.
     */
    public static <T extends Parcelable> T getSafeParcelable(Bundle bundle, String key, T defaultValue) {
        if (bundle != null) {
            try {
                return (T) bundle.getParcelable(key);
            } catch (BadParcelableException e) {
                HwLog.e("SafetyBundleHelper", false, "getSafeParcelable catch a bad parcelable exception");
            } catch (Exception e) {
                HwLog.e("SafetyBundleHelper", false, "getSafeParcelable catch an exception due to invalid value");
            }
        }
        return defaultValue;
    }

    /**
     * Returns null for a null bundle, a missing key or a failed read alike.
     */
    public static CharSequence getSafeCharSequence(Bundle bundle, String key) {
        if (bundle != null) {
            try {
                return bundle.getCharSequence(key);
            } catch (BadParcelableException e) {
                HwLog.e("SafetyBundleHelper", false, "getSafeCharSequence catch a bad parcelable exception");
            } catch (RuntimeException e) {
                HwLog.e("SafetyBundleHelper", false, "getSafeCharSequence catch an exception due to invalid value");
            }
        }
        return null;
    }

    public static float getSafeFloat(Bundle bundle, String key) {
        return getSafeFloat(bundle, key, 0.0f);
    }

    /**
     * Same shape as getSafeInt for float values; the two-argument overload passes 0.0f.
     */
    public static float getSafeFloat(Bundle bundle, String key, float defaultValue) {
        if (bundle != null) {
            try {
                return bundle.getFloat(key, defaultValue);
            } catch (BadParcelableException e) {
                HwLog.e("SafetyBundleHelper", false, "getInt catch a bad parcelable exception");
            } catch (RuntimeException e) {
                HwLog.e("SafetyBundleHelper", false, "getInt catch an exception due to invalid value");
            }
        }
        return defaultValue;
    }

    /**
     * Counts the bundle's entries; 0 is also returned for a null bundle or a failed read, so the
     * result cannot tell those cases from an empty bundle.
     */
    public static int getSafeSize(Bundle bundle) {
        if (bundle != null) {
            try {
                return bundle.size();
            } catch (BadParcelableException e) {
                HwLog.e("SafetyBundleHelper", false, "getSafeSize catch a bad parcelable exception");
            } catch (RuntimeException e) {
                HwLog.e("SafetyBundleHelper", false, "getSafeSize catch an exception due to invalid value");
            }
        }
        return 0;
    }
}
