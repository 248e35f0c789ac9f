/*
 * Receives page calls through nativeMethod and picks a BaseJsMethod subclass, either by explicit
 * class name or by searching the ServiceLoader-registered subclasses for a public method taking
 * one JSONObject. It then runs page-level and Android permission checks, creates a fresh instance
 * and invokes the method reflectively. Failures found here are answered through callback;
 * successes come from the instance itself. Invoked instances stay in jsMethodMap keyed by
 * operation name, so activity results and onDestroy reach them. A call blocked on a missing system
 * permission is parked in the *Per fields and replayed from afterPermissionsGranted.
 */
package com.hihonor.hm.h5.container.js;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import com.hihonor.hm.h5.container.H5Container;
import com.hihonor.hm.h5.container.H5Logger;
import com.hihonor.hm.h5.container.annotation.ActivityCallback;
import com.hihonor.hm.h5.container.annotation.ActivityStart;
import com.hihonor.hm.h5.container.annotation.TargetJsGroup;
import com.hihonor.hm.h5.container.js.permission.JsGroup;
import com.hihonor.hm.h5.container.js.permission.JsRuleManager;
import com.hihonor.hm.h5.container.report.H5Tracker;
import com.hihonor.hm.h5.container.utils.AppUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认的JS接口方法<br>
 * "nativeMethod" 方法是基础的原生方法用户JS的桥接。<br>
 * <p>
 * 在web中使用以下代码：<br>
 * <p>
 * function nativeBridge(clazz,operationName,params,requestId,callback) { <br>
 * window.Native.nativeMethod(clazz,operationName,JSON.stringify(params),requestId,callback) <br>
 * }<br>
 */
public class DefaultJsObject extends BaseJsObject {

    private static final String TAG = "DefaultJsObject";

    /**
     * Shared by all instances: namespace to the set of page-callable method names, filled once by
     * findAllJsMethod and sent whole by getHnrJsApiList. It must be declared before
     * ALL_JSMETHOD_CLASS, because static fields initialize in textual order and findAllJsMethod
     * writes into this map.
     */
    private static final Map<String, Set<String>> namespaceMethodMap = new ConcurrentHashMap<>();

    private static final List<Class<? extends BaseJsMethod>> ALL_JSMETHOD_CLASS =
            findAllJsMethod();

    /**
     * Insertion-ordered, so onActivityResult offers results in the order keys were first stored; a
     * later call of the same operation name replaces the stored instance under that key.
     */
    private final Map<String, BaseJsMethod> jsMethodMap = Collections.synchronizedMap(new LinkedHashMap<>());

    private final Map<String, List<String>> mapPathPermissionGroups = Collections.synchronizedMap(new HashMap<>());

    private BaseJsMethod currentJsMethod;

    /**
     * Created lazily on the first call without a class name; keys are "namespace.operation" or
     * just the operation name.
     */
    private Map<String, Class<? extends BaseJsMethod>> cacheMethodToClass;

    // 缓存权限校验一次性参数
    private String clazzPer;

    /**
     * These five fields hold one pending call only: a second call blocked on permissions before
     * the result arrives overwrites the first.
     */
    private String operationNamePer;

    private String paramsPer;

    private String requestIdPer;

    private String callbackPer;

    private static List<Class<? extends BaseJsMethod>> findAllJsMethod() {
        // ServiceLoader instantiates each listed provider with its no-argument constructor; the
        // instance is used only to read its class and getNamespace.
        ServiceLoader<BaseJsMethod> loadJsMethods = ServiceLoader.load(BaseJsMethod.class,
                BaseJsMethod.class.getClassLoader());
        List<Class<? extends BaseJsMethod>> res = new ArrayList<>();
        for (BaseJsMethod jsMethod : loadJsMethods) {
            H5Logger.d(TAG, "findAllJsMethod: " + jsMethod.getClass().getName());
            res.add(jsMethod.getClass());

            Set<String> allMethodName = collectPublicMethods(jsMethod.getClass());
            String namespace = jsMethod.getNamespace();
            // Providers sharing a namespace share one set, so their names merge and duplicates
            // collapse.
            if (namespaceMethodMap.containsKey(namespace)) {
                namespaceMethodMap.get(namespace).addAll(allMethodName);
            } else {
                namespaceMethodMap.put(namespace, allMethodName);
            }

        }
        return res;
    }

