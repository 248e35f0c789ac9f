/*
 * Reads extras and fields from an Android Intent, plus two values from a Bundle, turning a null
 * argument or any RuntimeException thrown by the read into a logged fallback. Each method is
 * independent: it checks its argument for null, calls the matching Intent or Bundle accessor
 * inside a try, logs a fixed message through HwLog on failure, and then returns a fallback
 * (removeExtra just returns). Scalars fall back to the caller's value, String, Integer and long
 * collections to a new empty list or array, and most object reads to null. getParcelableExtra also
 * checks the runtime class of the extra before handing it back.
 */
package com.hihonor.contacts.standardlib;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcelable;

import com.hihonor.contacts.standardlib.log.HwLog;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds only static members; its one field is read by getStringExtra.
 */
public class SafetyIntentHelper {
    /**
     * Returned by getStringExtra when the intent is null or the read fails; it starts as null and
     * nothing here reassigns it, so those cases look the same as a missing extra.
     */
    private static String DEFAULT_STRING = null;

    /**
     * Intent.getIntExtra already returns defaultValue for a missing key, so the wrapper adds only
     * the null-intent and exception paths; getIntExtra(null, "k", -1) returns -1.
     */
    public static int getIntExtra(Intent intent, String key, int defaultValue) {
        if (intent != null) {
            try {
                return intent.getIntExtra(key, defaultValue);
            } catch (BadParcelableException e) {
                HwLog.e("SafetyIntentHelper", "getIntExtra catchd a BadParcelableException ");
            } catch (RuntimeException e) {
                HwLog.e("SafetyIntentHelper", "getIntExtra catchd a RuntimeException ");
            }
        }
        return defaultValue;
    }

    /**
     * BadParcelableException may come before IndexOutOfBoundsException because neither extends the
     * other, but both must precede the RuntimeException clause. A null intent or failed read gives
     * a new empty list, while a missing key still gives the null from the Intent.
     */
    public static ArrayList<String> getStringArrayListExtra(Intent intent, String key) {
        if (intent != null) {
            try {
                return intent.getStringArrayListExtra(key);
            } catch (BadParcelableException e) {
                HwLog.e("SafetyIntentHelper", "getStringArrayListExtra catchd a BadParcelableException ");
            } catch (IndexOutOfBoundsException e) {
                HwLog.e("SafetyIntentHelper", "getStringArrayListExtra catchd a IndexOutOfBoundsException");
            } catch (RuntimeException e) {
                HwLog.e("SafetyIntentHelper", "getStringArrayListExtra catchd a RuntimeException ");
            }
        }
        return new ArrayList<>();
    }

    /**
     * Same shape as getIntExtra for boolean values.
     */
    public static boolean getBooleanExtra(Intent intent, String key, boolean defaultValue) {
        if (intent != null) {
            try {
                return intent.getBooleanExtra(key, defaultValue);
            } catch (BadParcelableException e) {
                HwLog.e("SafetyIntentHelper", "getBooleanExtra catchd a BadParcelableException ");
            } catch (RuntimeException e) {
                HwLog.e("SafetyIntentHelper", "getBooleanExtra catchd a RuntimeException ");
            }
        }
        return defaultValue;
    }

    /**
     * Takes no default: a missing key returns null from the Intent, and the null-intent and
     * failure paths return DEFAULT_STRING.
     */
    public static String getStringExtra(Intent intent, String key) {
        if (intent != null) {
            try {
                return intent.getStringExtra(key);
            } catch (BadParcelableException e) {
                HwLog.e("SafetyIntentHelper", "getStringExtra catchd a BadParcelableException ");
            } catch (RuntimeException e) {
                HwLog.e("SafetyIntentHelper", "getStringExtra catchd a RuntimeException ");
            }
        }
        return DEFAULT_STRING;
    }

