/*
 * Records mono 16-bit 16 kHz audio for push-to-talk and saves it as a WAV file in the cache
 * directory. start opens an AudioRecord and starts a worker thread that copies reads into a shared
 * byte buffer until the volatile recording flag is cleared. stopAndSave or cancel clears the flag,
 * joins the worker and releases the recorder. stopAndSave rejects clips that are too short or,
 * optionally, too quiet before writing the file.
 */
package com.belleria.core.im.media

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.util.Log

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import kotlin.concurrent.thread
import kotlin.math.sqrt
import kotlin.text.Charsets

class PttWavRecorder(
    private val context: Context,
    private val audioSource: Int = MediaRecorder.AudioSource.VOICE_COMMUNICATION,
) {
    private var audioRecord: AudioRecord? = null
    /**
     * Accumulates raw PCM across reads. It is guarded by its own monitor because the worker writes
     * to it while stopAndSave copies it.
     */
    private val pcmBuffer = ByteArrayOutputStream()

    @Volatile
    private var recording = false

    private var workerThread: Thread? = null

    fun hasPermission(): Boolean {
        return context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) ==
            PackageManager.PERMISSION_GRANTED
    }

    /**
     * Returns false without permission, with an invalid minimum buffer size, or when the recorder
     * fails to initialize. A second call while recording returns true without restarting.
     */
    fun start(): Boolean {
        if (!hasPermission()) return false
        if (recording) return true

        val bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT)
        if (bufferSize <= 0) return false

        val ar = AudioRecord(
            audioSource,
            SAMPLE_RATE,
            CHANNEL_CONFIG,
            AUDIO_FORMAT,
            bufferSize * 2,
        )
        if (ar.state != AudioRecord.STATE_INITIALIZED) {
            ar.release()
            return false
        }

        pcmBuffer.reset()
        // The worker captures this local reference, so it keeps reading the same instance after
        // the field is cleared.
        val localAr = ar
        audioRecord = ar
        recording = true
        ar.startRecording()

        workerThread = thread(name = "ptt-recorder") {
            val readBuffer = ByteArray(bufferSize)
            while (recording) {
                // A read that throws counts as zero bytes, and negative error codes are skipped by
                // the check below.
                val read = runCatching { localAr.read(readBuffer, 0, readBuffer.size) }.getOrDefault(0)
                if (read > 0) {
                    synchronized(pcmBuffer) {
                        pcmBuffer.write(readBuffer, 0, read)
                    }
                }
            }
        }

        Log.i(TAG, "Recording started")
        return true
    }

    fun stopAndSave(validateVoiceActivity: Boolean = true): PttStopResult {
        recording = false
        // Clearing the flag first lets the loop exit. The join waits at most two seconds before
        // the recorder is stopped and released.
        workerThread?.join(2000)
        workerThread = null

        audioRecord?.runCatching { stop() }
        audioRecord?.release()
        audioRecord = null

        val pcmData = synchronized(pcmBuffer) { pcmBuffer.toByteArray() }
        // Bytes per second are 16000 × 2 × 1 = 32000, so 19200 bytes give 600 ms, while 19199
        // bytes give 599 ms and are rejected as too short.
        val durationMs = pcmData.size.toLong() * 1000L / (SAMPLE_RATE * (BITS_PER_SAMPLE / 8) * CHANNELS)

        Log.i(TAG, "Recorded ${pcmData.size} bytes, durationMs=$durationMs")

        if (durationMs < MIN_DURATION_MS) {
            Log.w(TAG, "Recording too short: ${durationMs}ms < ${MIN_DURATION_MS}ms")
            return PttStopResult.TooShort
        }

        // Pass false to skip the silence check and keep quiet clips that are long enough.
        if (validateVoiceActivity && pcmRms(pcmData) < SILENCE_RMS_THRESHOLD) {
            Log.w(TAG, "Recording is silent (RMS too low)")
            return PttStopResult.Silent
        }

        val outFile = File(context.cacheDir, "ptt-${System.currentTimeMillis()}.wav")
        return try {
            writeWav(outFile, pcmData)
            Log.i(TAG, "WAV saved: ${outFile.absolutePath} size=${outFile.length()}")
            PttStopResult.Success(outFile)
        } catch (e: IOException) {
            Log.e(TAG, "Failed to write WAV", e)
            PttStopResult.Error(e.message ?: "write failed")
        }
    }

    /**
     * Returns the root mean square of little-endian signed 16-bit samples. A trailing odd byte is
     * ignored.
     */
    private fun pcmRms(pcm: ByteArray): Double {
        if (pcm.size < 2) return 0.0
        var sum = 0.0
        var count = 0
        var i = 0
        while (i + 1 < pcm.size) {
            // The high byte is sign-extended, so the bytes 0x10, 0xFF give -240. The low byte is
            // masked so it stays unsigned.
            val sample = (pcm[i].toInt() and 0xFF) or (pcm[i + 1].toInt() shl 8)
            sum += sample.toDouble() * sample.toDouble()
            count += 1
            i += 2
        }
        if (count == 0) return 0.0
        return sqrt(sum / count)
    }

    /**
     * Stops the same way as stopAndSave but discards the captured audio instead of saving it.
     */
    fun cancel() {
        recording = false
        workerThread?.join(2000)
        workerThread = null
        audioRecord?.runCatching { stop() }
        audioRecord?.release()
        audioRecord = null
        pcmBuffer.reset()
    }

    /**
     * Writes the 44-byte PCM WAV header followed by the samples. chunkSize counts everything after
     * the first 8 bytes, which is 36 header bytes plus the data.
     */
    private fun writeWav(file: File, pcm: ByteArray) {
        val byteRate = SAMPLE_RATE * CHANNELS * (BITS_PER_SAMPLE / 8)
        val blockAlign = CHANNELS * (BITS_PER_SAMPLE / 8)
        val dataSize = pcm.size
        val chunkSize = 36 + dataSize

        FileOutputStream(file).use { out ->
            out.write("RIFF".toByteArray(Charsets.UTF_8))
            out.write(intToLittleEndian(chunkSize))
            out.write("WAVE".toByteArray(Charsets.UTF_8))
            out.write("fmt ".toByteArray(Charsets.UTF_8))
            out.write(intToLittleEndian(16))
            out.write(shortToLittleEndian(1))
            out.write(shortToLittleEndian(CHANNELS))
            out.write(intToLittleEndian(SAMPLE_RATE))
            out.write(intToLittleEndian(byteRate))
            out.write(shortToLittleEndian(blockAlign))
            out.write(shortToLittleEndian(BITS_PER_SAMPLE))
            out.write("data".toByteArray(Charsets.UTF_8))
            out.write(intToLittleEndian(dataSize))
            out.write(pcm)
        }
    }

    private fun intToLittleEndian(value: Int): ByteArray = byteArrayOf(
        (value and 0xFF).toByte(),
        (value shr 8 and 0xFF).toByte(),
        (value shr 16 and 0xFF).toByte(),
        (value shr 24 and 0xFF).toByte(),
    )

    private fun shortToLittleEndian(value: Int): ByteArray = byteArrayOf(
        (value and 0xFF).toByte(),
        (value shr 8 and 0xFF).toByte(),
    )

    companion object {
        private const val TAG = "PttWavRecorder"
        private const val SAMPLE_RATE = 16_000
        private const val CHANNELS = 1
        private const val BITS_PER_SAMPLE = 16
        private const val CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO
        private const val AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT
        // Clips under 600 ms are TooShort, and an RMS below 150 on the 16-bit sample scale counts
        // as Silent.
        private const val MIN_DURATION_MS = 600L
        private const val SILENCE_RMS_THRESHOLD = 150.0
    }
}