    private Class<? extends BaseJsMethod> findClassByMethodName(String namespace, String operationName) {
        Class<? extends BaseJsMethod> c = null;
        for (Class<? extends BaseJsMethod> clazz : ALL_JSMETHOD_CLASS) {
            try {
                // With a namespace, a throwaway instance is made to ask the class for its
                // namespace, and a null answer matches any namespace. Without one, every class is
                // a candidate and the first in ServiceLoader order that has the method wins.
                if (!TextUtils.isEmpty(namespace)) {
                    BaseJsMethod tempObject = clazz.newInstance();
                    Object namespaceObj = clazz.getMethod("getNamespace").invoke(tempObject);
                    if (namespaceObj != null && !namespaceObj.toString().equals(namespace)) {
                        continue;
                    }
                }

                // getMethod throws NoSuchMethodException when the class lacks a public
                // operationName(JSONObject); the catch logs it and the loop moves on to the next
                // class.
                clazz.getMethod(operationName, JSONObject.class);
                c = clazz;
                break;
            } catch (Exception ignored) {
                H5Logger.e(TAG, "not find method " + operationName + " in " + clazz.getName());
            }
        }

        return c;
    }

    /**
     * js桥接方法
     *
     * @param clazz         调用类
     * @param operationName 执行方法名
     * @param params        参数
     * @param requestId     回调id
     * @param callback      回调方法
     */
    @Keep
    @JavascriptInterface
    public void nativeMethod(
            String clazz, String operationName, String params, String requestId, String callback) {
        H5Logger.d(TAG, "nativeMethod: clazz:" + clazz + ",operationName:" + operationName + ",params:" + params + ",:requestId:" + requestId + ",callback:" + callback);
        String namespace = "";
        if (!TextUtils.isEmpty(operationName)) {
            // The part before the first dot is the namespace and the part after it the operation:
            // "ns.op" gives namespace "ns" and operation "op", while for "a.b.c" the ".c" is
            // ignored.
            String[] split = operationName.split("\\.");
            if (split.length > 1) {
                namespace = split[0];
                operationName = split[1];
            } else {
                operationName = split[0];
            }
        }

        if ("getHnrJsApiList".equals(operationName)) {
            getHnrJsApiList(requestId, callback);
            return;
        }
        Class<? extends BaseJsMethod> fClazz = null;
        try {
            // namespace优化
            if (TextUtils.isEmpty(clazz)) {
                if (cacheMethodToClass == null) {
                    cacheMethodToClass = new HashMap<>();
                }
                // With no class name, the class comes from the ServiceLoader list; a miss answers
                // code -5 and reports a failure.
                fClazz = getInvokeClass(namespace, operationName);
                if (fClazz == null) {
                    callback(callback, requestId, "find method " + operationName + " fail.", -5);
                    trackJsApi(false, operationName, "find class or method error.");
                    return;
                }
            }

            @SuppressWarnings("unchecked")
            Method operationMethod;
            // An explicit class name is loaded without running its static initializers and must be
            // a BaseJsMethod subclass; otherwise the InstantiationException reaches the general
            // catch and answers -1.
            if (fClazz == null && !TextUtils.isEmpty(clazz)) {
                Class<?> loadedClass = Class.forName(clazz, false, DefaultJsObject.class.getClassLoader());
                if (!BaseJsMethod.class.isAssignableFrom(loadedClass)) {
                    throw new InstantiationException("AbsJsMethod.class is not assignableFrom " + clazz);
                }
                fClazz = loadedClass.asSubclass(BaseJsMethod.class);
            }
            if (fClazz == null) {
                callback(callback, requestId, "find class or method error.", -5);
                trackJsApi(false, operationName, "find class or method error.");
                return;
            }
            // Both paths require a public method named operationName with exactly one JSONObject
            // parameter; a missing one throws NoSuchMethodException and answers -5.
            operationMethod = fClazz.getMethod(operationName, JSONObject.class);

            // 权限校验
            if (!isUserGroupsMatched(operationMethod) && !isDefaultGroupsMatched(fClazz, operationMethod)) {
                // The call is refused with -7 only when both checks fail: a method listed by a
                // matching user group passes, and so does any method whose method and class carry
                // no TargetJsGroup.
                callback(callback, requestId, "jsapi permission verification failed: " + operationName,
                        -7);
                return;
            }

            // 系统权限校验
            RequestPermission requestPermission = operationMethod.getAnnotation(RequestPermission.class);
            if (requestPermission != null) {
                String[] permissions = AppUtils.optimizePermissionsForAndroid33(requestPermission.value());
                // When the adjusted list is non-empty and checkPermissions returns false, the call
                // is saved and the system request issued instead of running; the page gets no
                // answer until the result replays the call.
                if (permissions.length > 0 && !checkPermissions(permissions)) {
                    // 权限没有申请
                    // 申请权限
                    clazzPer = clazz;
                    // The namespace is joined back so the replay splits it the same way: namespace
                    // "ns" and operation "op" are stored as "ns.op".
                    operationNamePer = TextUtils.isEmpty(namespace) ? operationName : namespace + "." + operationName;
                    paramsPer = params;
                    requestIdPer = requestId;
                    callbackPer = callback;
                    requestSysPermissions(permissions);
                    return;
                }
            }

            if (!BaseJsMethod.class.isAssignableFrom(fClazz)) {
                throw new InstantiationException("AbsJsMethod.class is not assignableFrom " + clazz);
            }

            // 调用操作方法
            BaseJsMethod jsMethod;
            // 带参构造函数
            try {
                // A (Context) constructor is preferred and receives getContext(), which is the
                // activity when there is one; any failure there falls back to the no-argument
                // constructor.
                Constructor<? extends BaseJsMethod> clazzConstructor =
                        fClazz.getConstructor(Context.class);
                jsMethod = clazzConstructor.newInstance(getContext());
            } catch (Exception ignored) {
                try {
                    // Only SecurityException is answered here with -5; other construction failures
                    // reach the outer catch and answer -1.
                    jsMethod = fClazz.newInstance();
                } catch (SecurityException e) {
                    callback(callback, requestId, e.getMessage(), -5);
                    trackJsApi(false, operationName, e.getMessage());
                    return;
                }
            }

            // These setters must run before invoke, because the method's callbackSuccess and
            // callbackFailure read the callback name, request id and web view through them.
            jsMethod.setJsObject(this);
            jsMethod.setCallbackApi(callback);
            jsMethod.setRequestId(requestId);
            JSONObject jsonParams = new JSONObject();
            // Empty, "null" and "undefined" parameters become an empty JSONObject; any other text
            // must parse as a JSON object or the call fails with -1.
            if (!isEmptyJson(params)) {
                try {
                    jsonParams = new JSONObject(params);
                } catch (JSONException e) {
                    // 参数格式不正确
                    H5Logger.e(TAG, "ContainerBridgeParams parse Error, the JSON is -> " + params);
                    callbackFailure(callback, requestId, e.getMessage());
                    trackJsApi(false, operationName, e.getMessage());
                    return;
                }
            }
            currentJsMethod = jsMethod;
            // An exception thrown by the method is caught by the general catch and answered -1; in
            // that case the instance is not stored in jsMethodMap.
            operationMethod.invoke(jsMethod, jsonParams);
            synchronized (jsMethodMap) {
                jsMethodMap.put(operationName, jsMethod);
            }
        } catch (NoSuchMethodException | SecurityException e) {
            callback(callback, requestId, e.getMessage(), -5);
            trackJsApi(false, operationName, e.getMessage());
            return;
        } catch (Exception e) {
            H5Logger.w(TAG, "callNative: " + e.getMessage(), e);
            callbackFailure(callback, requestId, e.getMessage());
            trackJsApi(false, operationName, e.getMessage());
            return;
        }
        // Success is reported once invoke returns, even if the method answers the page later or
        // with a failure code.
        trackJsApi(true, operationName, null);
    }

