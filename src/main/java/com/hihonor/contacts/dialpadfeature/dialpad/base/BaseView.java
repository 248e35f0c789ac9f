/*
 * Contract through which a view is handed the presenter that drives it.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.base;

public interface BaseView<T> {

    void setPresenter(T presenter);
}
