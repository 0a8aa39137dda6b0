/*
 * Both route checks return true for every input, and the Bundle overload only reads chatType from
 * the arguments before delegating.
 */
package com.belleria.app.ui.orb

import android.os.Bundle

internal fun shouldUseEmbeddedVoiceCallForOrbRoute(
    route: String?,
    arguments: Bundle?
): Boolean {
    return shouldUseEmbeddedVoiceCallForOrbRoute(
        route = route,
        chatType = arguments?.getString("chatType")
    )
}

internal fun shouldKeepAppOrbVoiceCallOnRouteChange(
    fromRoute: String?,
    toRoute: String?
): Boolean = true

internal fun shouldUseEmbeddedVoiceCallForOrbRoute(
    route: String?,
    chatType: String?
): Boolean = true