    private Class<? extends BaseJsMethod> getInvokeClass(String namespace, String operationName) {
        Class<? extends BaseJsMethod> jsMethodClass = null;
        if (!TextUtils.isEmpty(namespace)) {
            String key = namespace + "." + operationName;
            // A null result is stored too, but reads back as null, so a miss is searched again on
            // the next call.
            jsMethodClass = cacheMethodToClass.get(key);
            if (jsMethodClass == null) {
                // 按命名空间和方法名查找实现类
                jsMethodClass = findClassByMethodName(namespace, operationName);
                cacheMethodToClass.put(key, jsMethodClass);
            }
        } else {
            jsMethodClass = cacheMethodToClass.get(operationName);
            if (jsMethodClass == null) {
                jsMethodClass = findClassByMethodName(null, operationName);
                cacheMethodToClass.put(operationName, jsMethodClass);
            }
        }
        return jsMethodClass;
    }

    /**
     * Sends namespaceMethodMap as data, which CallbackParams turns into a JSON string such as
     * {"default":["a","b"]}; nothing is sent without a callback name or web view.
     */
    private void getHnrJsApiList(String requestId, String callback) {
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        if (getIWebView() == null) {
            return;
        }

        // success
        CallbackParams callbackParams = CallbackParams.success(requestId, namespaceMethodMap);
        callbackParams.invoke(getIWebView(), callback);
    }

