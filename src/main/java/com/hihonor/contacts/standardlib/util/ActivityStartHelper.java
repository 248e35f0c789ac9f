package com.hihonor.contacts.standardlib.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;

import com.hihonor.contacts.standardlib.log.HwLog;

/** startActivity */
public class ActivityStartHelper {
  private static final String TAG = "ActivityStartHelper";

  /**
   * Only ActivityNotFoundException is caught; any other failure reaches the caller. Nothing is
   * returned, so failure shows only in the log.
   */
  public static void startActivityInner(Context context, Intent intent) {
    if (context == null || intent == null) {
      HwLog.e(TAG, "startActivity failed, cause by context or intent is null");
      return;
    }
    try {
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      HwLog.e(TAG, "startActivity failed, cause by activity not found");
    }
  }

  /**
   * start activity by intent
   *
   * @param context context
   * @param intent intent
   */
  public static boolean startActivity(Context context, Intent intent) {
    // An exceptionResId of -1 means no toast is shown on failure.
    return startActivity(context, intent, null, -1, Toast.LENGTH_SHORT);
  }

  /**
   * start activity by intent
   *
   * @param context context
   * @param intent intent
   * @param tag tag
   */
  public static boolean startActivity(Context context, Intent intent, String tag) {
    return startActivity(context, intent, tag, -1, Toast.LENGTH_SHORT);
  }

  /**
   * start activity by intent and show a short toast when activity not found
   *
   * @param context context
   * @param intent intent
   * @param tag tag
   * @param exceptionResId resource id
   */
  public static boolean startActivity(
      Context context, Intent intent, String tag, int exceptionResId) {
    return startActivity(context, intent, tag, exceptionResId, Toast.LENGTH_SHORT);
  }

  /**
   * start activity by intent
   *
   * @param context context
   * @param intent intent
   * @param tag tag
   * @param exceptionResId ExceptionResId
   * @param toastLength toast length
   */
  public static boolean startActivity(
      Context context, Intent intent, String tag, int exceptionResId, int toastLength) {
    // Returns true only when startActivity did not throw. A toast is shown only for the three
    // caught failures, and only when exceptionResId is not -1.
    if (context == null || intent == null) {
      HwLog.e(TAG, "startActivity failed, cause by context or intent is null");
      return false;
    }

    // skipToast is needed because the finally block also runs while a rethrown exception leaves
    // the method. Without it, the toast would also appear for unexpected failures.
    boolean result = false;
    boolean skipToast = false;
    try {
      // A non-activity context without FLAG_ACTIVITY_NEW_TASK throws an AndroidRuntimeException,
      // which is rethrown below rather than turned into false.
      context.startActivity(intent);
      result = true;
    } catch (ActivityNotFoundException exception) {
      HelpUtils.printError(tag, intent, "activity not found");
    } catch (IllegalArgumentException exception) {
      HelpUtils.printError(tag, intent, "illegal argument exception");
    } catch (SecurityException securityException) {
      HelpUtils.printError(tag, intent, "security:no permissions");
    } catch (RuntimeException | Error throwable) {
      // unexpected failures are rethrown without a toast
      skipToast = true;
      throw throwable;
    } finally {
      if (!result && !skipToast && exceptionResId != -1) {
        // Pairs the application context with the caller's theme, so the toast is not bound to the
        // passed context but still takes its styling.
        ContextThemeWrapper contextThemeWrapper =
            new ContextThemeWrapper(context.getApplicationContext(), context.getTheme());
        Toast.makeText(contextThemeWrapper, exceptionResId, toastLength).show();
      }
    }
    return result;
  }

  /**
   * same as startActivity, showing a short toast which you define when activity not found
   *
   * @param context context
   * @param intent intent
   * @param exceptionResId ExceptionResId
   */
  public static boolean startActivityWithToast(Context context, Intent intent, int exceptionResId) {
    return startActivity(context, intent, null, exceptionResId, Toast.LENGTH_SHORT);
  }

