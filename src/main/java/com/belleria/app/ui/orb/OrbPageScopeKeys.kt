/*
 * Builds scope keys as a page-kind prefix plus a trimmed id, so profile(" 42 ") and profile("42")
 * both give "profile:42". Results, scene actions and coordinator registrations are matched on
 * these keys.
 */
package com.belleria.app.ui.orb

object OrbPageScopeKeys {
    fun profile(memberId: String): String = "profile:" + memberId.trim()

    fun activity(activityId: String): String = "activity:" + activityId.trim()

    fun chat(targetId: String): String = "chat:" + targetId.trim()

    fun content(signalId: String): String = "content:" + signalId.trim()
}
