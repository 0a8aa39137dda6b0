/*
 * Gates mono float capture audio in place on each call. It measures the buffer's mean power, opens
 * the gate once power holds at or above the open level, and closes it once power holds below a
 * lower close level. It then ramps a per-sample gain toward 1 or 0 and writes back the scaled
 * samples. initializeAudioProcessing rejects non-mono capture and calls resetAudioProcessing,
 * which sets the ramp step from the sample rate and clears counters and gain. inputDbfs,
 * outputDbfs and gateOpen hold the latest readings.
 */
package com.belleria.app.interaction.realtime

import io.livekit.android.audio.AudioProcessorInterface
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.log10
import kotlin.math.pow

/**
 * Silences capture audio below the fixed input threshold before LiveKit encodes
 * it. The floor and hysteresis come from [VoiceNoiseGateSettings].
 */
class VoiceNoiseGateProcessor(
    private val settings: VoiceNoiseGateSettings = VoiceNoiseGateSettings()
) : AudioProcessorInterface {

    /**
     * Thresholds are compared as power ratios, not dB. For example, -17 dBFS gives about 0.02, and
     * with 6 dB of hysteresis the -23 dBFS close level gives about 0.005.
     */
    private val openPower = 10.0.pow(settings.openThresholdDbfs / 10.0)
    private val closePower = 10.0.pow(
        (settings.openThresholdDbfs - settings.hysteresisDb) / 10.0
    )

    private var gainStep = 1f
    private var gain = 0f
    private var aboveMs = 0
    private var belowMs = 0

    @Volatile var inputDbfs = -120.0
        private set
    @Volatile var outputDbfs = -120.0
        private set
    @Volatile var gateOpen = false
        private set

    override fun isEnabled(): Boolean = settings.enabled
    override fun getName(): String = "nexus-fixed-noise-gate"

    override fun initializeAudioProcessing(sampleRateHz: Int, numChannels: Int) {
        require(numChannels == 1) { "Voice noise gate requires mono capture" }
        resetAudioProcessing(sampleRateHz)
    }

    override fun resetAudioProcessing(newRate: Int) {
        require(newRate > 0)
        // At 48000 Hz with a 10 ms fade the ramp spans 480 samples, so the step is 1/480. maxOf
        // caps the step at 1 and avoids a zero divisor when the fade is 0.
        gainStep = 1f / maxOf(1f, newRate * settings.fadeMs / 1_000f)
        aboveMs = 0
        belowMs = 0
        gain = 0f
        gateOpen = false
        inputDbfs = -120.0
        outputDbfs = -120.0
    }

    override fun processAudio(numBands: Int, numFrames: Int, buffer: ByteBuffer) {
        if (!settings.enabled) return
        // Only the first numFrames floats are read and written, and numBands is not used.
        require(numFrames > 0 && numFrames <= buffer.limit() / Float.SIZE_BYTES)
        buffer.order(ByteOrder.nativeOrder())

        var inputPower = 0.0
        for (i in 0 until numFrames) {
            val sample = buffer.getFloat(i * Float.SIZE_BYTES)
            // Samples are scaled so that 32768 is full scale, and non-finite samples count as
            // silence.
            val normalized = if (sample.isFinite()) sample / 32768.0 else 0.0
            inputPower += normalized * normalized
        }
        inputPower /= numFrames
        inputDbfs = dbfs(inputPower)

        if (gateOpen) {
            // Each call counts as FRAME_MS, and one call at or above the close level restarts the
            // hold count.
            belowMs = if (inputPower < closePower) belowMs + FRAME_MS else 0
            if (belowMs >= settings.closeHoldMs) {
                gateOpen = false
                aboveMs = 0
                belowMs = 0
            }
        } else {
            // With a 30 ms confirm time, three consecutive calls at or above the open level open
            // the gate.
            aboveMs = if (inputPower >= openPower) aboveMs + FRAME_MS else 0
            if (aboveMs >= settings.openConfirmMs) {
                gateOpen = true
                aboveMs = 0
                belowMs = 0
            }
        }

        var outputPower = 0.0
        for (i in 0 until numFrames) {
            // Gain moves one step per sample and is kept between calls, so a fade continues into
            // the next buffer.
            gain = if (gateOpen) minOf(1f, gain + gainStep) else maxOf(0f, gain - gainStep)
            val offset = i * Float.SIZE_BYTES
            val sample = buffer.getFloat(offset)
            val gated = if (sample.isFinite()) gain * sample else 0f
            buffer.putFloat(offset, gated)
            val normalized = gated / 32768.0
            outputPower += normalized * normalized
        }
        outputDbfs = dbfs(outputPower / numFrames)
    }

    /**
     * Power at or below 1e-12 floors at -120 dB, the same value reset uses.
     */
    private fun dbfs(power: Double) =
        if (power <= 1e-12) -120.0 else log10(power) * 10.0

    private companion object {
        const val FRAME_MS = 10
    }
}
