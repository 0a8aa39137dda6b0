/*
 * Six route icon kinds, referenced by idea cards through routeIconKind.
 */
package com.belleria.app.ui.assistantshell

/**
 * 路由语义 ID：告诉视图每条建议该把用户送到哪，但不直接持有图标资源。
 */
enum class AssistantShellOverviewIdeaRouteIconKind {
    Folder,
    Time,
    Flower,
    People,
    Play,
    Calendar
}
