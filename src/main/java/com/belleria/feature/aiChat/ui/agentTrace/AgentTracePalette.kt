/*
 * Holds the set of colours and halo alphas for drawing the agent-trace rail, with two preset
 * instances for light and dark themes. In both presets the done-state halo alpha is higher than
 * the running one.
 */
package com.belleria.feature.aiChat.ui.agentTrace

import androidx.compose.ui.graphics.Color

/**
 * Theme colors for the agent-trace rail.
 */
data class AgentTracePalette(
    val railColor: Color,
    val inkPrimary: Color,
    val inkMuted: Color,
    val inkSubtle: Color,
    val thinkingAccent: Color,
    val toolAccent: Color,
    val successAccent: Color,
    val errorAccent: Color,
    val haloRunningAlpha: Float,
    val haloDoneAlpha: Float
) {
    companion object {
        /**
         * The thinking and tool accents share one colour here.
         */
        val Light = AgentTracePalette(
            railColor = Color(0xFFE2E8F0),
            inkPrimary = Color(0xFF334155),
            inkMuted = Color(0xFF94A3B8),
            inkSubtle = Color(0xFFCBD5E1),
            thinkingAccent = Color(0xFF0D9488),
            toolAccent = Color(0xFF0D9488),
            successAccent = Color(0xFF10B981),
            errorAccent = Color(0xFFF43F5E),
            haloRunningAlpha = 0.10f,
            haloDoneAlpha = 0.14f
        )
        /**
         * Rail and ink colours are translucent white in ARGB form, and the tool accent differs
         * from the thinking accent.
         */
        val Dark = AgentTracePalette(
            railColor = Color(0x33FFFFFF),
            inkPrimary = Color(0xF2FFFFFF),
            inkMuted = Color(0x80FFFFFF),
            inkSubtle = Color(0x4DFFFFFF),
            thinkingAccent = Color(0xFF5EEAD4),
            toolAccent = Color(0xFF535DFF),
            successAccent = Color(0xFF6FD68F),
            errorAccent = Color(0xFFFF8C8C),
            haloRunningAlpha = 0.18f,
            haloDoneAlpha = 0.24f
        )
    }
}
