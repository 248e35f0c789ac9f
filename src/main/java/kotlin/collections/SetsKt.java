/*
 * Public facade that forwards each set-building call unchanged to the SetsKt__SetsJVMKt or
 * SetsKt__SetsKt helper, and inherits further members from SetsKt___SetsKt.
 */
package kotlin.collections;

import java.util.HashSet;
import java.util.Set;

public final class SetsKt extends SetsKt___SetsKt {

    public static <T> Set<T> build(Set<T> builder) {
        return SetsKt__SetsJVMKt.build(builder);
    }

    public static <T> Set<T> createSetBuilder() {
        return SetsKt__SetsJVMKt.createSetBuilder();
    }

    public static <T> Set<T> emptySet() {
        return SetsKt__SetsKt.emptySet();
    }

    public static <T> HashSet<T> hashSetOf(T... elements) {
        return SetsKt__SetsKt.hashSetOf(elements);
    }

    /**
     * A call with one non-array argument resolves to this overload rather than the varargs one,
     * since Java tries non-varargs methods first.
     */
    public static <T> Set<T> setOf(T element) {
        return SetsKt__SetsJVMKt.setOf(element);
    }

    public static <T> Set<T> setOf(T... elements) {
        return SetsKt__SetsKt.setOf(elements);
    }
}
