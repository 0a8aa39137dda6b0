package com.belleria.core.im.runtime

import android.util.Log

/** Runs a queued connect only if the attempt key still matches the current one. */
internal suspend fun connectIfStillCurrent(attemptKey: IMConnectionAttemptKey) {
    // A different key means the identity changed after queueing, so this attempt is dropped.
    if (attemptKey != IMConnectionManager.currentConnectionAttemptKey()) {
        Log.i("IMConnectionManager", "connect: skip stale queued attempt after identity changed")
        return
    }
    IMConnectionManager.connectAttempt(attemptKey)
}