  /**
   * same as startActivity, showing a short toast which you define when activity not found
   *
   * @param context context
   * @param intent intent
   * @param tag tag
   * @param exceptionResId ExceptionResId
   */
  public static boolean startActivityWithToast(
      Context context, Intent intent, String tag, int exceptionResId) {
    return startActivity(context, intent, tag, exceptionResId, Toast.LENGTH_SHORT);
  }

  /**
   * startActivity by intent with a long toast, you can set toast resId
   *
   * @param context context
   * @param intent intent
   * @param exceptionResId ExceptionResId
   */
  public static boolean startActivityWithLongToast(
      Context context, Intent intent, int exceptionResId) {
    return startActivity(context, intent, null, exceptionResId, Toast.LENGTH_LONG);
  }

  /**
   * start activity for result by intent
   *
   * @param activity activity
   * @param intent intent
   * @param requestCode requestCode
   */
  public static void startActivityForResultInner(Activity activity, Intent intent, int requestCode) {
    // Same rule as startActivityInner: only a missing activity is caught, and other failures
    // propagate.
    if (intent == null || activity == null) {
      HwLog.e(TAG, "startActivityForResultInner failed, cause by intent = null or activity = null");
      return;
    }
    try {
      activity.startActivityForResult(intent, requestCode);
    } catch (ActivityNotFoundException exception) {
      HwLog.e(TAG, "startActivityForResultInner failed, cause by activity not found");
    }
  }

  /**
   * start activity for result by intent
   *
   * @param fragment fragment
   * @param intent intent
   * @param requestCode requestCode
   */
  public static void startActivityForResultInner(
      Fragment fragment, Intent intent, int requestCode) {
    // isAdded is checked because starting for a result from a fragment that is not attached to an
    // activity throws IllegalStateException.
    if (fragment == null || fragment.getContext() == null || !fragment.isAdded() || intent == null) {
      HwLog.e(
          TAG, "startActivityForResult failed, cause by intent or fragment or context is null.");
      return;
    }
    try {
      fragment.startActivityForResult(intent, requestCode);
    } catch (ActivityNotFoundException exception) {
      HwLog.e(TAG, "startActivityForResultInner by fragment failed, cause by activity not found");
    }
  }

