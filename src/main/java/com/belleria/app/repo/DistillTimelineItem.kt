package com.belleria.app.repo

/** Distill 时间线条目。 */
data class DistillTimelineItem(
    val dayKey: String,
    val dayOfMonth: Int,
    val monthValue: Int,
    val timeLabel: String,
    val headline: String,
    val sourceTags: List<String>,
)