    /**
     * Same fallback as getStringArrayListExtra, an empty ArrayList<Integer> for a null intent or a
     * failed read.
     */
    public static ArrayList<Integer> getIntegerArrayListExtra(Intent intent, String key) {
        if (intent != null) {
            try {
                return intent.getIntegerArrayListExtra(key);
            } catch (BadParcelableException e) {
                HwLog.e("SafetyIntentHelper", "getIntegerArrayListExtra catchd a BadParcelableException ");
            } catch (IndexOutOfBoundsException e) {
                HwLog.e("SafetyIntentHelper", "getIntegerArrayListExtra catchd a IndexOutOfBoundsException");
            } catch (RuntimeException e) {
                HwLog.e("SafetyIntentHelper", "getIntegerArrayListExtra catchd a RuntimeException ");
            }
        }
        return new ArrayList<>();
    }

    /**
     * Returns early on a null intent, then catches any Exception, wider than most methods here;
     * every outcome other than a successful read is null, the same as an intent with no type set.
     */
    public static String getType(Intent intent) {
        if (intent == null) {
            return null;
        }
        try {
            return intent.getType();
        } catch (BadParcelableException e) {
            HwLog.e("SafetyIntentHelper", "getType catches a BadParcelableException ");
            return null;
        } catch (Exception e) {
            HwLog.e("SafetyIntentHelper", "getType catches a Exception ");
            return null;
        }
    }

    /**
     * Falls back to an empty long[] for a null intent or failed read; a missing key still returns
     * null.
     */
    public static long[] getLongArrayExtra(Intent intent, String key) {
        if (intent != null) {
            try {
                return intent.getLongArrayExtra(key);
            } catch (BadParcelableException e) {
                HwLog.e("SafetyIntentHelper", "getLongArrayExtra catchd a BadParcelableException");
            } catch (IndexOutOfBoundsException e) {
                HwLog.e("SafetyIntentHelper", "getLongArrayExtra catchd a IndexOutOfBoundsException");
            } catch (RuntimeException e) {
                HwLog.e("SafetyIntentHelper", "getLongArrayExtra catchd a RuntimeException ");
            }
        }
        return new long[0];
    }

    /**
     * Same shape as getIntExtra for long values.
     */
    public static long getLongExtra(Intent intent, String key, long defaultValue) {
        if (intent != null) {
            try {
                return intent.getLongExtra(key, defaultValue);
            } catch (BadParcelableException e) {
                HwLog.e("SafetyIntentHelper", "getLongExtra catchd a BadParcelableException");
            } catch (RuntimeException e) {
                HwLog.e("SafetyIntentHelper", "getLongExtra catchd a RuntimeException ");
            }
        }
        return defaultValue;
    }

