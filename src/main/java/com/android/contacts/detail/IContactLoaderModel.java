/*
 * Declares how a contact gets loaded, either by lookup URI through a caller-supplied LoaderManager
 * or by contact id, with results delivered to registered ContactLoadedListener callbacks.
 */
package com.android.contacts.detail;

import android.net.Uri;

import androidx.loader.app.LoaderManager;

import com.android.contacts.model.ContactLoader;

public interface IContactLoaderModel {
    void addContactLoaderListener(ContactLoader.ContactLoadedListener contactLoadedListener);

    void loadExsitContactFromApplication(long contactId);

    /**
     * The caller passes its own LoaderManager, so the load runs under the caller's lifecycle.
     */
    void loadUri(Uri lookupUri, boolean isUserProfile, LoaderManager loaderManager);

    void removeContactLoaderListener(ContactLoader.ContactLoadedListener contactLoadedListener);

    void resetLoadedFlagForSplit();
}
