/*
 * Status labels for a browse-history activity, each carrying its Chinese display text.
 */
package com.belleria.feature.profile.ui.history

/** 规则：`status` 为审核语义（`PENDING_REVIEW` / `REJECTED` / `OFFLINE`）时优先；否则再按时间窗推断 */
enum class ActivityStatusLabel(val display: String) {
    NOT_STARTED("未开始"),
    ONGOING("进行中"),
    ENDED("已结束"),
    PENDING_REVIEW("审核中"),
    REJECTED("已驳回"),
    OFFLINE("已下架"),
    /**
     * Empty display text; the labeler returns this when the start time is blank or unparseable.
     */
    UNKNOWN(""),
}
