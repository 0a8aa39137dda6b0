/*
 * Maps each framed-avatar placement, header or drawer, to its dimensions in the overview design
 * tokens. Callers pick a constant once and read the outer and image sizes, corner radii, and tier
 * height and offsets from it. Each property is a getter that switches on the constant, so the
 * values always follow the token object.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.ui.unit.Dp

enum class AssistantShellFramedAvatarSize {
    Header,
    Drawer;

    /**
     * Each when has no else branch, so adding a constant fails to compile until every property
     * maps it.
     */
    val outer: Dp
        get() = when (this) {
            Header -> AssistantShellOverviewDesignTokens.headerAvatarSize
            Drawer -> AssistantShellOverviewDesignTokens.drawerAvatarSize
        }

    val image: Dp
        get() = when (this) {
            Header -> AssistantShellOverviewDesignTokens.headerAvatarImageSize
            Drawer -> AssistantShellOverviewDesignTokens.drawerAvatarImageSize
        }

    val outerRadius: Dp
        get() = when (this) {
            Header -> AssistantShellOverviewDesignTokens.headerAvatarRadius
            Drawer -> AssistantShellOverviewDesignTokens.drawerAvatarRadius
        }

    val imageRadius: Dp
        get() = when (this) {
            Header -> AssistantShellOverviewDesignTokens.headerAvatarImageRadius
            Drawer -> AssistantShellOverviewDesignTokens.drawerAvatarImageRadius
        }

    val tierHeight: Dp
        get() = when (this) {
            Header -> AssistantShellOverviewDesignTokens.headerTierHeight
            Drawer -> AssistantShellOverviewDesignTokens.drawerTierHeight
        }

    val tierOffsetX: Dp
        get() = when (this) {
            Header -> AssistantShellOverviewDesignTokens.headerTierOffsetX
            Drawer -> AssistantShellOverviewDesignTokens.drawerTierOffsetX
        }

    val tierOffsetY: Dp
        get() = when (this) {
            Header -> AssistantShellOverviewDesignTokens.headerTierOffsetY
            Drawer -> AssistantShellOverviewDesignTokens.drawerTierOffsetY
        }
}
