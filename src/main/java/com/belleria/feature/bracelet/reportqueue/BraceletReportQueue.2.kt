package com.belleria.feature.bracelet.reportqueue

import com.belleria.core.utewatch.UteWatchNotifyEvent

/**
 * Receipt time is part of the key, so the same notification received twice becomes two records.
 */
fun notifyClientRecordId(deviceId: String, event: UteWatchNotifyEvent): String =
    "n:$deviceId:${event.notifyType}:${event.receivedAtMillis}:${event.payloadJson.hashCode()}"

/** 历史块按 dataFrom + deviceTime + payload 稳定去重。 */
fun historyClientRecordId(
    deviceId: String,
    dataFrom: String,
    deviceTimeSec: Long,
    payload: String,
): String = "h:$deviceId:$dataFrom:$deviceTimeSec:${payload.hashCode()}"
