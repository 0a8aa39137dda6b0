/*
 * Fixed Chinese display strings used by the agent task report card.
 */
package com.belleria.core.ui.components

/** Agent 任务汇报卡片文案 */
object AgentTaskReportCardCopy {
    const val BADGE = "任务汇报"
    const val LEAD_IN = "任务已完成，快来看看吧"
    const val CTA = "查看详情"
}
