/*
 * Finds the classes listed in every class-path copy of the BaseJsObject service file, using
 * BaseJsObject's class loader. The first getAllClasses call reads them and caches the result.
 * Later calls return that same set, and synchronized stops two threads from reading at once.
 */
package com.hihonor.hm.h5.container.utils;

import com.hihonor.hm.h5.container.H5Logger;
import com.hihonor.hm.h5.container.js.BaseJsObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Registry of the JS object classes put into every page: the classes named in the class-path files
 * META-INF/services/com.hihonor.hm.h5.container.js.BaseJsObject, one per line ("#" starts a
 * comment). The classes are only loaded, not instantiated.
 */
public final class ServiceLoader {
    private static final String TAG = "ServiceLoader";
    private static final ServiceLoader INSTANCE = new ServiceLoader();
    /**
     * Stays null until the first getAllClasses call. It then holds the classes in the order the
     * files list them, with each class only once.
     */
    private Set<Class<? extends BaseJsObject>> mClasses;

    private ServiceLoader() {
    }

    public static ServiceLoader getInstance() {
        return INSTANCE;
    }

    public synchronized Set<Class<? extends BaseJsObject>> getAllClasses() {
        if (mClasses == null) {
            Set<Class<? extends BaseJsObject>> classes = new LinkedHashSet<>();
            ClassLoader loader = BaseJsObject.class.getClassLoader();
            try {
                Enumeration<URL> files = loader.getResources("META-INF/services/" + BaseJsObject.class.getName());
                while (files.hasMoreElements()) {
                    try (BufferedReader reader = new BufferedReader(
                            new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8))) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            // Everything from "#" to the end of the line is dropped, so "com.a.Js
                            // # note" gives "com.a.Js", and blank or comment-only lines give "".
                            String name = line.replaceAll("#.*", "").trim();
                            if (!name.isEmpty()) {
                                add(classes, loader, name);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure stops reading the remaining files but keeps the classes found so far.
                // Those are cached like a full result, so the read is not tried again.
                H5Logger.e(TAG, "read services failed: " + e.getMessage());
            }
            mClasses = Collections.unmodifiableSet(classes);
        }
        return mClasses;
    }

    private static void add(Set<Class<? extends BaseJsObject>> classes, ClassLoader loader, String name) {
        try {
            // initialize=false loads the class without running its static initializers. asSubclass
            // throws ClassCastException when the class does not extend BaseJsObject.
            classes.add(Class.forName(name, false, loader).asSubclass(BaseJsObject.class));
        } catch (ClassNotFoundException | ClassCastException e) {
            H5Logger.w(TAG, "skip JS object " + name + ": " + e);
        }
    }
}
