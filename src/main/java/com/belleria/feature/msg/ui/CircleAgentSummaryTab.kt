/*
 * Summary tabs, each pairing a display title with a mode string.
 */
package com.belleria.feature.msg.ui

enum class CircleAgentSummaryTab(val title: String, val mode: String) {
    Message("消息总结", "message_summary"),
    Dynamic("动态总结", "dynamic_summary"),
    Activity("活动攻略", "activity_guide"),
}
