/*
 * Like animation kinds: none, or a burst.
 */
package com.belleria.app.ui.signalpublish

enum class SignalFeedLikeAnimationKind {
    None,
    Burst,
}
