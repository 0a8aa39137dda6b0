/*
 * Syncs any stored session into runtime auth state, then loads user info, discarding its failure.
 */
package com.belleria.app

import com.belleria.app.auth.RuntimeSessionSync

internal suspend fun AppGraph.syncSessionAndLoadUser() {
    sessionStore.currentSession()?.let { RuntimeSessionSync.syncAuthState(it) }
    runCatching { profileRepository.getUserInfo() }
}
