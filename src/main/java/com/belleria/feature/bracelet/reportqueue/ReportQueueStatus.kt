/*
 * Values stored in the status column; DAO queries match them exactly.
 */
package com.belleria.feature.bracelet.reportqueue

object ReportQueueStatus {
    const val PENDING = "PENDING"
    const val UPLOADING = "UPLOADING"
    const val ACKED = "ACKED"
    const val DEAD = "DEAD"
}
