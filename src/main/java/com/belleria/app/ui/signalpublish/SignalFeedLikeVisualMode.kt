package com.belleria.app.ui.signalpublish

/** Like/踩 button visual style. */
enum class SignalFeedLikeVisualMode {
    ImDemoHeartSvg,
    SquareLightHeartSymbol,
    SquareDarkHeartSymbol,
}
