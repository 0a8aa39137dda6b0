/*
 * Plays comment voice clips one at a time through a single shared MediaPlayer. A lifecycle object
 * records which URL and request id are active. Each start or stop bumps a Compose counter so the
 * UI can re-check isEngaged. toggle stops any earlier clip before preparing the new one.
 */
package com.belleria.core.ui.components.comment

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import java.util.concurrent.atomic.AtomicLong
import android.net.Uri
import java.io.File

/**
 * 评论区语音播放器。
 *
 * - 共享单例 [MediaPlayer]，再次点击同一条则停止，切换不同条目时先停止前一条。
 */
object NcCommentComposerVoicePlayer {
    private const val VoiceOwner = "signal-comment-voice"
    /**
     * Numbers the request ids handed to the lifecycle, giving comment-voice-1, comment-voice-2,
     * and so on.
     */
    private val requestSequence = AtomicLong(0L)
    private val player = MediaPlayer()

    /**
     * Read at each lease event, so it can be set or replaced at any time; while it is null, events
     * are dropped.
     */
    var onPlaybackLeaseEvent: ((CommentVoicePlaybackLeaseEvent) -> Unit)? = null
    private val playbackLifecycle = CommentVoicePlaybackLifecycle(
        owner = VoiceOwner,
        nextRequestId = { "comment-voice-${requestSequence.incrementAndGet()}" },
        onLeaseEvent = { event -> onPlaybackLeaseEvent?.invoke(event) },
    )

    /**
     * Composables that read this recompose after each change and can call isEngaged again.
     */
    val version: MutableIntState = mutableIntStateOf(0)

    fun isEngaged(url: String): Boolean {
        // Trimmed so that it matches the URL that toggle stored.
        return playbackLifecycle.currentUrl == url.trim() && playbackLifecycle.isActive
    }

    fun pauseAny() {
        val requestId = playbackLifecycle.currentRequestId ?: return
        // Errors from stop or reset are swallowed so the lifecycle is still finished.
        runCatching {
            if (player.isPlaying) player.stop()
            player.reset()
        }
        playbackLifecycle.finish(requestId)
        version.intValue++
    }

    /** 切换播放；正在播本条则停止并返回 `false`，否则先停止其它条目再开始播放本条并返回 `true`。 */
    fun toggle(context: Context, url: String, onError: (String) -> Unit): Boolean {
        val normalizedUrl = url.trim()
        if (normalizedUrl.isEmpty()) return false
        if (playbackLifecycle.isActive && playbackLifecycle.currentUrl == normalizedUrl) {
            val requestId = playbackLifecycle.currentRequestId
            runCatching {
                if (player.isPlaying) player.stop()
                player.reset()
            }
            playbackLifecycle.finish(requestId)
            version.intValue++
            return false
        }
        pauseAny()
        // The listeners below capture this id, so their later callbacks finish this request.
        val requestId = playbackLifecycle.start(normalizedUrl)
        version.intValue++
        runCatching {
            // setDataSource needs an idle player, which reset provides.
            player.reset()
            player.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build(),
            )
            player.setDataSource(context, commentVoicePlaybackUri(normalizedUrl))
            player.setOnPreparedListener { it.start() }
            player.setOnCompletionListener {
                runCatching { player.seekTo(0) }
                if (playbackLifecycle.finish(requestId)) version.intValue++
            }
            player.setOnErrorListener { _, what, extra ->
                if (playbackLifecycle.finish(requestId)) version.intValue++
                onError("语音播放失败（$what/$extra）")
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                true
            }
            player.prepareAsync()
        }.onFailure { error ->
            if (playbackLifecycle.finish(requestId)) version.intValue++
            onError("无法播放语音：${error.message ?: "未知错误"}")
        }
        // Also returns true when setup failed; that failure is reported through onError.
        return true
    }

    /**
     * Stops any current clip through pauseAny.
     */
    fun release() {
        pauseAny()
    }
}

/**
 * A bare path such as /data/a.m4a becomes a file URI. Other strings, such as https URLs, are
 * parsed as they are.
 */
internal fun commentVoicePlaybackUri(url: String): Uri {
    val s = url.trim()
    return when {
        s.startsWith("content://", ignoreCase = true) -> Uri.parse(s)
        s.startsWith("file://", ignoreCase = true) -> Uri.parse(s)
        s.startsWith("/") -> Uri.fromFile(File(s))
        else -> Uri.parse(s)
    }
}
