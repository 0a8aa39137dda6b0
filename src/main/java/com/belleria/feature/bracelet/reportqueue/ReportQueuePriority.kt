/*
 * Ready queries sort priority DESC, so CRITICAL (1) precedes NORMAL (0).
 */
package com.belleria.feature.bracelet.reportqueue

object ReportQueuePriority {
    const val NORMAL = 0
    const val CRITICAL = 1
}
