/*
 * Derives a wearing-on notification (type 663) from minute summary packets (type 611) that carry
 * any nonzero vital reading. A packet must pass, in order, the type check, conversion to
 * MotionCurrentMinute, the vitals check and a rate limit before a result is built. The rate limit
 * is a single AtomicLong timestamp taken from the injectable nowMs clock, so at most one result is
 * produced per five-minute window, even when callbacks race.
 */
package com.belleria.core.utewatch

import android.util.Log
import com.google.gson.Gson
import com.yc.nadalsdk.bean.MotionCurrentMinute
import com.yc.nadalsdk.bean.Notify
import com.yc.nadalsdk.bean.WearingStateInfo
import java.util.concurrent.atomic.AtomicLong

/**
 * 从分钟摘要推送（MOTION_CURRENT_MINUTE_NOTIFY，611）内已测量的字段，
 * 合成一条佩戴态推送（WEARING_STATE_INFO_NOTIFY，663）做连接态镜像。
 */
class UteWatchWearingOnSynthesizer(
    private val gson: Gson,
    private val nowMs: () -> Long = { System.currentTimeMillis() },
) {
    // A value of 0 means nothing has been synthesized yet, so the first qualifying minute skips
    // the interval check.
    private val lastSynthesizedOnWearAtMs = AtomicLong(0L)

    /**
     * 传感器分钟摘要判定为「已佩戴」时，合成一条 mode=6、wearingState=1 的 [Notify]；
     * 否则或距上次合成不足 [MIN_INTERVAL_MS] 时返回 null。
     */
    fun maybeSynthesize(notify: Notify): Notify? {
        // 611 = MOTION_CURRENT_MINUTE_NOTIFY
        if (notify.type != 611) return null
        // A null payload, or one that cannot be converted, returns null.
        val minute = notify.data.asMotionMinute() ?: return null

        if (!hasWearVital(minute)) return null

        val now = nowMs()
        val last = lastSynthesizedOnWearAtMs.get()
        // Example: if last is 1,000,000 ms and now is 1,200,000, the gap of 200,000 is under
        // 300,000, so this returns null; at 1,300,000 it passes.
        if (last > 0 && now - last < MIN_INTERVAL_MS) return null
        // 并发回调时 CAS 保证同一窗口只合成一次。
        if (!lastSynthesizedOnWearAtMs.compareAndSet(last, now)) return null

        // 分钟包 timesStamp 无效时用当前秒级时间兜底。
        val safeTimesStamp = if (minute.timesStamp > 0) minute.timesStamp else (now / 1000L).toInt()
        // The fallback converts milliseconds to seconds; for example, a now of 5,000,000 ms gives
        // 5000.
        val info = WearingStateInfo().apply {
            timestamp = safeTimesStamp
            // mode 6 = 传感器判定，wearingState 1 = 已佩戴
            mode = 6
            wearingState = 1
        }
        Log.i(
            TAG,
            "synthesize wearing-on from minute hrAvg=${minute.heartRateAvg} hrv=${minute.hrvValue} " +
                "emotion=${minute.emotionStatus} spo2=${minute.bloodOxygen}",
        )
        // 663 = WEARING_STATE_INFO_NOTIFY
        return Notify(663, info)
    }

    @Suppress("NewApi")
    private fun Any?.asMotionMinute(): MotionCurrentMinute? {
        if (this == null) return null
        if (this is MotionCurrentMinute) return this

        // The JSON round trip copies fields with matching names from any other payload shape; any
        // exception yields null, so the packet is skipped.
        return runCatching {
            gson.fromJson(gson.toJson(this), MotionCurrentMinute::class.java)
        }.getOrNull()
    }

    companion object {
        private const val TAG = "UteWatchWearingOn"
        /**
         * 两条合成佩戴态推送的最小间隔（毫秒）。
         */
        const val MIN_INTERVAL_MS = 5 * 60 * 1000L

        /**
         * 一分钟摘要里出现以下任一项非零，即视为已佩戴。
         */
        fun hasWearVital(minute: MotionCurrentMinute): Boolean =
            minute.heartRateAvg != 0 ||
                minute.hrvValue != 0 ||
                minute.emotionStatus != 0 ||
                minute.bloodOxygen != 0
    }
}
