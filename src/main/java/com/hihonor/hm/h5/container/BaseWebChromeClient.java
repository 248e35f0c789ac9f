/*
 * Shows native AlertDialogs for the page's JS alert, confirm and prompt calls, and routes
 * file-chooser requests either through an ActivityResultLauncher or through
 * startActivityForResult. onShowFileChooser stores WebView's pending callback in a field.
 * fileChooserResult later completes it with the host's result, or openFileChooserActivity
 * completes it with null when no Activity exists, and either path clears it afterwards. Every
 * dialog is non-cancelable, so its JsResult is settled only through a button.
 */
package com.hihonor.hm.h5.container;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;

import java.util.Arrays;

/**
 * BaseWebChromeClient
 */

public class BaseWebChromeClient extends WebChromeClient {

  /**
   * Chooser results started by openFileChooserActivity return to the Activity's onActivityResult
   * with this request code, and reach the page only if passed on to fileChooserResult.
   */
  static final int CODE_FILE_CHOOSER = 255160665;

  /**
   * Pending WebView callback. Each onShowFileChooser replaces it, and it is cleared once a result
   * is delivered to it.
   */
  private ValueCallback<Uri[]> mFilePathCallback;
  /**
   * Optional. When it is set and the view's context is a ComponentActivity, it replaces
   * startActivityForResult, and its result is expected in fileChooserResult.
   */
  private ActivityResultLauncher<String> mFileChooserLauncher;

  @Override
  public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
    Context context = view.getContext();
    // Without a context no dialog can be built, so returning false leaves the alert to WebView's
    // default handling.
    if (context == null) {
      return false;
    }
    // Because the dialog is not cancelable, OK is the only way to close it, so result.confirm() is
    // always called and the page's blocked alert() returns.
    AlertDialog alertDialog = new AlertDialog.Builder(context)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            result.confirm();
          }
        })
        .setCancelable(false)
        .create();
    alertDialog.show();
    return true;  // I am handling this
  }

  @Override
  public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
      final JsPromptResult result) {
    Context context = view.getContext();
    if (context == null) {
      return false;
    }
    final EditText editText = new EditText(context);
    editText.setText(defaultValue);
    // Puts the cursor after the prefilled text, e.g. "abc" gives index 3. This is skipped when
    // there is no default value.
    if (defaultValue != null) {
      editText.setSelection(defaultValue.length());
    }
    // Converts the dp sizes below to pixels, e.g. at density 3.0 the 16dp margin becomes 48px.
    float density = context.getResources().getDisplayMetrics().density;

    // One listener serves both buttons. OK confirms with the typed text, so prompt() returns it.
    // Any other button cancels, so prompt() returns null in the page.
    final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
          result.confirm(editText.getText().toString());
        } else {
          result.cancel();
        }
      }
    };
    AlertDialog alertDialog = new AlertDialog.Builder(context)
        .setTitle(message)
        .setView(editText)
        .setCancelable(false)
        .setPositiveButton(android.R.string.ok, listener)
        .setNegativeButton(android.R.string.cancel, listener).show();
    // These params are applied after show(). -1 and -2 are MATCH_PARENT width and WRAP_CONTENT
    // height.
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
    int margin = (int) (16 * density);
    layoutParams.setMargins(margin, 0, margin, 0);
    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
    editText.setLayoutParams(layoutParams);
    int padding = (int) (15 * density);
    // The left padding is 5dp smaller than the rest, e.g. at density 2.0 the left is 20px and top,
    // right and bottom are 30px.
    editText.setPadding(padding - (int) (5 * density), padding, padding, padding);

    return true;


  }

  @Override
  public boolean onJsConfirm(WebView view, String url, String message,
                             final JsResult result) {
    Context context = view.getContext();
    if (context == null) {
      return false;
    }
    // OK makes the page's confirm() return true, and Cancel makes it return false.
    final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
          result.confirm();
        } else {
          result.cancel();
        }
      }
    };
    AlertDialog alertDialog = new AlertDialog.Builder(context)
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton(android.R.string.ok, listener)
        .setNegativeButton(android.R.string.cancel, listener)
        .show();
    return true;
  }

  @Override
  public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
      FileChooserParams fileChooserParams) {
    // Stored before any launch so the result path can find it. A new request overwrites a callback
    // that is still pending.
    mFilePathCallback = filePathCallback;
    H5Logger.d(BaseWebChromeClient.class.getSimpleName(),
        "onShowFileChooser: acceptTypes=" + Arrays.toString(fileChooserParams.getAcceptTypes()));
    if (webView.getContext() instanceof ComponentActivity) {
      if (mFileChooserLauncher != null) {
        mFileChooserLauncher.launch("*/*");
      } else {
        // 未设置Launcher时走startActivityForResult
        openFileChooserActivity(webView.getContext(), fileChooserParams.createIntent());
      }
    } else {
      openFileChooserActivity(webView.getContext(), fileChooserParams.createIntent());
    }
    // Returning true tells WebView that this callback will be answered, so each path must end in
    // fileChooserResult or in clearing the callback.
    return true;
  }

  /**
   * 用于H5调用上传图片文件
   *
   * @param registerForFileChooserResult 文件选择的ActivityResultLauncher
   */
  public void setFileChooserLauncher(
      ActivityResultLauncher<String> registerForFileChooserResult) {
    mFileChooserLauncher = registerForFileChooserResult;
  }

  /**
   * A null or all-null result is delivered as null, which tells WebView the chooser was
   * cancelled.
   */
  public void fileChooserResult(Uri[] result) {
    // Results that arrive with no pending request are dropped, e.g. a second delivery after the
    // callback was already consumed.
    if (mFilePathCallback == null) {
      return;
    }
    if (isValid(result)) {
      H5Logger.d(BaseWebChromeClient.class.getSimpleName(), "fileChooserResult: " + Arrays.toString(result));
      mFilePathCallback.onReceiveValue(result);
    } else {
      mFilePathCallback.onReceiveValue(null);
    }
    // Cleared so a later result cannot invoke the same callback a second time.
    mFilePathCallback = null;
  }

  public void openFileChooserActivity(Context context, Intent intent) {
    // A non-Activity context cannot deliver a result, so the pending callback is answered with
    // null at once and the page's file input is not left waiting.
    if (context instanceof Activity) {
      ((Activity) context).startActivityForResult(intent, CODE_FILE_CHOOSER);
    } else {
      H5Logger.d(BaseWebChromeClient.class.getSimpleName(), "openFileChooserActivity: context is not Activity");
      if (mFilePathCallback != null) {
        mFilePathCallback.onReceiveValue(null);
        mFilePathCallback = null;
      }
    }
  }

  /**
   * True when at least one entry is non-null, e.g. [null, uri] is valid, while [null] or an empty
   * array is not.
   */
  private boolean isValid(Object[] params) {
    if (params == null) {
      return false;
    }
    for (Object param : params) {
      if (param != null) {
        return true;
      }
    }
    return false;
  }
}
