/*
 * Mutable holder for a video view, its media player and a pending warm-up task, each starting
 * null.
 */
package com.belleria.core.ui.components

import android.media.MediaPlayer
import android.widget.VideoView

/** 播放器相关的 [VideoView]、[MediaPlayer] 与预热任务引用 */
class NcVideoPlayerRefs {
    var videoView: VideoView? = null

    var mediaPlayer: MediaPlayer? = null

    /** 预热 MediaPlayer 的延迟任务 */
    var preloadWarmupRunnable: Runnable? = null
}
