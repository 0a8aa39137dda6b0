/*
 * Reference-counts voice sessions that share the device's AudioManager. The first acquire saves
 * the current mode and speakerphone state, and every acquire forces communication mode. The
 * release that drops the count to zero restores the saved state. restoreIfIdle restores outside
 * the count, falling back to normal mode and speaker off when nothing was saved. All mutating
 * methods are synchronized on the instance.
 */
package com.belleria.app.repo

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.util.Log
import java.util.concurrent.atomic.AtomicInteger

private const val TAG = "VoiceCommSession"

class VoiceCommunicationSessionCoordinator(
    context: Context
) {
    private val audioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * Number of acquires not yet matched by a release; restorePreviousMode resets it to zero.
     */
    private val activeSessionCount = AtomicInteger(0)

    @Volatile
    private var savedMode: Int? = null

    @Volatile
    private var savedSpeakerphoneOn: Boolean? = null

    @Synchronized
    fun acquire(owner: String) {
        // Only the 0 to 1 transition saves state, so nested acquires keep the original mode rather
        // than the communication mode already applied.
        val previousCount = activeSessionCount.getAndIncrement()
        if (previousCount == 0) {
            savedMode = audioManager.mode
            savedSpeakerphoneOn = audioManager.isSpeakerphoneOn
            Log.d(
                TAG,
                "acquire: owner=$owner savedMode=$savedMode " +
                    "savedSpeaker=$savedSpeakerphoneOn"
            )
        } else {
            Log.d(TAG, "acquire: owner=$owner refCount=${previousCount + 1}")
        }
        applyCommunicationMode(owner)
    }

    @Synchronized
    fun applyCommunicationMode(owner: String) {
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager.isMicrophoneMute = false
        Log.d(
            TAG,
            "applyCommunicationMode: owner=$owner " +
                "mode=${audioManager.mode}"
        )
    }

    @Synchronized
    fun release(owner: String) {
        // Releases beyond the number of acquires are ignored, so the count never goes negative.
        if (activeSessionCount.get() <= 0) {
            Log.d(TAG, "release: owner=$owner ignored, refCount=0")
            return
        }

        val remaining = activeSessionCount.decrementAndGet()
        if (remaining > 0) {
            Log.d(TAG, "release: owner=$owner refCount=$remaining")
            return
        }
        restorePreviousMode(owner)
    }

    /**
     * Not synchronized; reads the atomic count directly.
     */
    fun isActive(): Boolean = activeSessionCount.get() > 0

    @Synchronized
    fun restoreIfIdle(owner: String) {
        if (!isActive()) {
            restorePreviousMode(owner)
        } else {
            Log.d(TAG, "restoreIfIdle: owner=$owner skipped, session still active")
        }
    }

    @Synchronized
    private fun restorePreviousMode(owner: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            runCatching { audioManager.clearCommunicationDevice() }
                .onFailure {
                    Log.w(
                        TAG,
                        "restorePreviousMode: clearCommunicationDevice failed owner=$owner " +
                            "error=${it.message}"
                    )
                }
        }

        // Nulls mean no state was saved, e.g. restoreIfIdle before any acquire, so the defaults
        // apply.
        val restoreMode = savedMode ?: AudioManager.MODE_NORMAL
        val restoreSpeaker = savedSpeakerphoneOn ?: false
        audioManager.mode = restoreMode
        audioManager.isSpeakerphoneOn = restoreSpeaker
        // Clearing the saved state lets the next first acquire capture fresh values.
        savedMode = null
        savedSpeakerphoneOn = null
        activeSessionCount.set(0)
        Log.d(
            TAG,
            "restorePreviousMode: owner=$owner mode=$restoreMode " +
                "speaker=$restoreSpeaker"
        )
    }
}
