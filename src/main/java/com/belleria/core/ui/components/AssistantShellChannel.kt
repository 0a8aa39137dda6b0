/*
 * Defines the three assistant shell channels, each pairing a display title with an outline and a
 * filled SVG asset path. iconAsset returns the filled path when the channel is selected and the
 * outline path otherwise.
 */
package com.belleria.core.ui.components

/**
 * 总览 / 工作 / 生活三通道 Shell。
 */
enum class AssistantShellChannel(
    val title: String,
    /** SVG 路径：未选中用 outline，选中用 filled。 */
    val outlineIconAsset: String,
    val filledIconAsset: String,
) {
    /**
     * Declaration order sets the ordinals 0, 1 and 2 and the order returned by entries.
     */
    Overview("总览", "/static/tabbar/tab-assistant-overview.svg", "/static/tabbar/tab-assistant-overview-selected.svg"),
    Work("工作", "/static/tabbar/tab-assistant-work.svg", "/static/tabbar/tab-assistant-work-selected.svg"),
    Life("生活", "/static/tabbar/tab-assistant-life.svg", "/static/tabbar/tab-assistant-life-selected.svg");

    /** 按激活态解析 SVG 路径。 */
    fun iconAsset(selected: Boolean): String = if (selected) filledIconAsset else outlineIconAsset
}
