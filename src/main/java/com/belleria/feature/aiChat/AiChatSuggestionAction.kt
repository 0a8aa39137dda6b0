/*
 * Lists the two actions a suggestion can carry: SendText and VoiceCall.
 */
package com.belleria.feature.aiChat

enum class AiChatSuggestionAction {
    SendText,
    VoiceCall,
}
