/*
 * Turns each SDK device notification into a UteWatchNotifyEvent and fans it out to three
 * observers: a hot event stream, a newest-first list of recent events, and a running count. The
 * listener runs the optional raw callback first, then builds a readable type name and a JSON
 * payload, then publishes. After that it asks the wearing-on synthesizer for a derived
 * notification and, if one comes back, publishes it as a second event with the same MAC. The
 * count, the list and the stream each change atomically on their own, but not together as a group.
 */
package com.belleria.core.utewatch

import android.util.Log
import com.google.gson.Gson
import com.yc.nadalsdk.bean.Notify
import com.yc.nadalsdk.ble.open.UteBleDevice
import com.yc.nadalsdk.listener.DeviceNotifyListener
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * 接收表芯片推送。
 *
 * **记录所有 raw Notify，不做聚合**。所有 push 流向 [events] SharedFlow
 * + [recentEvents] 最近事件池；分钟包另经 [UteWatchWearingOnSynthesizer] 合成佩戴态事件。
 */
class UteWatchNotifyReceiver(
    private val gson: Gson = Gson(),
) {
    /** 同步透传：SDK 收到 notify 的同一回调栈内立即交给调用方处理。 */
    @Volatile
    var onRawNotify: ((device: UteBleDevice, notify: Notify) -> Unit)? = null

    /**
     * One synthesizer serves every device this listener is attached to, so its rate-limit window
     * is shared across MACs and is not tracked per watch.
     */
    private val wearingOnSynthesizer = UteWatchWearingOnSynthesizer(gson)

    /**
     * With replay 0, late collectors see only future events. tryEmit never suspends: once 256
     * events are waiting on a slow collector, the oldest is dropped. With no collectors at all,
     * each event is simply discarded.
     */
    private val _events = MutableSharedFlow<UteWatchNotifyEvent>(
        replay = 0,
        extraBufferCapacity = 256,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val events: SharedFlow<UteWatchNotifyEvent> = _events.asSharedFlow()

    /** 最近 [MAX_RECENT] 条事件，新到的放最前（index 0）。 */
    private val _recentEvents = MutableStateFlow<List<UteWatchNotifyEvent>>(emptyList())
    val recentEvents: StateFlow<List<UteWatchNotifyEvent>> = _recentEvents.asStateFlow()

    /**
     * Synthesized events count too, so this can exceed the number of SDK callbacks.
     */
    private val _totalCount = MutableStateFlow(0)
    val totalCount: StateFlow<Int> = _totalCount.asStateFlow()

    val listener: DeviceNotifyListener = DeviceNotifyListener { device, notify ->
        try {
            onRawNotify?.invoke(device, notify)
        } catch (t: Throwable) {
            Log.e(TAG, "onRawNotify handler failed", t)
        }
        // A null address becomes an empty string rather than being skipped.
        val mac = device.deviceAddress ?: ""
        val typeName = notifyTypeName(notify.type)
        val payloadJson = buildPayloadJson(notify)

        Log.i(TAG, "onNotify type=${notify.type}($typeName) mac=$mac")

        publishEvent(mac, notify, typeName, payloadJson)

        // Only a qualifying minute packet (type 611) yields a result here, and it is published
        // right after the raw event.
        wearingOnSynthesizer.maybeSynthesize(notify)?.let { synthesized ->
            val synthesizedType = notifyTypeName(synthesized.type)
            val synthesizedJson = buildPayloadJson(synthesized)
            Log.i(
                TAG,
                "onNotify type=${synthesized.type}($synthesizedType) mac=$mac synthesized=true",
            )
            publishEvent(mac, synthesized, synthesizedType, synthesizedJson)
        }
    }

    private fun publishEvent(mac: String, notify: Notify, typeName: String, payloadJson: String) {
        val event = UteWatchNotifyEvent(
            deviceMac = mac,
            notifyType = notify.type,
            typeName = typeName,
            payloadJson = payloadJson,
        )
        // The count and the list change in two separate steps, so a reader can briefly see the
        // count one ahead of the list.
        _totalCount.update { it + 1 }
        // Prepending and then trimming keeps index 0 newest. For example, with 50 events stored, a
        // new one pushes out the one at index 49.
        _recentEvents.update { current ->
            (listOf(event) + current).take(MAX_RECENT)
        }

        val emitted = _events.tryEmit(event)
        if (!emitted) {
            Log.w(TAG, "onNotify SharedFlow emit failed type=${notify.type}")
        }
    }

    /**
     * Any serialization failure produces "{}", so event building never throws.
     */
    private fun buildPayloadJson(notify: Notify): String = try {
        gson.toJson(notify)
    } catch (t: Throwable) {
        "{}"
    }

    companion object {
        private const val TAG = "UteWatchNotifyReceiver"
        private const val MAX_RECENT = 50

        /**
         * Notify.type → SDK 常量名（人读 / debug）。未列入则回退 "TYPE_$type"。
         */
        fun notifyTypeName(type: Int): String = when (type) {
            // Types not listed fall back to a generic name; for example, type 999 becomes
            // "TYPE_999".
            264 -> "DEVICE_BATTERY_REPORT"
            604 -> "DEVICE_PAIRED_STATE_NOTIFY"
            611 -> "MOTION_CURRENT_MINUTE_NOTIFY"
            628 -> "STRESS_TEST_RESULT_NOTIFY"
            638 -> "MOTION_RECOGNITION_NOTIFY"
            655 -> "HEART_RATE_ALARM_STATUS_NOTIFY"
            663 -> "WEARING_STATE_INFO_NOTIFY"
            672 -> "BLOOD_OXYGEN_ALARM_STATUS_NOTIFY"
            1807 -> "FITNESS_DATA_UPDATE"
            5890 -> "WORKOUT_OPERATOR_REPORT"
            5897 -> "WORKOUT_SUMMARY_REPORT"
            5898 -> "WORKOUT_MANAGE_DATE_REPORT"
            5905 -> "WORKOUT_REAL_TIME_DATE_REPORT"
            6403 -> "HEART_RATE_REPORT"
            6405 -> "HEART_RATE_RRI_REPORT"
            else -> "TYPE_$type"
        }
    }
}
