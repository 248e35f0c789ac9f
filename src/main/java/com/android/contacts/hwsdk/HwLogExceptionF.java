/*
 * Sends an error report through android.util.HwLogException, which it finds by reflection at call
 * time. It returns the integer result of that call, or -1 when the reflective lookup or invocation
 * fails.
 */
package com.android.contacts.hwsdk;

import com.android.contacts.util.HwLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HwLogExceptionF {
    private HwLogExceptionF() {
    }

    /**
     * Looks up the class, its getInstance method and its four-argument msg(String, int, String,
     * String) method on every call. It invokes msg on the object getInstance returns, boxing
     * errorId, and unboxes the returned Integer.
     */
    public static int sendMsg(String level, int errorId, String errorCode, String exceptionMsg) {
        // Stays -1 when any caught exception occurs, because the assignment never completes.
        int value = -1;
        try {
            Class<?> hwLogExceptionClass = Class.forName("android.util.HwLogException");
            Method getInstance = hwLogExceptionClass.getMethod("getInstance");
            Method method = hwLogExceptionClass.getMethod("msg", new Class[]{String.class, Integer.TYPE, String.class, String.class});
            // getInstance is invoked with a null receiver and no arguments, as is done for static
            // methods.
            value = ((Integer) method.invoke(getInstance.invoke(null, new Object[0]), new Object[]{level, Integer.valueOf(errorId),
                    errorCode, exceptionMsg})).intValue();
                } catch (ClassNotFoundException e) {
                    // Each handler only logs the exception type; the exception's message and stack
                    // trace are discarded, and the method falls through to return -1.
                    HwLog.w("HwLogExceptionF", "sendMsg ClassNotFoundException");
                } catch (NoSuchMethodException e) {
                    HwLog.w("HwLogExceptionF", "sendMsg NoSuchMethodException");
                } catch (IllegalArgumentException e) {
                    HwLog.w("HwLogExceptionF", "sendMsg IllegalArgumentException");
                } catch (InvocationTargetException e) {
                    HwLog.w("HwLogExceptionF", "sendMsg InvocationTargetException");
                } catch (IllegalAccessException e) {
                    HwLog.w("HwLogExceptionF", "sendMsg IllegalAccessException");
                }
        return value;
    }
}
