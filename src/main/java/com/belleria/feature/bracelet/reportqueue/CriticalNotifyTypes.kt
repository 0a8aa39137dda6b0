/*
 * Marks a notify type critical only if it equals one of the two alarm constants.
 */
package com.belleria.feature.bracelet.reportqueue

object CriticalNotifyTypes {
    const val HEART_RATE_ALARM = 0x028F
    const val BLOOD_OXYGEN_ALARM = 0x02A0

    private val CRITICAL = setOf(HEART_RATE_ALARM, BLOOD_OXYGEN_ALARM)

    fun isCritical(notifyType: Int): Boolean = notifyType in CRITICAL
}
