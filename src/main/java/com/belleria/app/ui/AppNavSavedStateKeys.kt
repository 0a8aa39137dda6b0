/*
 * Defines string constants used as keys for values passed between navigation destinations through
 * savedStateHandle. Each value is the constant's name in lowercase.
 */
package com.belleria.app.ui

/** 导航 `savedStateHandle` 使用的键。 */
object AppNavSavedStateKeys {
    const val AI_CHAT_HOME_SHOW_TURN1 = "ai_chat_home_show_turn1"
    const val WATCH_PLAY_PENDING_SECTION_ID = "watch_play_pending_section_id"
    const val MY_ACTIVITY_REFRESH_NONCE = "my_activity_refresh_nonce"
    const val EXPLORE_FEED_REFRESH_NONCE = "explore_feed_refresh_nonce"
    const val SIGNAL_DETAIL_REFRESH_NONCE = "signal_detail_refresh_nonce"
}
