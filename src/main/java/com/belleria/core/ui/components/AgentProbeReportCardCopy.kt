/*
 * Fixed copy strings for probe report cards, plus a label lookup by probe type.
 */
package com.belleria.core.ui.components

/** 探查报告卡片的轻量文案。 */
object AgentProbeReportCardCopy {
    /** Agent 消息正文引导句。 */
    const val LEAD_IN: String = "AI探查完成啦，快来看看吧"
    const val BADGE: String = "探查结果"
    const val CTA: String = "查看详情"

    /**
     * Matching ignores case and surrounding spaces, so " Member " gives the member label; any
     * other type gets the generic label.
     */
    fun probeKindLabel(probeType: String): String = when (probeType.trim().lowercase()) {
        "member" -> "用户探查"
        "circle" -> "圈子探查"
        "activity" -> "活动探查"
        else -> "探查"
    }
}
