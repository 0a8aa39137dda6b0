/*
 * Enumerates the two styling variants selectable for the chat composer.
 */
package com.belleria.feature.msg.ui

enum class ChatComposerChrome {
    ImStudioDark,
    SocialLight,
}
