/*
 * Supplies the top bubble's text. Voice and empty-deck events use fixed strings. Swipe,
 * probe-running, probe-end and data-loading events each draw at random from their own pool through
 * pick. Callers pass the currently shown line as exclude, so the same line is unlikely to appear
 * twice in a row. pickDefault reuses the probe-running pool.
 */
package com.belleria.app.ui.explore

import kotlin.random.Random

/**
 * 顶部气泡文案：每种事件并列多条，随机挑选。
 */
object ExploreTopBubbleCopy {

    const val VOICE_LISTENING: String = "我在听，说出你想找的局~"
    const val VOICE_PROCESSING: String = "收到，正在帮你找~"
    const val EMPTY_DECK: String = "没找到？刷新试试~"

    private val swipeLines = listOf(
        "挖到新搭子",
        "下一个超有趣",
        "惊喜加载中",
        "拆盲盒啦",
        "咻~闪现一个",
        "遇见新可能",
        "捞到一个",
        "继续翻牌~",
        "匹配送达",
        "马上见面啦"
    )

    private val probeRunningLines = listOf(
        "社恐替身出动",
        "帮你探探路",
        "找话题救大命",
        "踩点中...",
        "我帮你搭桥",
        "找共同点中",
        "可以放心聊",
        "分身激活探查中",
        "解析兴趣中",
        "构建灵魂匹配中~"
    )

    private val probeEndLines = listOf(
        "有趣搭子认证！",
        "快聊别错过",
        "匹配度谜底揭晓~",
        "有得聊哦",
        "可以认识下的哦~",
        "还蛮合拍的哦",
        "试试聊两句~",
        "互相磨合也有趣",
        "聊聊天交个朋友~",
        "探查完成",
        "话题已备好！",
        "可以聊天啦~",
        "任务完成~",
        "开启对话吧！"
    )

    private val dataLoadingLines = listOf(
        "为你找同频ing",
        "专属匹配中~",
        "努力寻找有趣的人~",
        "连接同频动态",
        "更好的在后面~",
        "稍等马上好",
        "筛选最佳搭子",
        "发现新缘分",
        "匹配引擎启动",
        "等一个惊喜"
    )

    fun pickSwipe(exclude: String?): String = pick(swipeLines, exclude)
    fun pickProbeRunning(exclude: String?): String = pick(probeRunningLines, exclude)
    fun pickProbeEnd(exclude: String?): String = pick(probeEndLines, exclude)
    fun pickDataLoading(exclude: String?): String = pick(dataLoadingLines, exclude)
    fun pickDefault(exclude: String?): String = pickProbeRunning(exclude)

    /** 随机取一条，最多重试 8 次以避开 exclude */
    private fun pick(pool: List<String>, exclude: String?): String {
        // An empty pool falls back to the first probe-running line.
        if (pool.isEmpty()) return probeRunningLines.firstOrNull().orEmpty()
        // A one-line pool returns that line even if it equals exclude, because redrawing could not
        // avoid it.
        if (pool.size == 1) return pool.first()
        var next = pool.random(Random.Default)
        var guard = 0
        // Redraws at most 8 times. After that the excluded line is returned anyway. With a 10-line
        // pool, each redraw repeats with odds of 1 in 10.
        while (next == exclude && guard < 8) {
            next = pool.random(Random.Default)
            guard++
        }
        return next
    }
}
