/*
 * Maps simple exception class names to generic labels such as "exception 1"; getMappedException
 * returns the label for a known name and returns the input unchanged otherwise.
 */
package com.hihonor.contacts.standardlib.log;

import java.util.HashMap;
import java.util.Map;

public class ExceptionMapping {
    /**
     * A capacity of 16 with the default load factor of 0.75 gives a resize threshold of 12, so the
     * 11 entries fit without rehashing.
     */
    private static Map<String, String> sExceptionMap = new HashMap<>(16);

    static {
        // log exception mapping.
        sExceptionMap.put("FileNotFoundException", "exception 1");
        sExceptionMap.put("JarException", "exception 2");
        sExceptionMap.put("MissingResourceException", "exception 3");
        sExceptionMap.put("NotOwnerException", "exception 4");
        sExceptionMap.put("ConcurrentModificationException", "exception 5");
        sExceptionMap.put("InsufficientResourcesException", "exception 6");
        sExceptionMap.put("BindException", "exception 7");
        sExceptionMap.put("OutOfMemoryError", "exception 8");
        sExceptionMap.put("StackOverflowError", "exception 9");
        sExceptionMap.put("SQLException", "exception 10");
        sExceptionMap.put("SQLiteException", "exception 11");
    }

    /**
     * Lookup is by exact, case-sensitive name: "SQLiteException" gives "exception 11", while an
     * unlisted or fully qualified name such as "IOException" comes back as passed, and null comes
     * back as null.
     */
    public static String getMappedException(String exceptionStr) {
        String mappingStr = sExceptionMap.get(exceptionStr);
        if (null != mappingStr) {
            return mappingStr;
        } else {
            return exceptionStr;
        }
    }
}
