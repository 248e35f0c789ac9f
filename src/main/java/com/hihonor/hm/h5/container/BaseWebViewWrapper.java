/*
 * Base wrapper that registers JS bridge objects on the adapted WebView and fans host callbacks out
 * to them. A static set of BaseJsObject classes is loaded once from ServiceLoader. injectJsObject
 * creates an instance of each class, gives it this wrapper as its IWebView, registers it under its
 * JS name and caches it by class. Permission and activity results forwarded by the host are then
 * dispatched to the cached objects.
 */
package com.hihonor.hm.h5.container;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.hihonor.hm.h5.container.js.BaseJsObject;
import com.hihonor.hm.h5.container.js.IWebView;
import com.hihonor.hm.h5.container.js.permission.JsRuleManager;
import com.hihonor.hm.h5.container.utils.ServiceLoader;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * WebView的基类包装，在这里添加JS接口并分发权限与Activity结果
 */

public abstract class BaseWebViewWrapper<WV extends IWebViewAdapter> implements IWebView {

  protected final WV mWebView;

  // 所有JS接口类
  private static final Set<Class<? extends BaseJsObject>> JSCLASS_OBJECT;

  static {
    JSCLASS_OBJECT = new HashSet<>();
    JSCLASS_OBJECT.addAll(ServiceLoader.getInstance().getAllClasses());
  }

  /**
   * One instance per class for each wrapper. Adding the same class again replaces its cached
   * entry.
   */
  protected final Map<Class<? extends BaseJsObject>, BaseJsObject> jsCache = new ConcurrentHashMap<>(4);

  /**
   * Not assigned in this class, so the base getJsRuleManager returns null unless a subclass
   * overrides it.
   */
  private JsRuleManager jsRuleManager;

  public BaseWebViewWrapper(WV webView) {
    this.mWebView = webView;
  }

  public WV getWebView() {
    return mWebView;
  }

  @Override
  public JsRuleManager getJsRuleManager() {
    return jsRuleManager;
  }

  /**
   * 默认所有接口
   */
  public void injectJsObject() {
    addJavascriptInterface(JSCLASS_OBJECT);
  }

  public void addJavascriptInterface(Set<Class<? extends BaseJsObject>> iJsObjectClasses) {
    if (iJsObjectClasses == null || iJsObjectClasses.isEmpty()) {
      return;
    }
    for (Class<? extends BaseJsObject> cls : iJsObjectClasses) {
      addJavascriptInterface(cls);
    }
  }

  @SuppressLint("JavascriptInterface")
  public void addJavascriptInterface(Class<? extends BaseJsObject> iJsObjectClass) {
    BaseJsObject iJsObject;
    try {
      // Needs an accessible no-arg constructor. Any failure is rethrown unchecked, which also
      // stops the remaining registrations in the set loop.
      iJsObject = iJsObjectClass.newInstance();
      // 每个JS接口类均持有一个IWebView的引用
      iJsObject.setIWebView(this);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    // Registered under getJsName, so two classes that return the same name share one name on the
    // page.
    mWebView.addJavascriptInterface(iJsObject, iJsObject.getJsName());
    jsCache.put(iJsObjectClass, iJsObject);
  }

  public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    if (jsCache == null || jsCache.isEmpty()) {
      return;
    }
    // Every cached object receives the result first, whether or not the permissions were granted.
    for (BaseJsObject jsObject : jsCache.values()) {
      jsObject.onPermissionResult(requestCode, permissions, grantResults);
    }
    // Interception runs only when every permission was granted. An empty grantResults counts as
    // all granted.
    for (int res : grantResults) {
      if (res != PackageManager.PERMISSION_GRANTED) {
        return;
      }
    }
    for (BaseJsObject jsObject : jsCache.values()) {
      // The first object that returns true ends the loop, in the map's iteration order rather than
      // registration order.
      if (jsObject.interceptPermissionsResult(requestCode)){
        return;
      }
    }
  }

  /**
   * 由容器Activity将onActivityResult分发到WebView，WebView收到后交给对应的JS类处理
   *
   * @param requestCode 请求码
   * @param resultCode 结果码
   * @param data 携带的返回数据
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (jsCache == null || jsCache.isEmpty()) {
      return;
    }
    // No filtering by requestCode happens here, so every cached object receives every result.
    for (BaseJsObject jsObject : jsCache.values()) {
      jsObject.onActivityResult(requestCode, resultCode, data);
    }
  }
}
