/*
 * Lists the two visual styles a chat bubble can be drawn in.
 */
package com.belleria.feature.msg.ui

enum class ChatBubbleVisualStyle {
  DarkStudio,
  PrivateTealDaylight,
}
