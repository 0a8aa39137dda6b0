package com.belleria.app.repo

import java.time.LocalDate

/** 整月按日分组的计数结果。 */
data class DistillDailyCountsResult(
    val countsByDay: Map<LocalDate, Int>,
    val monthTotal: Int,
)
