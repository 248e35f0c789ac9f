/*
 * Keeps the most recently loaded contact and passes it to a set of registered listeners. loadUri
 * restarts loader id 1 with the URI in a bundle, the callbacks build a ContactLoader for it, and
 * onLoadFinished caches the result, stamps the time and notifies every listener. A listener added
 * after a recorded load gets the cached contact straight away, and removing the last listener
 * clears that record. loadExsitContactFromApplication skips the loader and takes the contact from
 * ContactStorage instead.
 */
package com.android.contacts.detail;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.android.contacts.ContactStorage;
import com.android.contacts.hap.numbermark.YellowPageContactUtil;
import com.android.contacts.model.Contact;
import com.android.contacts.model.ContactLoader;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.Objects;
import com.hihonor.contacts.standardlib.SafetyBundleHelper;
import com.hihonor.cspcommon.performance.PLog;

import java.util.HashSet;

public class ContactLoaderModel implements IContactLoaderModel {
    private Context mContext;
    private Contact mContactData;
    private HashSet<ContactLoader.ContactLoadedListener> mContactLoaderListeners;
    private long mLoadTimestamp;
    private Uri mLookupUri;

    /**
     * Callbacks for loader id 1; onCreateLoader reads the URI back from the "contactUri" key that
     * loadUri writes.
     */
    private final LoaderManager.LoaderCallbacks<Contact> mDetailLoaderListener =
            new LoaderManager.LoaderCallbacks<Contact>() {

        public Loader<Contact> onCreateLoader(int id, Bundle args) {
            Uri lookupUri = args == null ? null : ((Uri) SafetyBundleHelper
                    .getSafeParcelable(args, "contactUri"));
            // Yellow-page URIs get a loader with the first three boolean options off, while every
            // other URI, including null, gets all four on.
            if (YellowPageContactUtil.isYellowPageUri(lookupUri)) {
                return new ContactLoader(mContext, lookupUri, false, false, false, true);
            }
            return new ContactLoader(mContext, lookupUri, true, true, true, true);
        }

        public void onLoadFinished(Loader<Contact> loader, Contact data) {
            PLog.d(0, "ContactLoaderFragment onLoadFinished");
            // A null result is dropped without touching the cache, the timestamp or the listeners.
            if (data == null) {
                return;
            }
            // Ignore results that are unchanged or belong to a different requested uri
            if (!(mContactData == data || (mLookupUri != null
                    && !mLookupUri.equals(data.getRequestedUri())))) {
                // A contact that reports it is not loaded is cached and sent as null, so listeners
                // must accept null.
                mContactData = data.isLoaded() ? data : null;
                mLoadTimestamp = System.currentTimeMillis();
                notifyContactLoaded(mContactData);
            }
        }

        public void onLoaderReset(Loader<Contact> loader) {
        }
    };

    /**
     * Only the application context is kept; with a null context, mContext stays null and is passed
     * on to ContactLoader.
     */
    public ContactLoaderModel(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        mContactLoaderListeners = new HashSet<>();
    }

    public void addContactLoaderListener(ContactLoader.ContactLoadedListener listener) {
        if (listener == null) {
            return;
        }
        mContactLoaderListeners.add(listener);
        long curTime = System.currentTimeMillis();
        // A timestamp of 0 means no load is recorded or it was reset, so only a listener added
        // after a real load replays the cached contact. Re-adding the same listener replays it
        // again, even though the set holds it once.
        if (curTime > mLoadTimestamp && mLoadTimestamp > 0) {
            listener.onContactLoaded(mContactData);
        }
    }

    public void removeContactLoaderListener(ContactLoader.ContactLoadedListener listener) {
        mContactLoaderListeners.remove(listener);
        // Once the last listener is removed, the timestamp is cleared, so the next listener waits
        // for a fresh load instead of getting the old contact.
        if (mContactLoaderListeners.size() == 0) {
            mLoadTimestamp = 0;
        }
    }

    private void notifyContactLoaded(Contact contactData) {
        HwLog.i("ContactLoaderModel", "notifyContactLoaded size = "
                + mContactLoaderListeners.size());
        for (ContactLoader.ContactLoadedListener contactLoaderListener : mContactLoaderListeners) {
            contactLoaderListener.onContactLoaded(contactData);
        }
    }

    public void loadUri(Uri uri, boolean forceLoad, LoaderManager manager) {
        HwLog.i("ContactLoaderModel", false, "forceLoad = " + forceLoad);
        // For the same URI without forceLoad, nothing reloads and listeners just get the current
        // cache again, which may be null.
        if (Objects.equal(uri, mLookupUri) && !forceLoad) {
            notifyContactLoaded(mContactData);
            return;
        }
        // The URI is stored before the manager check, so a call with a null manager still makes
        // later calls with that URI take the no-reload path.
        mLookupUri = uri;
        if (manager == null) {
            return;
        }
        // A null URI tears down loader 1 and clears the cache without notifying anyone.
        if (mLookupUri == null) {
            manager.destroyLoader(1);
            mContactData = null;
            return;
        }
        Bundle args = new Bundle();
        args.putParcelable("contactUri", mLookupUri);
        PLog.d(0, "ContactLoaderFragment restart loader");
        manager.restartLoader(1, args, mDetailLoaderListener);
    }

    public void loadExsitContactFromApplication(long contactId) {
        HwLog.i("ContactLoaderModel",
                "loadExsitContactFromApplication id = " + contactId);
        // -1 marks no contact; the cache and timestamp stay as they are.
        if (contactId == -1L) {
            return;
        }
        mContactData = ContactStorage.getContact(contactId);
        mLoadTimestamp = System.currentTimeMillis();
        notifyContactLoaded(mContactData);
        // Storage is reset only after the listeners have been notified, and mContactData keeps its
        // own reference.
        ContactStorage.resetContact();
    }

    /**
     * Stops later addContactLoaderListener calls from replaying the cached contact until the next
     * load.
     */
    public void resetLoadedFlagForSplit() {
        mLoadTimestamp = 0;
    }
}
