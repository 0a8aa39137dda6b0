/*
 * Turns a splash ad's click action and target into a link string, or null when nothing should
 * open.
 */
package com.belleria.app.splash

import android.net.Uri

object SplashAdClick {
    fun deepLinkFrom(clickAction: String, clickTarget: String): String? {
        val action = clickAction.trim().uppercase()
        if (action == "NONE") {
            return null
        }
        val target = clickTarget.trim()
        if (target.isEmpty()) {
            return null
        }
        if (action == "APP_ROUTE") {
            return target
        }
        // The web address becomes the url query parameter, which the builder percent-encodes.
        if (action == "URL") {
            return Uri.Builder()
                .scheme("belleria")
                .authority("web")
                .path("/open")
                .appendQueryParameter("url", target)
                .build()
                .toString()
        }
        // Any other action yields null, as NONE does.
        return null
    }
}
