/*
 * Keeps a process-wide registry of feature objects, grouped under host keys such as activities.
 * Each registration and removal is announced as a local broadcast built from the feature's action
 * strings. Features are held only through weak references, while a key stays in the map until its
 * last feature is unregistered. Lookups match on service name: first the caller's own activity,
 * then each host from most recently added to oldest. Callers get the single instance through
 * getInstance, and the first context passed there decides the application context used for all
 * broadcasts.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.featurezgygote

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog

import java.lang.ref.WeakReference

class FeatureHubService private constructor(private val context: Context) {
    /**
     * The map keeps keys in insertion order, and getFeatureService depends on this to search the
     * newest host first. Each set holds weak references, which are compared by calling equals on
     * their referents.
     */
    private val mServices = LinkedHashMap<Any, HashSet<WeakReference<AbsFeature>>>()

    fun <K : Any> registerService(k: K?, feature: AbsFeature?) {
        if (k == null || feature == null) {
            HwLog.w(
                TAG,
                false,
                "Skip registerService due to invalid params.",
            )
            return
        }
        HwLog.i(TAG, false, "registerService: $k | $feature")

        // A duplicate is found by calling equals on live referents only, so a cleared reference
        // never stops the feature being added. The loaded broadcast below is still sent when the
        // feature was already present.
        if (mServices[k] != null) {
            val containsFeature =
                mServices[k]!!.any { it.get()?.equals(feature) == true }
            if (containsFeature) {
                HwLog.w(TAG, false, "feature $feature existed.")
            } else {
                mServices[k]!!.add(WeakReference(feature))
            }
        } else {
            mServices[k] = hashSetOf(WeakReference(feature))
        }

        afterServiceRegistered(feature)
    }

    fun <K : Any> unregisterService(k: K?, feature: AbsFeature?) {
        if (k == null || feature == null) {
            HwLog.w(TAG, false, "Skip unregisterService due to invalid params.")
            return
        }
        HwLog.i(TAG, false, "unregisterService: $k | $feature")

        if (mServices[k] == null) {
            HwLog.w(
                TAG, false, "unable to unregister, service does not exit.",
            )
            return
        }

        // Removes every reference matching the feature
        mServices[k]?.let {
            val mutableIterator = it.iterator()
            while (mutableIterator.hasNext()) {
                val weakRef = mutableIterator.next()
                // Cleared references never match and stay in the set, so a set that holds only
                // cleared references survives the purge below.
                if (weakRef.get()?.equals(feature) == true) {
                    mutableIterator.remove()
                    // One unloaded broadcast is sent for each matching reference that is removed.
                    afterServiceUnregistered(weakRef.get()!!)
                }
            }
        }

        purgeServiceHostRefs()
    }

    private fun purgeServiceHostRefs() {
        // Drops hosts whose set has become empty, so the map holds no empty set after an
        // unregister.
        mServices.entries.removeIf { it.value.isEmpty() }
    }

    /**
     * The key is used only when it is an Activity; any other key goes straight to the global
     * search. Example: hosts A and then B each hold a feature named x, so a lookup with a
     * non-Activity key returns B's feature. Within one set the order is unspecified, because it is
     * a HashSet.
     */
    fun <K : Any, S : Any, F : AbsFeature> getFeatureService(k: K?, serviceName: S): F? {
        if (k is Activity) {
            mServices[k]?.forEach {
                if (it.get()?.getServiceName() == serviceName) {
                    return it.get() as? F
                }
            }
            HwLog.i(TAG, false, "getFeatureService k: $k")
        }
        mServices.entries.reversed().forEach { entry ->
            entry.value.firstOrNull { it.get()?.getServiceName() == serviceName }
                ?.let { return it.get() as? F }
        }
        return null
    }

    private fun <F : AbsFeature> afterServiceRegistered(feature: F) {
        HwLog.i(TAG, "afterServiceRegistered: ${feature.getServiceLoadedAction()}")
        // Sent through the local broadcast manager for the stored application context, so only
        // receivers registered there in this process get it.
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(Intent(feature.getServiceLoadedAction()))
    }

    private fun <F : AbsFeature> afterServiceUnregistered(feature: F) {
        HwLog.i(TAG, "afterServiceUnregistered: ${feature.getServiceUnloadedAction()}")
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(Intent(feature.getServiceUnloadedAction()))
    }

    companion object {
        private const val TAG = "FeatureHubService"

        @Volatile
        private var INSTANCE: FeatureHubService? = null
        /**
         * Double-checked locking. The application context of the first call is kept for the singleton's
         * life, and later ones are ignored.
         */
        fun getInstance(
            context: Context,
        ) = INSTANCE ?: synchronized(this) {
            INSTANCE ?: buildHubService(context).also { INSTANCE = it }
        }

        private fun buildHubService(
            appContext: Context
        ): FeatureHubService {
            // The singleton stores the application context rather than the caller's context, so it
            // does not keep an activity reachable.
            return FeatureHubService(appContext.applicationContext)
        }
    }
}
