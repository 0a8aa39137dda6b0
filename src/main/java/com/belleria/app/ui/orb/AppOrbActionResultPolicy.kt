package com.belleria.app.ui.orb

/**
 * With only two values, a when over this enum needs no else branch.
 */
internal enum class AppOrbActionResultPolicy {
    CrossPageNotice,
    PageBoundInteraction
}

/**
 * Actions whose result is shown on the page that started them; any other action's result is a
 * notice that may appear on whatever page is open.
 */
internal fun actionResultPolicy(actionId: String): AppOrbActionResultPolicy = when (actionId) {
    "activity_understand",
    "chat_reply_assist",
    "chat_opener_assist",
    "order_status_explain",
    "content_comment_reply_assist",
    "content_comment_assist" -> AppOrbActionResultPolicy.PageBoundInteraction
    else -> AppOrbActionResultPolicy.CrossPageNotice
}
