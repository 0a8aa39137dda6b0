/*
 * Tracks playback requests that should pause AI voice output and publishes whether any of them
 * currently does. Each request is keyed by id and tied to an owner and a source. acquire and
 * beginPlaybackRequest add or replace requests, while release, releaseOwner and endPlaybackRequest
 * remove them. Each of these runs under one lock and finishes by recomputing the pause flag from
 * the requests that are both active and audible. shouldSuspendAiIo and isDucking return that same
 * value, and the volume multiplier stays at 1.
 */
package com.belleria.app.repo

import android.util.Log
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AiVoiceOutputPauseCenter(
    private val nowMsProvider: () -> Long = { System.currentTimeMillis() }
) {
    private val lock = Any()
    // Requests keyed by request id; ownerRequests must always list exactly these ids under their
    // owners.
    private val activeRequests = LinkedHashMap<String, PlaybackRequest>()
    // Index from owner to its request ids; an owner whose set becomes empty is removed rather than
    // kept with an empty set.
    private val ownerRequests: MutableMap<String, MutableSet<String>> = LinkedHashMap()
    private val _shouldPauseAiOutput = MutableStateFlow(false)

    val shouldPauseAiOutputFlow: StateFlow<Boolean> = _shouldPauseAiOutput.asStateFlow()
    // Recomputed under the lock on each read, so it agrees with the flow value published after the
    // last change.
    val shouldPauseAiOutput: Boolean
        get() = synchronized(lock) {
            activeRequests.values.any { request -> request.active && request.audible }
        }
    val shouldSuspendAiIo: Boolean get() = shouldPauseAiOutput
    val isDucking: Boolean get() = shouldPauseAiOutput
    val playbackVolumeMultiplier: Float
        get() = 1f

    // Id and owner both come from the source; a call that yields an id already present replaces
    // that request and keeps its acquiredAtMs.
    fun acquire(source: AiVoiceOutputPauseSource) {
        beginPlaybackRequest(
            requestId = source.legacyRequestId(null),
            owner = source.defaultOwner(),
            source = source
        )
    }

    fun acquire(source: AiVoiceOutputPauseSource, owner: String) {
        beginPlaybackRequest(
            requestId = source.legacyRequestId(owner),
            owner = owner,
            source = source
        )
    }

    // Removes requests for an equal source whatever their owner, and republishes even when none
    // matched.
    fun release(source: AiVoiceOutputPauseSource) {
        synchronized(lock) {
            // Ids are copied into a list before removal so the map is not modified while its
            // values are being iterated.
            activeRequests.values
                .filter { it.source == source }
                .map { it.requestId }
                .forEach(::removeRequestLocked)
            Log.i(
                LOG_TAG,
                "release owner=source source=${source.diagnosticKey()} pauseSources=${diagnosticPauseSourcesLocked()}"
            )
            publishLocked()
        }
    }

    // Only requests matching both owner and source are removed; a mismatch leaves every request in
    // place, logs owner_mismatch and republishes the unchanged flag.
    fun release(source: AiVoiceOutputPauseSource, owner: String) {
        synchronized(lock) {
            val releasedRequests = activeRequests.values
                .filter { it.owner == owner && it.source == source }
                .map { it.requestId }
            if (releasedRequests.isNotEmpty()) {
                releasedRequests.forEach(::removeRequestLocked)
                Log.i(
                    LOG_TAG,
                    "release owner=$owner source=${source.diagnosticKey()} pauseSources=${diagnosticPauseSourcesLocked()}"
                )
                publishLocked()
                return
            }
            Log.i(
                LOG_TAG,
                "release owner=$owner source=${source.diagnosticKey()} ignored=owner_mismatch pauseSources=${diagnosticPauseSourcesLocked()}"
            )
            publishLocked()
        }
    }

    fun releaseOwner(owner: String) {
        synchronized(lock) {
            // An unknown owner yields an empty set, so nothing is removed and only the log and
            // publish run.
            val requestIds = ownerRequests.remove(owner).orEmpty()
            // Sources are read before the entries are removed, for the log line only.
            val releasedSources = requestIds
                .mapNotNull { requestId -> activeRequests[requestId]?.source }
            requestIds.forEach { requestId ->
                activeRequests.remove(requestId)
            }
            Log.i(
                LOG_TAG,
                "releaseOwner owner=$owner released=${releasedSources.diagnosticKeys()} pauseSources=${diagnosticPauseSourcesLocked()}"
            )
            publishLocked()
        }
    }

    fun beginPlaybackRequest(
        requestId: String,
        owner: String,
        source: AiVoiceOutputPauseSource,
        audible: Boolean = true,
        active: Boolean = true
    ) {
        synchronized(lock) {
            val now = nowMsProvider()
            // A reused id is detached from its previous owner's set first, so moving it to another
            // owner leaves no stale id in the old index.
            activeRequests[requestId]?.let { existing ->
                ownerRequests[existing.owner]?.remove(requestId)
                if (ownerRequests[existing.owner].orEmpty().isEmpty()) {
                    ownerRequests.remove(existing.owner)
                }
            }
            // An owner keeps at most one request per source.
            activeRequests.values
                .filter { it.owner == owner && it.source == source && it.requestId != requestId }
                .map { it.requestId }
                .forEach(::removeRequestLocked)
            // acquiredAtMs is read before the overwrite: begun at 1000 and begun again at 5000
            // gives acquiredAtMs 1000 and updatedAtMs 5000. The earlier filter skipped this id, so
            // the entry is still present here.
            activeRequests[requestId] = PlaybackRequest(
                requestId = requestId,
                owner = owner,
                source = source,
                acquiredAtMs = activeRequests[requestId]?.acquiredAtMs ?: now,
                updatedAtMs = now,
                audible = audible,
                active = active
            )
            // Adding to a set makes a repeated begin with the same owner and id a no-op for the
            // index.
            ownerRequests.getOrPut(owner) { mutableSetOf() }.add(requestId)
            Log.i(
                LOG_TAG,
                "beginPlaybackRequest owner=$owner requestId=$requestId source=${source.diagnosticKey()} audible=$audible active=$active pauseSources=${diagnosticPauseSourcesLocked()}"
            )
            publishLocked()
        }
    }

    fun endPlaybackRequest(requestId: String) {
        synchronized(lock) {
            // An unknown id gives removed=false; the flag is still republished.
            val removed = removeRequestLocked(requestId)
            Log.i(
                LOG_TAG,
                "endPlaybackRequest requestId=$requestId removed=$removed pauseSources=${diagnosticPauseSourcesLocked()}"
            )
            publishLocked()
        }
    }

    // Only logs; no source is released by age.
    fun releaseStaleExternalSources(
        nowMs: Long = nowMsProvider(),
        staleAfterMs: Long = EXTERNAL_SOURCE_STALE_AFTER_MS
    ): Set<AiVoiceOutputPauseSource> {
        synchronized(lock) {
            Log.d(
                LOG_TAG,
                "releaseStaleExternalSources skipped nowMs=$nowMs staleAfterMs=$staleAfterMs pauseSources=${diagnosticPauseSourcesLocked()}"
            )
            return emptySet()
        }
    }

    fun diagnosticPauseSources(): String =
        synchronized(lock) {
            diagnosticPauseSourcesLocked()
        }

    fun setAppMediaActive(active: Boolean, id: String, owner: String? = null) {
        // With a null owner the source-only overloads run, so deactivating removes this AppMedia
        // id for every owner.
        val source = AiVoiceOutputPauseSource.AppMedia(id)
        if (active) {
            if (owner == null) {
                acquire(source)
            } else {
                acquire(source, owner)
            }
        } else {
            if (owner == null) {
                release(source)
            } else {
                release(source, owner)
            }
        }
    }

    fun setAppVoiceMessageActive(active: Boolean, id: String, owner: String? = null) {
        // Same routing as setAppMediaActive, applied to voice-message sources.
        val source = AiVoiceOutputPauseSource.AppVoiceMessage(id)
        if (active) {
            if (owner == null) {
                acquire(source)
            } else {
                acquire(source, owner)
            }
        } else {
            if (owner == null) {
                release(source)
            } else {
                release(source, owner)
            }
        }
    }

    // Caller must hold the lock. A request with active or audible false keeps its entry but does
    // not cause a pause.
    private fun publishLocked() {
        _shouldPauseAiOutput.value = activeRequests.values.any { request -> request.active && request.audible }
    }

    // Returns whether the id existed, and drops the owner's index entry when that removal empties
    // it.
    private fun removeRequestLocked(requestId: String): Boolean {
        val request = activeRequests.remove(requestId) ?: return false
        ownerRequests[request.owner]?.remove(requestId)
        if (ownerRequests[request.owner].orEmpty().isEmpty()) {
            ownerRequests.remove(request.owner)
        }
        return true
    }

    // Sorting by owner, then source key, then request id keeps the log text the same regardless of
    // insertion order; requests that are inactive or silent are left out.
    private fun diagnosticPauseSourcesLocked(): String =
        activeRequests.values
            .filter { it.active && it.audible }
            .sortedWith(
                compareBy<PlaybackRequest> { it.owner }
                    .thenBy { it.source.diagnosticKey() }
                    .thenBy { it.requestId }
            )
            .joinToString(prefix = "[", postfix = "]") { request ->
                "owner=${request.owner} source=${request.source.diagnosticKey()} request=${request.requestId}"
            }

    private companion object {
        /**
         * Used only as the default threshold passed to releaseStaleExternalSources, where it is
         * logged.
         */
        const val EXTERNAL_SOURCE_STALE_AFTER_MS = 30_000L
        const val LOG_TAG = "AIVoiceDucking"
    }

    private data class PlaybackRequest(
        val requestId: String,
        val owner: String,
        val source: AiVoiceOutputPauseSource,
        val acquiredAtMs: Long,
        val updatedAtMs: Long,
        val audible: Boolean = true,
        val active: Boolean = true
    )
}
