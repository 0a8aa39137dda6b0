/*
 * Serves as a clock function giving milliseconds since boot, counting deep sleep; wall-clock
 * changes do not affect it.
 */
package com.belleria.app.interaction.realtime

import android.os.SystemClock

private object ElapsedRealtimeClock : () -> Long {
    override fun invoke(): Long = SystemClock.elapsedRealtime()
}