    /**
     * All three non-success paths return null, matching what the Intent gives for a missing key.
     */
    public static CharSequence getCharSequenceExtra(Intent intent, String key) {
        if (intent != null) {
            try {
                return intent.getCharSequenceExtra(key);
            } catch (BadParcelableException e) {
                HwLog.e("SafetyIntentHelper", "getCharSequenceExtra catch a BadParcelableException");
                return null;
            } catch (RuntimeException e) {
                HwLog.e("SafetyIntentHelper", "getCharSequenceExtra catch a RuntimeException ");
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * clazz is required: with a null clazz the method returns null even when the extra exists.
     */
    public static <T extends Parcelable> T getParcelableExtra(Intent intent, String key, Class<T> clazz) {
        if (intent == null || clazz == null) {
            return null;
        }
        try {
            // This cast is unchecked and cannot fail here, so the actual type test is the
            // isInstance check below.
            T parcelableExtra = (T) intent.getParcelableExtra(key);
            // A null extra, whether missing or stored as null, is returned before the type test,
            // since isInstance(null) is false and would otherwise log a mismatch.
            if (parcelableExtra == null) {
                return parcelableExtra;
            }
            // After isInstance succeeds, clazz.cast cannot throw.
            if (clazz.isInstance(parcelableExtra)) {
                return (T) clazz.cast(parcelableExtra);
            }
            // Example: asking for Uri.class when the extra holds a Rect reaches here, logs both
            // class names as a warning and returns null instead of throwing ClassCastException.
            StringBuilder sb = new StringBuilder();
            sb.append("getParcelableExtra: type not match, except: ");
            sb.append(clazz.getName());
            sb.append(" , but: ");
            sb.append(parcelableExtra.getClass().getName());
            HwLog.w("SafetyIntentHelper", false, sb.toString());
            return null;
        } catch (BadParcelableException e) {
            HwLog.e("SafetyIntentHelper", false, "getParcelableExtra catchd a BadParcelableException");
            return null;
        } catch (RuntimeException e) {
            HwLog.e("SafetyIntentHelper", false, "getParcelableExtra catchd a RuntimeException ");
            return null;
        }
    }

    /**
     * Returns the intent's extras Bundle or null; null covers an intent without extras, a null
     * intent and a failed read alike.
     */
    public static Bundle getExtras(Intent intent) {
        if (intent != null) {
            try {
                return intent.getExtras();
            } catch (BadParcelableException e) {
                HwLog.e("SafetyIntentHelper", "getExtras catchd a BadParcelableException ");
            } catch (RuntimeException e) {
                HwLog.e("SafetyIntentHelper", "getExtras catchd a RuntimeException ");
            }
        }
        return null;
    }

    /**
     * Adds only the null-intent and exception paths; a null action from the Intent passes through
     * unchanged.
     */
    public static String getAction(Intent intent) {
        if (intent != null) {
            try {
                return intent.getAction();
            } catch (BadParcelableException e) {
                HwLog.e("SafetyIntentHelper", "getAction catchd a BadParcelableException");
            } catch (RuntimeException e) {
                HwLog.e("SafetyIntentHelper", "getAction catchd a RuntimeException ");
            }
        }
        return null;
    }

    /**
     * Same fallback rule as getLongArrayExtra, here a new String[0].
     */
    public static String[] getStringArrayExtra(Intent intent, String key) {
        if (intent != null) {
            try {
                return intent.getStringArrayExtra(key);
            } catch (BadParcelableException e) {
                HwLog.e("SafetyIntentHelper", "getStringArrayExtra catchd a BadParcelableException ");
            } catch (IndexOutOfBoundsException e) {
                HwLog.e("SafetyIntentHelper", "getStringArrayExtra catchd a IndexOutOfBoundsException");
            } catch (RuntimeException e) {
                HwLog.e("SafetyIntentHelper", "getStringArrayExtra catchd a RuntimeException ");
            }
        }
        return new String[0];
    }

    /**
     * A Bundle reader in the intent helper; unlike SafetyBundleHelper.getSafeString it takes no
     * default and returns null on every non-success path.
     */
    public static String getStringByBundle(Bundle bundle, String key) {
        if (bundle != null) {
            try {
                return bundle.getString(key);
            } catch (BadParcelableException e) {
                HwLog.e("SafetyIntentHelper", "getStringByBundle catchd a BadParcelableException ");
                return null;
            } catch (RuntimeException e) {
                HwLog.e("SafetyIntentHelper", "getStringByBundle catchd a RuntimeException ");
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the raw Object mapped to key, whatever its type, so the caller must test the type
     * itself; null covers a missing key, a null bundle and a failed read.
     */
    public static Object getObjectByBundle(Bundle bundle, String key) {
        if (bundle != null) {
            try {
                return bundle.get(key);
            } catch (BadParcelableException e) {
                HwLog.e("SafetyIntentHelper", "getObjectByBundle catchd a BadParcelableException ");
                return null;
            } catch (RuntimeException e) {
                HwLog.e("SafetyIntentHelper", "getObjectByBundle catchd a RuntimeException ");
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Unlike the String and long array readers, every fallback here is null, not an empty array.
     */
    public static Parcelable[] getParcelableArrayExtra(Intent intent, String key) {
        if (intent != null) {
            try {
                return intent.getParcelableArrayExtra(key);
            } catch (BadParcelableException e) {
                HwLog.e("SafetyIntentHelper", "getParcelableArrayExtra catchd a BadParcelableException");
                return null;
            } catch (IndexOutOfBoundsException e) {
                HwLog.e("SafetyIntentHelper", "getParcelableArrayExtra catchd a IndexOutOfBoundsException");
                return null;
            } catch (RuntimeException e) {
                HwLog.e("SafetyIntentHelper", "getParcelableArrayExtra catchd a RuntimeException ");
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Null on every non-success path, including a missing key.
     */
    public static Bundle getBundleExtra(Intent intent, String key) {
        if (intent != null) {
            try {
                return intent.getBundleExtra(key);
            } catch (BadParcelableException e) {
                HwLog.e("SafetyIntentHelper", "getBundleExtra catchd a BadParcelableException");
                return null;
            } catch (RuntimeException e) {
                HwLog.e("SafetyIntentHelper", "getBundleExtra catchd a RuntimeException ");
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * A failure is only logged and not reported, so after a failed call the caller cannot tell
     * whether the extra is gone.
     */
    public static void removeExtra(Intent intent, String key) {
        if (intent != null) {
            try {
                intent.removeExtra(key);
            } catch (BadParcelableException e) {
                HwLog.e("SafetyIntentHelper", "removeExtra catchd a BadParcelableException");
            } catch (RuntimeException e) {
                HwLog.e("SafetyIntentHelper", "removeExtra catchd a RuntimeException ");
            }
        }
    }

    /**
     * Null for a null intent, a failed read or an intent without data.
     */
    public static Uri getData(Intent intent) {
        if (intent != null) {
            try {
                return intent.getData();
            } catch (BadParcelableException e) {
                HwLog.e("SafetyIntentHelper", "getDataBytes catchd a BadParcelableException");
                return null;
            } catch (RuntimeException e) {
                HwLog.e("SafetyIntentHelper", "getDataBytes catchd a RuntimeException ");
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Each caught exception falls through to the shared null return.
     */
    public static Serializable getSerializableExtra(Intent intent, String key) {
        if (intent != null) {
            try {
                return intent.getSerializableExtra(key);
            } catch (BadParcelableException e) {
                HwLog.e("SafetyIntentHelper", "getSerializableExtra catches a BadParcelableException");
            } catch (RuntimeException e) {
                HwLog.e("SafetyIntentHelper", "getSerializableExtra catches a RuntimeException ");
            }
        }
        return null;
    }

    /**
     * T comes from the caller's context and is not checked against the stored elements; every
     * fallback is null rather than an empty list.
     */
    public static <T extends Parcelable> ArrayList<T> getParcelableArrayListExtra(Intent intent, String key) {
        if (intent != null) {
            try {
                return intent.getParcelableArrayListExtra(key);
            } catch (BadParcelableException e) {
                HwLog.e("SafetyIntentHelper", "getParcelableArrayListExtra catchd a BadParcelableException");
                return null;
            } catch (IndexOutOfBoundsException e) {
                HwLog.e("SafetyIntentHelper", "getParcelableArrayListExtra catchd a IndexOutOfBoundsException");
                return null;
            } catch (RuntimeException e) {
                HwLog.e("SafetyIntentHelper", "getParcelableArrayListExtra catchd a RuntimeException ");
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Null for a null intent, a failed read or an intent with no source bounds set.
     */
    public static Rect getSourceBounds(Intent intent) {
        if (intent != null) {
            try {
                return intent.getSourceBounds();
            } catch (BadParcelableException e) {
                HwLog.e("SafetyIntentHelper", "getSourceBounds catchd a BadParcelableException");
                return null;
            } catch (RuntimeException e) {
                HwLog.e("SafetyIntentHelper", "getSourceBounds catchd a RuntimeException ");
                return null;
            }
        } else {
            return null;
        }
    }
}
