/*
 * Reports whether a time falls inside a splash ad's window, start inclusive and end exclusive.
 */
package com.belleria.app.splash

object SplashAdActiveWindow {
    fun isActiveNow(
        startsAtMillis: Long,
        endsAtMillis: Long,
        nowMillis: Long = System.currentTimeMillis()
    ): Boolean {
        // Empty or reversed windows never match.
        if (startsAtMillis >= endsAtMillis) {
            return false
        }
        return nowMillis in startsAtMillis until endsAtMillis
    }
}
