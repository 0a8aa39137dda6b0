/*
 * Marks a member done with a background write and reads the flag back synchronously. Until init
 * supplies a store, marking does nothing and checks return false. Member ids are trimmed first, so
 * " m1 " and "m1" share one flag; blank ids are ignored.
 */
package com.belleria.core.common.onboarding

import com.belleria.core.common.store.PreferencesStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Records per member whether the onboarding turns were completed, persisted in a PreferencesStore.
 */
object OnboardingTurnsCompletedStore {

    private const val KEY_PREFIX = "experience.onboarding_turns_completed_v1."

    @Volatile
    private var preferencesStore: PreferencesStore? = null

    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun init(store: PreferencesStore) {
        preferencesStore = store
    }

    fun markCompleted(memberId: String) {
        val id = memberId.trim()
        if (id.isEmpty()) return
        val store = preferencesStore ?: return
        // The write is launched on the IO scope, so markCompleted returns before the value is
        // stored.
        ioScope.launch {
            store.putBoolean(storageKey(id), true)
        }
    }

    fun hasCompleted(memberId: String): Boolean {
        val id = memberId.trim()
        if (id.isEmpty()) return false
        val store = preferencesStore ?: return false
        // An unset key counts as not completed.
        return store.getBoolean(storageKey(id)) == true
    }

    /**
     * For example, member "m1" maps to "experience.onboarding_turns_completed_v1.m1".
     */
    internal fun storageKey(memberId: String): String = KEY_PREFIX + memberId

    internal fun resetForTest() {
        preferencesStore = null
    }
}