    private static Set<String> collectPublicMethods(Class<?> clazz) {
        Set<String> methodNames = new HashSet<>();

        // 获取所有声明的方法，包括私有和公有
        Method[] declaredMethods = clazz.getDeclaredMethods();

        // 遍历方法，筛选出公有方法
        for (Method method : declaredMethods) {
            // Only methods declared on the class itself count, not inherited ones, and only public
            // ones with a single parameter assignable to JSONObject.
            if (!method.getName().equals(clazz.getSimpleName())
                    && Modifier.isPublic(method.getModifiers())) {
                // 检查方法是否只有一个 JSONObject 类型的参数
                Class<?>[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == 1 && JSONObject.class.isAssignableFrom(parameterTypes[0])) {
                    methodNames.add(method.getName());
                }
            }
        }

        return methodNames;
    }

    private boolean isEmptyJson(String params) {
        if (TextUtils.isEmpty(params)) {
            return true;
        }
        if ("null".equals(params)) {
            return true;
        }
        if ("undefined".equals(params)) {
            return true;
        }
        return false;
    }

    private boolean isUserGroupsMatched(Method method) {
        List<JsGroup> fJsGroups = H5Container.getInstance().getUserJsGroups();
        // With no user groups configured this check fails, leaving the decision to
        // isDefaultGroupsMatched.
        if (fJsGroups == null || fJsGroups.isEmpty()) {
            return false;
        }
        // Only the groups that list this method can allow it.
        List<String> fGroups = new ArrayList<>();
        for (int i = 0; i < fJsGroups.size(); i++) {
            JsGroup jsGroup = fJsGroups.get(i);
            List<Object> jsMethods = jsGroup.getJsMethods();
            if (jsMethods != null && jsMethods.contains(method.getName())) {
                fGroups.add(jsGroup.getGroupName());
            }
        }
        boolean isInvalid = false;
        try {
            IWebView iWebView = getIWebView();
            JsRuleManager jsRuleManager = iWebView.getJsRuleManager();
            if (jsRuleManager == null) {
                H5Logger.d(TAG, "JsRuleManager is null");
                // A missing JsRuleManager lets the call through; an exception, such as from a null
                // web view, leaves the result false.
                return true;
            }
            // The collected group names go with the current URL; the array is empty when no group
            // lists the method.
            isInvalid = jsRuleManager.isSupportPermissionGroup(iWebView.getUrl(), fGroups.toArray(new String[0]));
        } catch (Exception e) {
            H5Logger.e(TAG, "isUrlInvalid: " + e.getMessage(), e);
        }
        return isInvalid;
    }

    private boolean isDefaultGroupsMatched(Class<? extends BaseJsMethod> clazz, Method method) {
        TargetJsGroup targetJsGroup = method.getAnnotation(TargetJsGroup.class);
        // A method-level TargetJsGroup takes precedence over one on the class; with neither, this
        // check passes for any page.
        if (targetJsGroup == null) {
            targetJsGroup = clazz.getAnnotation(TargetJsGroup.class);
        }
        if (targetJsGroup == null) {
            return true;
        }
        boolean isInvalid = false;
        try {
            IWebView iWebView = getIWebView();
            JsRuleManager jsRuleManager = iWebView.getJsRuleManager();
            if (jsRuleManager == null) {
                H5Logger.d(TAG, "JsRuleManager is null");
                return true;
            }
            isInvalid = jsRuleManager.isSupportPermissionGroup(iWebView.getUrl(),
                    targetJsGroup.value());
        } catch (Exception e) {
            H5Logger.e(TAG, "isUrlInvalid: " + e.getMessage(), e);
        }
        return isInvalid;
    }

    /**
     * 埋点上报
     *
     * @param success 是否成功
     * @param jsName  jsName
     * @param detail  失败时的异常信息
     */
    private void trackJsApi(boolean success, String jsName, String detail) {
        //上报的social id
        String scenarioSocial = success ? "885601011010" :
                "885601011011";

        //上报的事件
        String actionSuccess = "CALL_JS_SUCCESS";
        String actionFail = "CALL_JSAPI_FAIL";
        // Success and failure each have their own scenario id and action name, passed as they are
        // to H5Tracker.
        String action = success ? actionSuccess : actionFail;

        // 具体就是跟jsName埋点
        Map<String, Object> map = new HashMap<>();
        map.put("js_name", jsName);
        if (!TextUtils.isEmpty(detail)) {
            map.put("exception_msg", detail);
        }

        // 埋点
        // 打开原生页面接口
        if (Objects.equals(jsName, "openNativePage")) {
            // These two names also write an error-level log on every report, successful or not.
            H5Logger.e("nativeMethod", "openNativePage MODULE_MISSING");
        }
        // 播放视频接口
        if (Objects.equals(jsName, "playVideo")) {
            H5Logger.e("nativeMethod", "playVideo RESOURCE_UNAVAILABLE");
        }

        H5Tracker.onEvent(scenarioSocial, action, map);
    }

