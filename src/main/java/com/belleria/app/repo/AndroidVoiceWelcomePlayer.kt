/*
 * Speaks a welcome text through the platform TextToSpeech engine with Chinese locale and media
 * speech attributes. The engine is created lazily on the first call, and its init callback sets
 * the language and speaks that first text once initialization succeeds. Later calls speak
 * immediately when initialized and are dropped while initialization is pending or after it failed.
 * release shuts the engine down so the next call builds a fresh one.
 */
package com.belleria.app.repo

import android.content.Context
import android.media.AudioAttributes
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener

import com.belleria.feature.aiChat.VoiceWelcomePlayer

import java.util.Locale

/**
 * Plays the welcome text with the local system TTS engine.
 */
class AndroidVoiceWelcomePlayer(
    private val context: Context,
) : VoiceWelcomePlayer {
    /**
     * Null before the first call and after release.
     */
    private var tts: TextToSpeech? = null
    private var isInitialized = false

    override fun playWelcome(
        text: String,
        onCompletion: () -> Unit,
    ) {
        if (tts == null) {
            tts = TextToSpeech(context) { status ->
                if (status == TextToSpeech.SUCCESS) {
                    tts?.language = Locale.CHINESE
                    isInitialized = true
                    speakInternal(text, onCompletion)
                }
            }
        } else if (isInitialized) {
            speakInternal(text, onCompletion)
        }
    }

    private fun speakInternal(text: String, onCompletion: () -> Unit) {
        tts?.apply {
            setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build(),
            )
            // Replaced on each call; onCompletion runs on done or error, not when speech is cut
            // off by stop or a later flush.
            setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onStart(utteranceId: String?) = Unit

                override fun onDone(utteranceId: String?) {
                    onCompletion()
                }

                @Suppress("DEPRECATION")
                override fun onError(utteranceId: String?) {
                    onCompletion()
                }
            })
            // QUEUE_FLUSH discards anything speaking or queued; every utterance uses the fixed id
            // "welcome".
            @Suppress("DEPRECATION")
            speak(text, TextToSpeech.QUEUE_FLUSH, null, "welcome")
        }
    }

    override fun stop() {
        tts?.stop()
    }

    override fun release() {
        tts?.stop()
        tts?.shutdown()
        tts = null
        // Resetting the flag sends the next playWelcome back through engine creation and
        // initialization.
        isInitialized = false
    }
}
