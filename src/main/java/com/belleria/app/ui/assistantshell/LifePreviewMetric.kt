/*
 * Three preview metrics, each pairing a Chinese label with an explanation of its scale: an energy
 * number, mood words and sleep letter grades.
 */
package com.belleria.app.ui.assistantshell

internal enum class LifePreviewMetric(val label: String, val explanation: String) {
    Energy(
        label = "精力值",
        explanation = "用 −100～+120 的数值，呈现一天里精力的起伏。不是百分比，也不是一张要拿满分的成绩单。"
    ),
    Mood(
        label = "心情模型",
        explanation = "用平和、开心、郁闷等状态词，尝试描述当下的感受。模型只是提示，你可以纠正，也可以选择不表达。"
    ),
    Sleep(
        label = "睡眠等级",
        explanation = "用 C / B / A / S / S+ 呈现每晚的睡眠记录，慢慢看见自己的休息节奏，不和别人比高低。"
    )
}
