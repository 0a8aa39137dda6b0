/*
 * Shows one floating bubble at a time through the current and visible flows. A swap or a clear
 * first hides the bubble and waits bubbleExitAnimationMillis, so the old bubble can animate out.
 * While a voice session with a positive generation is active, each shown bubble may emit a
 * Displayed speech event. Hiding it, replacing it or ending the session emits Cancelled. One
 * shared dismissJob holds the delayed swap, the delayed clear or the auto-dismiss timer.
 */
package com.belleria.app.ui.orb

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class FloatingIPBubbleCoordinator(
    private val scope: CoroutineScope,
    private val bubbleExitAnimationMillis: Long = 320L
) {
    private val _current = MutableStateFlow<FloatingIPBubbleItem?>(null)
    val current: StateFlow<FloatingIPBubbleItem?> = _current.asStateFlow()

    private val _visible = MutableStateFlow(false)
    val visible: StateFlow<Boolean> = _visible.asStateFlow()

    /**
     * Keeps the last 32 events for late collectors plus 32 extra slots, and tryEmit never suspends
     * the caller.
     */
    private val _speechEvents = MutableSharedFlow<FloatingIPBubbleSpeechEvent>(
        replay = 32,
        extraBufferCapacity = 32
    )
    val speechEvents: SharedFlow<FloatingIPBubbleSpeechEvent> = _speechEvents

    private var dismissJob: Job? = null
    private var pending: FloatingIPBubbleItem? = null
    private var voiceActive: Boolean = false
    private var voiceGeneration: Long = 0L
    private var displayedIntent: FloatingIPBubbleSpeechIntent? = null

    fun setVoiceSession(active: Boolean, generation: Long = 0L) {
        // A generation of 0 or less counts as no session. For example, calling (true, 5) twice
        // leaves the displayed intent alone, while moving to 6 cancels it first.
        val nextGeneration = if (active && generation > 0L) generation else 0L
        val wasActive = voiceActive && voiceGeneration == nextGeneration && nextGeneration > 0L
        if (!wasActive) {
            displayedIntent?.let {
                // This runs before voiceGeneration changes, so the Cancelled event carries the old
                // generation.
                publishCancel(it.announcementId, FloatingIPBubbleSpeechCancelReason.VOICE_STOPPED)
            }
            displayedIntent = null
        }
        voiceActive = active && nextGeneration > 0L
        voiceGeneration = if (voiceActive) nextGeneration else 0L
        if (voiceActive && _visible.value) {
            _current.value?.let(::publishDisplayed)
        }
    }

    fun present(item: FloatingIPBubbleItem) {
        dismissJob?.cancel()
        // Presenting the item already on screen refreshes it at once, with no exit delay, and
        // restarts its auto-dismiss timer.
        if (_visible.value && _current.value?.id == item.id) {
            showImmediately(item)
            return
        }
        if (_visible.value && _current.value != null) {
            displayedIntent?.let {
                publishCancel(it.announcementId, FloatingIPBubbleSpeechCancelReason.BUBBLE_REPLACED)
            }
            displayedIntent = null
            // Current stays set while visible goes false, so the old bubble can still render its
            // exit animation.
            _visible.value = false
            pending = item
            // Let the current bubble finish its exit animation before showing the new one.
            dismissJob = scope.launch {
                delay(bubbleExitAnimationMillis)
                showImmediately(item)
            }
        } else {
            // Nothing is on screen here, so there is nothing to animate out.
            showImmediately(item)
        }
    }

    fun dismiss() {
        dismissJob?.cancel()
        pending = null
        displayedIntent?.let {
            publishCancel(it.announcementId, FloatingIPBubbleSpeechCancelReason.BUBBLE_DISMISSED)
        }
        displayedIntent = null
        _visible.value = false
        // Current is cleared only after the exit animation. A present() call in the meantime
        // cancels this job.
        dismissJob = scope.launch {
            delay(bubbleExitAnimationMillis)
            _current.value = null
        }
    }

    private fun showImmediately(item: FloatingIPBubbleItem) {
        pending = null
        _current.value = item
        _visible.value = true
        publishDisplayed(item)
        dismissJob?.cancel()
        // The display time comes from the item's content.
        dismissJob = if (item.autoDismiss) {
            scope.launch {
                delay(floatingIPBubbleDisplayMillisFor(item.content))
                dismiss()
            }
        } else {
            null
        }
    }

    private fun publishDisplayed(item: FloatingIPBubbleItem) {
        // Outside an active session, or when no intent is produced for the item, nothing is
        // announced.
        if (!voiceActive || voiceGeneration <= 0L) return
        val intent = floatingIPBubbleSpeechIntentFor(
            item,
            voiceGeneration,
            System.currentTimeMillis()
        ) ?: return
        // Skips a repeat Displayed for the same announcement, for example when the session is
        // re-confirmed.
        if (displayedIntent?.announcementId == intent.announcementId) return
        displayedIntent = intent
        _speechEvents.tryEmit(FloatingIPBubbleSpeechEvent.Displayed(intent))
    }

    private fun publishCancel(
        announcementId: String,
        reason: FloatingIPBubbleSpeechCancelReason
    ) {
        // A blank announcement id produces no Cancelled event.
        if (announcementId.isBlank()) return
        _speechEvents.tryEmit(
            FloatingIPBubbleSpeechEvent.Cancelled(
                announcementId,
                reason,
                voiceGeneration
            )
        )
    }
}
