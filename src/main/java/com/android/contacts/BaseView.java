package com.android.contacts;

/**
 * Empty generic marker interface with type parameter T and no members.
 */
public interface BaseView<T> {
}
