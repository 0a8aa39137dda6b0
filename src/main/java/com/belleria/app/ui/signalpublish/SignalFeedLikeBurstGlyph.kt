/*
 * Glyphs a like burst can show: a heart or grin emoji.
 */
package com.belleria.app.ui.signalpublish

enum class SignalFeedLikeBurstGlyph {
    Heart,
    GrinEmoji,
}
