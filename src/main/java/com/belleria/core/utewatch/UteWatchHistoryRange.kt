package com.belleria.core.utewatch

/** 历史查询的秒级时间窗口。 */
data class UteWatchHistoryRange(val startSec: Long, val endSec: Long)
