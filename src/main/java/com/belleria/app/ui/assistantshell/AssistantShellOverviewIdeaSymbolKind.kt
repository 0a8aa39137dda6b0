/*
 * Seven illustration kinds, referenced by idea cards through symbolKind.
 */
package com.belleria.app.ui.assistantshell

/**
 * 想法卡插图语义 ID：坐标绘制仍由视图层负责，这里只表达应该画哪一类场景。
 */
enum class AssistantShellOverviewIdeaSymbolKind {
    Stack,
    Cup,
    Breeze,
    Music,
    Flower,
    Orbit,
    Play
}