  /**
   * start activity for result by intent
   *
   * @param activity activity
   * @param intent intent
   * @param requestCode requestCode
   */
  public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode) {
    return startActivityForResult(activity, intent, requestCode, null, -1, Toast.LENGTH_SHORT);
  }

  /**
   * start activity for result by intent
   *
   * @param fragment fragment
   * @param intent intent
   * @param requestCode requestCode
   */
  public static boolean startActivityForResult(Fragment fragment, Intent intent, int requestCode) {
    return startActivityForResult(fragment, intent, requestCode, null, -1, Toast.LENGTH_SHORT);
  }

  /**
   * start activity for result by intent
   *
   * @param activity activity
   * @param intent intent
   * @param tag tag
   * @param requestCode requestCode
   */
  public static boolean startActivityForResult(
      Activity activity, Intent intent, int requestCode, String tag) {
    return startActivityForResult(activity, intent, requestCode, tag, -1, Toast.LENGTH_SHORT);
  }

  /**
   * start activity for result by intent
   *
   * @param activity activity
   * @param intent intent
   * @param requestCode requestCode
   * @param exceptionResId ExceptionResId
   * @param toastLength toastLength
   */
  public static boolean startActivityForResult(
      Activity activity, Intent intent, int requestCode, int exceptionResId, int toastLength) {
    return startActivityForResult(
        activity, intent, requestCode, null, exceptionResId, toastLength);
  }

  /**
   * start activity for result by intent
   *
   * @param fragment fragment
   * @param intent intent
   * @param requestCode requestCode
   * @param exceptionResId ExceptionResId
   * @param toastLength toastLength
   */
  public static boolean startActivityForResult(
      Fragment fragment, Intent intent, int requestCode, int exceptionResId, int toastLength) {
    return startActivityForResult(
        fragment, intent, requestCode, null, exceptionResId, toastLength);
  }

  /**
   * start activity for result by intent
   *
   * @param activity activity
   * @param intent intent
   * @param requestCode requestCode
   * @param tag tag
   * @param exceptionResId ExceptionResId
   * @param toastLength toastLength
   */
  public static boolean startActivityForResult(
      Activity activity,
      Intent intent,
      int requestCode,
      String tag,
      int exceptionResId,
      int toastLength) {
    // Unlike startActivity, only ActivityNotFoundException is caught here; security and argument
    // failures propagate. The toast uses the activity directly and is shown before logging.
    if (intent == null || activity == null) {
      HwLog.e(TAG, "startActivityForResult failed, cause by intent = null or activity = null");
      return false;
    }
    try {
      activity.startActivityForResult(intent, requestCode);
      return true;
    } catch (ActivityNotFoundException exception) {
      if (exceptionResId != -1) {
        Toast.makeText(activity, exceptionResId, toastLength).show();
      }
      printError(tag, intent);
      return false;
    }
  }

  /**
   * start activity for result by intent
   *
   * @param fragment fragment
   * @param intent intent
   * @param requestCode requestCode
   * @param tag tag
   * @param exceptionResId ExceptionResId
   * @param toastLength toastLength
   */
  public static boolean startActivityForResult(
      Fragment fragment,
      Intent intent,
      int requestCode,
      String tag,
      int exceptionResId,
      int toastLength) {
    // Same guard as startActivityForResultInner, so a detached fragment returns false instead of
    // throwing.
    if (fragment == null || fragment.getContext() == null || !fragment.isAdded() || intent == null) {
      HwLog.e(
          TAG, "startActivityForResult failed, cause by intent or fragment or context is null.");
      return false;
    }
    try {
      fragment.startActivityForResult(intent, requestCode);
      return true;
    } catch (ActivityNotFoundException exception) {
      if (exceptionResId != -1) {
        Toast.makeText(fragment.getContext(), exceptionResId, toastLength).show();
      }
      printError(tag, intent);
      return false;
    }
  }

  /**
   * start activity for result by intent
   *
   * @param activity activity
   * @param intent intent
   * @param requestCode requestCode
   * @param exceptionResId ExceptionResId
   */
  public static boolean startActivityForResultWithToast(
      Activity activity, Intent intent, int requestCode, int exceptionResId) {
    return startActivityForResult(
        activity, intent, requestCode, null, exceptionResId, Toast.LENGTH_SHORT);
  }

  /**
   * start activity for result by intent
   *
   * @param fragment fragment
   * @param intent intent
   * @param requestCode requestCode
   * @param exceptionResId ExceptionResId
   */
  public static boolean startActivityForResultWithToast(
      Fragment fragment, Intent intent, int requestCode, int exceptionResId) {
    return startActivityForResult(
        fragment, intent, requestCode, null, exceptionResId, Toast.LENGTH_SHORT);
  }

  /**
   * start activity for result by intent
   *
   * @param activity activity
   * @param intent intent
   * @param requestCode requestCode
   * @param tag tag
   * @param exceptionResId ExceptionResId
   */
  public static boolean startActivityForResultWithToast(
      Activity activity, Intent intent, int requestCode, String tag, int exceptionResId) {
    return startActivityForResult(
        activity, intent, requestCode, tag, exceptionResId, Toast.LENGTH_SHORT);
  }

  /**
   * start activity for result by intent
   *
   * @param fragment fragment
   * @param intent intent
   * @param requestCode requestCode
   * @param tag tag
   * @param exceptionResId ExceptionResId
   */
  public static boolean startActivityForResultWithToast(
      Fragment fragment, Intent intent, int requestCode, String tag, int exceptionResId) {
    return startActivityForResult(
        fragment, intent, requestCode, tag, exceptionResId, Toast.LENGTH_SHORT);
  }

  private static void printError(String tag, Intent intent) {
    HelpUtils.printError(tag, intent, "ActivityNotFoundException");
  }
}
