/*
 * Declares three plain enum constants, carrying no fields or behavior.
 */
package com.belleria.feature.msg

enum class MessageInteractionShortcutKind {
    LIKE,
    FOLLOW,
    COMMENT,
}
