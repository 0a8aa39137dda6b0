/*
 * Selects which agent runtime generate call a context page action uses.
 */
package com.belleria.app.ui.orb

internal enum class ContextTaskEndpoint {
    ContextTask,
    CommentSuggestion,
    CommentReply,
}
