/*
 * Holds one suggestion card's texts plus semantic picture and route icon kinds; destination
 * selects the target page, and palette chooses between the Work and Life styles.
 */
package com.belleria.app.ui.assistantshell

/**
 * 想法卡同时表达视觉材质、目标页和跳转图标。
 */
data class AssistantShellOverviewIdeaCard(
    val id: String,
    val title: String,
    val hint: String,
    val destinationTitle: String,
    val destination: Destination,
    val palette: Palette,
    val symbolKind: AssistantShellOverviewIdeaSymbolKind,
    val routeIconKind: AssistantShellOverviewIdeaRouteIconKind
) {
    enum class Destination {
        Work,
        Life,
        Community
    }

    enum class Palette {
        Work,
        Life
    }
}
