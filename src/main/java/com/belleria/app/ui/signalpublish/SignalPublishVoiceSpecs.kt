/*
 * Fixed display strings for the voice-recording screen of the post-publishing flow.
 */
package com.belleria.app.ui.signalpublish

/** 发布动态 · 声音录制页的固定文案。 */
object SignalPublishVoiceSpecs {
    const val TITLE: String = "发布动态"

    const val AI_HINT_TEXT: String = "底部麦克风按钮，口述现场的情况和心情，AI将结合素材和语音内容提炼最佳内容"

    const val EXAMPLE_TRANSCRIPT: String = "尝试说：「这边的晚霞绝了，快来看！」"

    const val MIC_HINT_IDLE: String = "按住说出你的体验"
}