    @Override
    public void afterPermissionsGranted() {
        // Re-enters nativeMethod with the saved arguments, repeating class lookup, both permission
        // checks and invocation; the fields are cleared only after it returns.
        nativeMethod(clazzPer, operationNamePer, paramsPer, requestIdPer, callbackPer);
        clazzPer = null;
        operationNamePer = null;
        paramsPer = null;
        requestIdPer = null;
        callbackPer = null;
    }

    @Override
    public int getRequestCode() {
        // Permission results with code 1 are routed by interceptPermissionsResult to
        // afterPermissionsGranted.
        return 1;
    }

    @Override
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onPermissionResult(requestCode, permissions, grantResults);
        // Only the most recently invoked instance sees the raw result; earlier ones in jsMethodMap
        // do not.
        if (currentJsMethod != null) {
            currentJsMethod.onPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            synchronized (jsMethodMap) {
                Iterator<Map.Entry<String, BaseJsMethod>> iterator =
                        jsMethodMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, BaseJsMethod> entry = iterator.next();
                    BaseJsMethod value = entry.getValue();
                    // The key is the operation name, so this finds the method originally invoked;
                    // only methods annotated ActivityStart are offered the result.
                    Method operationMethod =
                            value.getClass().getMethod(entry.getKey(), JSONObject.class);
                    ActivityStart activityStart = operationMethod.getAnnotation(ActivityStart.class);
                    if (activityStart != null) {
                        // The first instance whose callbacks accept this request code is destroyed
                        // and removed, and later ones are not tried.
                        if (invokeJsMethodResult(value, requestCode, resultCode, data)) {
                            value.onDestroy();
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            H5Logger.e(TAG, "onActivityResult: " + e.getMessage(), e);
        }
    }

    private boolean invokeJsMethodResult(BaseJsMethod value, int requestCode, int resultCode,
                                         Intent data) {
        boolean isHit = false;
        try {
            // getMethods includes inherited public methods; every ActivityCallback method listing
            // the code is called with (requestCode, resultCode, data), so it must take those three
            // parameters.
            Method[] methods = value.getClass().getMethods();
            for (Method method : methods) {
                ActivityCallback activityCallback = method.getAnnotation(ActivityCallback.class);
                if (activityCallback != null && activityCallback.requestCode().length != 0
                        && containsRequestCode(activityCallback.requestCode(), requestCode)) {
                    method.invoke(value, requestCode, resultCode, data);
                    isHit = true;
                }
            }
        } catch (Exception e) {
            H5Logger.e(TAG, "invokeJsMethodResult: " + e.getMessage(), e);
        }
        return isHit;
    }

    private static boolean containsRequestCode(int[] codes, int requestCode) {
        for (int code : codes) {
            if (code == requestCode) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        synchronized (jsMethodMap) {
            // Iterating a copy keeps a method's onDestroy from disturbing the loop if it changes
            // jsMethodMap.
            Map<String, BaseJsMethod> fCache = new HashMap<>(jsMethodMap);
            for (Map.Entry<String, BaseJsMethod> entry : fCache.entrySet()) {
                BaseJsMethod value = entry.getValue();
                if (value != null) {
                    value.onDestroy();
                }
            }
            jsMethodMap.clear();
        }
    }

    /**
     * 回调异常。
     *
     * @param callback 回调接口
     * @param msg      失败信息
     */
    public void callbackFailure(String callback, String requestId, String msg) {
        callback(callback, requestId, msg, -1);
    }

    /**
     * 回调异常。
     *
     * @param callback 回调接口
     * @param msg      失败信息
     */
    public void callback(String callback, String requestId, String msg, int code) {
        // Failure answers carry no data; nothing is sent when the page gave no callback name or
        // the web view is gone.
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        if (getIWebView() == null) {
            return;
        }

        CallbackParams callbackParams = new CallbackParams(msg, code, requestId, null);
        callbackParams.invoke(getIWebView(), callback);
    }

    @Override
    public String getJsName() {
        return "Native";
    }
}
