package com.belleria.feature.airTicket

/** 由 HHmm 形式的起降时间算出飞行分钟数，跨零点时按次日计算；格式不符返回 -1 */
private fun AirTicketChangeFlight.totalMinutes(): Int {
    // Non-digits are dropped first, so "08:30" and "0830" both parse.
    val depDigits = depTm.filter { it.isDigit() }
    val arrDigits = arrTm.filter { it.isDigit() }
    if (depDigits.length != 4 || arrDigits.length != 4) return -1
    val depH = depDigits.take(2).toIntOrNull() ?: return -1
    val depM = depDigits.takeLast(2).toIntOrNull() ?: return -1
    val arrH = arrDigits.take(2).toIntOrNull() ?: return -1
    val arrM = arrDigits.takeLast(2).toIntOrNull() ?: return -1
    val depMinutes = depH * 60 + depM
    val arrMinutes = arrH * 60 + arrM
    // Example: 23:30 to 01:15 gives 75 + 1440 - 1410 = 105 minutes.
    return if (arrMinutes < depMinutes) arrMinutes + 24 * 60 - depMinutes else arrMinutes - depMinutes
}
