/*
 * Decides which speech media streams may play and tracks the one playing, dropping streams
 * superseded by a newer generation in the same scope. bind records each stream and the highest
 * generation per scope. start activates a stream of that generation. firstRenderedFrame, terminal
 * and complete then advance it in that order until it is cleared. Calls out of order or for
 * another stream return null and change nothing. Methods that displace a playing stream return its
 * binding so the caller can report the interruption.
 */
package com.belleria.feature.aiChat

import com.belleria.core.common.interaction.InteractionGenerationScope

class RealtimeSpeechPlaybackTracker {
    private val bindings = LinkedHashMap<String, RealtimeSpeechMediaBinding>()
    private val highestGenerationByScope = LinkedHashMap<InteractionGenerationScope, Long>()
    private var active: RealtimeSpeechMediaBinding? = null
    private var started = false
    private var terminalSignaled = false
    private var voiceSessionId: String? = null
    private var connectionEpoch: String? = null

    fun bind(binding: RealtimeSpeechMediaBinding): RealtimeSpeechMediaBinding? {
        val sessionId = voiceSessionId
        // A new voice session or connection epoch drops everything tracked so far.
        if (sessionId != null && (sessionId != binding.voiceSessionId || binding.connectionEpoch != connectionEpoch)) {
            val interrupted = active
            bindings.clear()
            highestGenerationByScope.clear()
            clearActive()
            voiceSessionId = binding.voiceSessionId
            connectionEpoch = binding.connectionEpoch
            bindings[binding.mediaStreamId] = binding
            highestGenerationByScope[binding.generationScope] = binding.generation
            return interrupted
        }
        if (sessionId == null) {
            voiceSessionId = binding.voiceSessionId
            connectionEpoch = binding.connectionEpoch
        }
        val scope = binding.generationScope
        val highest = highestGenerationByScope[scope]
        // An older generation is rejected. An equal one is stored alongside its peers without
        // interrupting the active stream.
        if (highest != null && binding.generation < highest) return null
        if (highest != null && binding.generation == highest) {
            bindings[binding.mediaStreamId] = binding
            return null
        }
        highestGenerationByScope[scope] = binding.generation
        // A newer generation evicts older bindings only in its own scope. For example, generation
        // 3 removes generations 1 and 2 there, while other scopes keep theirs.
        bindings.entries.removeAll { (_, value) ->
            value.generationScope == scope && value.generation < binding.generation
        }
        // The active stream counts as interrupted only when it is in this scope and older. It is
        // cleared as well, so it cannot later reach complete.
        val interrupted = active?.takeIf {
            it.generationScope == scope && it.generation < binding.generation
        }
        if (active?.generationScope == scope && active!!.generation < binding.generation) {
            active = null
            started = false
            terminalSignaled = false
        }
        bindings[binding.mediaStreamId] = binding
        return interrupted
    }

    fun hasBinding(mediaStreamId: String): Boolean = bindings.containsKey(mediaStreamId)

    data class StartResult(
        val binding: RealtimeSpeechMediaBinding,
        val interrupted: RealtimeSpeechMediaBinding?,
    )

    /**
     * Only a bound stream at its scope's current highest generation can start. Starting the
     * already active stream keeps its progress flags and reports no interruption.
     */
    fun start(streamId: String): StartResult? {
        val binding = bindings[streamId] ?: return null
        val highest = highestGenerationByScope[binding.generationScope]
        if (highest == null || binding.generation != highest) return null
        if (active?.mediaStreamId == streamId) return StartResult(binding, null)
        val interrupted = active
        active = binding
        started = false
        terminalSignaled = false
        return StartResult(binding, interrupted)
    }

    fun firstRenderedFrame(streamId: String): RealtimeSpeechMediaBinding? {
        // Returns the binding only for the first rendered frame of the active stream. Later frames
        // return null.
        val binding = active?.takeIf { it.mediaStreamId == streamId && !started } ?: return null
        started = true
        return binding
    }

    fun terminal(
        streamId: String,
        status: RealtimeSpeechPlaybackStatus,
    ): RealtimeSpeechMediaBinding? {
        // Accepts only the first non-Started status after a frame has rendered, so the terminal
        // signal is reported once.
        val binding = active?.takeIf {
            started && !terminalSignaled && it.mediaStreamId == streamId &&
                status != RealtimeSpeechPlaybackStatus.Started
        } ?: return null
        terminalSignaled = true
        return binding
    }

    fun complete(streamId: String): RealtimeSpeechMediaBinding? {
        // Clears the active stream only after both the first frame and a terminal status have been
        // seen.
        val binding = active?.takeIf {
            started && terminalSignaled && it.mediaStreamId == streamId
        } ?: return null
        clearActive()
        return binding
    }

    fun interruptActive(): RealtimeSpeechMediaBinding? {
        val binding = active ?: return null
        clearActive()
        return binding
    }

    fun cancel(streamId: String): RealtimeSpeechMediaBinding? {
        // Works whether or not the stream is active. The scope's highest generation is kept, so
        // older generations stay rejected.
        val binding = bindings.remove(streamId) ?: return null
        if (active?.mediaStreamId == streamId) clearActive()
        return binding
    }

    private fun clearActive() {
        active = null
        started = false
        terminalSignaled = false
    }

    /**
     * Forgetting the session lets the next bind adopt its session and epoch without reporting an
     * interruption.
     */
    fun reset() {
        bindings.clear()
        clearActive()
        highestGenerationByScope.clear()
        voiceSessionId = null
        connectionEpoch = null
    }
}
