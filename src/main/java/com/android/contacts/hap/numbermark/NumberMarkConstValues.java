/*
 * Non-instantiable holder for number mark constants, with an empty nested interface.
 */
package com.android.contacts.hap.numbermark;

public class NumberMarkConstValues {

    private NumberMarkConstValues() {
    }

    public interface HnCallApiFactory {
    }
}
