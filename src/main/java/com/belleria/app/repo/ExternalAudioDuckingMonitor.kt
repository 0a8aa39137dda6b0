/*
 * Watches audio playback through AudioManager, turns it into pause sources and acquires or
 * releases them on duckingCenter. Updates come from the playback callback and from a re-read of
 * active configurations at start and every 30 seconds, and both pass through setExternalSources. A
 * non-empty set is applied only after a 400 ms delayed confirmation, guarded by a generation
 * counter and the debounce gate. An empty set is applied at once. stop releases every held source.
 */
package com.belleria.app.repo

import android.content.Context
import android.media.AudioManager
import android.media.AudioPlaybackConfiguration
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

/**
 * 监听非本应用音频 playback，并由 AI center voice 统一执行 duck/restore。
 *
 * 守卫：state coherence — 本 monitor 不直接 acquire/release ducking 状态机，
 * 统一经过 AiVoiceOutputPauseCenter。
 */
class ExternalAudioDuckingMonitor(
    context: Context,
    private val duckingCenter: AiVoiceOutputPauseCenter,
    private val ownedPlaybackProvider: () -> AiVoiceOwnedPlaybackSnapshot = { AiVoiceOwnedPlaybackSnapshot() },
    private val policy: ExternalAudioPlaybackPolicy = ExternalAudioPlaybackPolicy(
        currentProcessUidProvider = { android.os.Process.myUid() }
    )
) {
    private val audioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val mainHandler = Handler(Looper.getMainLooper())
    private val debounceGate = ExternalAudioDebounceGate()
    // Sources currently acquired on duckingCenter; applyExternalSources diffs against this to
    // decide what to release.
    private var activeExternalSources = setOf<AiVoiceOutputPauseSource>()
    private var started = false
    // confirmGeneration is bumped on every setExternalSources call, and pendingConfirmGeneration
    // records the generation a confirm was scheduled for, so the resolver can tell a stale confirm
    // from a current one.
    private var confirmGeneration = 0
    private var pendingConfirmGeneration = 0
    private var pendingCandidateSources: Set<AiVoiceOutputPauseSource> = emptySet()

    private val confirmRunnable = Runnable {
        // Passes currentExternalSources as the lambda, so sources can be read fresh at
        // confirmation time; a null result ends the run without applying anything.
        val confirmedSources = resolveExternalAudioConfirmation(
            started = started,
            currentGeneration = confirmGeneration,
            scheduledGeneration = pendingConfirmGeneration
        ) {
            currentExternalSources()
        } ?: return@Runnable
        pendingCandidateSources = confirmedSources
        applyExternalSources(confirmedSources)
    }

    private val externalSourceRefreshRunnable = object : Runnable {
        override fun run() {
            refreshExternalSourcesFromAudioManager()
            // Reschedules itself only while started, so the loop ends after stop.
            if (started) {
                mainHandler.postDelayed(this, EXTERNAL_SOURCE_REFRESH_INTERVAL_MS)
            }
        }
    }

    private val callback: AudioManager.AudioPlaybackCallback? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            object : AudioManager.AudioPlaybackCallback() {
                override fun onPlaybackConfigChanged(configs: List<AudioPlaybackConfiguration>?) {
                    setExternalSources(
                        policy.activeExternalSources(
                            configurations = configs.orEmpty().map { it.toSnapshot() },
                            ownedPlayback = ownedPlaybackProvider()
                        )
                    )
                }
            }
        } else {
            null
        }

    fun start() {
        if (started) return
        started = true
        // Below O there is no callback, so start only sets started and neither registers nor
        // schedules the periodic refresh.
        val cb = callback ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager.registerAudioPlaybackCallback(cb, null)
            // The immediate read picks up playback already active at registration time.
            refreshExternalSourcesFromAudioManager()
        }
        mainHandler.removeCallbacks(externalSourceRefreshRunnable)
        mainHandler.postDelayed(externalSourceRefreshRunnable, EXTERNAL_SOURCE_REFRESH_INTERVAL_MS)
        Log.d(TAG, "External audio playback monitor started owner=external_audio_monitor")
    }

    fun stop() {
        if (!started) return
        started = false
        val cb = callback ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager.unregisterAudioPlaybackCallback(cb)
        }
        // Cancels the queued confirm and refresh first; the empty set then releases every acquired
        // source at once and resets the gate.
        mainHandler.removeCallbacks(confirmRunnable)
        mainHandler.removeCallbacks(externalSourceRefreshRunnable)
        pendingCandidateSources = emptySet()
        setExternalSources(emptySet())
    }

    private fun setExternalSources(candidateSources: Set<AiVoiceOutputPauseSource>) {
        pendingCandidateSources = candidateSources
        // Each call invalidates earlier schedules: removeCallbacks drops a queued confirm, and the
        // new generation marks older ones stale.
        val generation = ++confirmGeneration
        mainHandler.removeCallbacks(confirmRunnable)
        if (candidateSources.isNotEmpty()) {
            // 预热：首个出现时只记录开始时间，延迟确认。
            debounceGate.update(true)
            mainHandler.postDelayed(confirmRunnable, 400L)
            pendingConfirmGeneration = generation
            return
        }
        // 消失：立刻釋放（不走预热）
        applyExternalSources(candidateSources)
    }

    private fun applyExternalSources(sources: Set<AiVoiceOutputPauseSource>) {
        // True only once sources have stayed non-empty for the gate delay; an empty set resets the
        // gate and yields an empty stable set.
        val confirmed = debounceGate.update(sources.isNotEmpty())
        val stable = if (confirmed) sources else setOf()
        val removed = activeExternalSources - stable
        val added = stable - activeExternalSources
        if (removed.isNotEmpty() || added.isNotEmpty()) {
            Log.i(
                TAG,
                "externalSources added=${added.diagnosticKeys()} removed=${removed.diagnosticKeys()} pauseSources=${stable.diagnosticKeys()} owner=external_audio_monitor"
            )
        }
        // Example: with active {A} and stable {B}, A is released and B acquired; every stable
        // source is acquired again on each apply, not only the added ones.
        removed.forEach { duckingCenter.release(it) }
        stable.forEach { duckingCenter.acquire(it) }
        activeExternalSources = stable
    }

    private fun refreshExternalSourcesFromAudioManager() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        setExternalSources(currentExternalSources())
    }

    // Reads the active configurations synchronously and filters them through policy with the owned
    // playback snapshot; below O it returns an empty set.
    internal fun currentExternalSources(): Set<AiVoiceOutputPauseSource> {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return emptySet()
        return policy.activeExternalSources(
            configurations = audioManager.activePlaybackConfigurations.map { it.toSnapshot() },
            ownedPlayback = ownedPlaybackProvider()
        )
    }

    private companion object {
        /**
         * Periodic re-read interval, separate from the 400 ms confirm delay used in
         * setExternalSources and by the gate.
         */
        const val EXTERNAL_SOURCE_REFRESH_INTERVAL_MS = 30_000L
        const val TAG = "AIVoiceDucking"
    }
}
