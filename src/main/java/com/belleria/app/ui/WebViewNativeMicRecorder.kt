/*
 * Records mono 16-bit PCM audio at 16 kHz from the microphone into a WAV file in the cache
 * directory, and returns it as base64 inside JSON text. start() claims the session flag, checks
 * the permission and resets global audio. It then runs the capture loop on a single-thread
 * executor and blocks until that loop is recording or has failed. stop() clears the volatile flag
 * that keeps the loop reading, then waits on the latch that the worker releases in its finally
 * block after patching the header. Only then does it read, delete and encode the file. Calls pair
 * as start then stop, and both return JSON with an ok flag and a code.
 */
package com.belleria.app.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Handler
import android.util.Base64
import android.util.Log
import androidx.core.content.ContextCompat
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.nio.charset.StandardCharsets
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 语音输入：单次录音会话串行执行。
 *
 * 录制在 [executor] 线程执行；[stop] 阻塞等待写完 WAV 头后再读文件，避免与 [updateWavHeader] 同时写同一文件。
 */
internal class WebViewNativeMicRecorder(
    private val appContext: Context,
    private val mainHandler: Handler,
    private val onNeedRecordAudioPermission: () -> Unit
) {
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Set from a successful start() until stop() or a failed start clears it, so a second start()
     * in between gets BUSY.
     */
    private val sessionBusy = AtomicBoolean(false)

    /**
     * Written by the caller's thread in start() and stop(), and read in the worker's read loop, so
     * the loop sees the change and exits.
     */
    @Volatile
    private var engineRecordingActive = false

    private var audioRecord: AudioRecord? = null
    private var outputFile: File? = null
    /**
     * Null means no session is open; stop() uses this to answer NOT_RECORDING.
     */
    private var stopLatch: CountDownLatch? = null

    /** 阻塞至会话就绪或失败；超时返回 START_FAILED */
    fun start(): String {
        if (!sessionBusy.compareAndSet(false, true)) {
            return """{"ok":false,"code":"BUSY"}"""
        }
        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.RECORD_AUDIO) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            sessionBusy.set(false)
            // The permission callback runs on the main-thread handler, while this method returns
            // NO_PERMISSION at once.
            mainHandler.post { onNeedRecordAudioPermission() }
            return """{"ok":false,"code":"NO_PERMISSION"}"""
        }

        prepareGlobalAudioForWebViewMicrophone(appContext)

        val file = File(appContext.cacheDir, "web_native_mic_${System.currentTimeMillis()}.wav")
        outputFile = file

        val stopDone = CountDownLatch(1)
        stopLatch = stopDone

        val readyLatch = CountDownLatch(1)
        val startFailed = AtomicBoolean(false)
        // Single-slot array so the worker lambda can hand an error message back to the blocked
        // caller.
        val startErrMsg = arrayOf<String?>(null)

        executor.execute {
            var rec: AudioRecord? = null
            var totalData = 0L
            try {
                val minBuf = AudioRecord.getMinBufferSize(
                    SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT
                )
                if (minBuf <= 0) {
                    startErrMsg[0] = "当前设备不支持录音"
                    startFailed.set(true)
                    readyLatch.countDown()
                    return@execute
                }
                rec = AudioRecord(
                    MediaRecorder.AudioSource.MIC,
                    SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    minBuf * 2
                )
                // If the device rejects the parameters, the recorder is released and the caller is
                // woken with a failure before any file is written.
                if (rec.state != AudioRecord.STATE_INITIALIZED) {
                    rec.release()
                    startErrMsg[0] = ""
                    startFailed.set(true)
                    readyLatch.countDown()
                    return@execute
                }
                audioRecord = rec
                rec.startRecording()
                engineRecordingActive = true
                readyLatch.countDown()

                FileOutputStream(file).use { fos ->
                    fos.write(ByteArray(44))
                    val buf = ByteArray(minBuf)
                    // Runs until stop() or a failed start clears the flag; reads that return 0 or
                    // a negative code are skipped, not written.
                    while (engineRecordingActive) {
                        val n = rec.read(buf, 0, buf.size)
                        if (n > 0) {
                            fos.write(buf, 0, n)
                            totalData += n
                        }
                    }
                    // Flushes the PCM data before the header is rewritten through a separate
                    // RandomAccessFile handle.
                    fos.flush()
                    updateWavHeader(file, totalData)
                }
            } catch (e: Exception) {
                Log.e("WebViewNativeMic", "native mic recording failed", e)
                // A nonzero count means the failure happened before readiness, so start() must be
                // woken. After readiness the error is only logged, and stop() receives whatever
                // file exists.
                if (readyLatch.count > 0) {
                    startErrMsg[0] = e.message ?: ""
                    startFailed.set(true)
                    readyLatch.countDown()
                }
            } finally {
                engineRecordingActive = false
                try {
                    rec?.stop()
                    rec?.release()
                } catch (t: Throwable) {
                }
                audioRecord = null
                // Runs on every path, so stop() or the failed-start cleanup is never left waiting
                // on this latch.
                stopDone.countDown()
            }
        }

        // Waits at most 4 s. On timeout or failure it stops the loop, waits up to 5 s for the
        // worker to finish, and discards the file and session state.
        if (!readyLatch.await(4, TimeUnit.SECONDS) || startFailed.get()) {
            engineRecordingActive = false
            stopDone.await(5, TimeUnit.SECONDS)
            outputFile?.delete()
            outputFile = null
            stopLatch = null
            sessionBusy.set(false)
            val msg = startErrMsg[0]
            return """{"ok":false,"code":"START_FAILED","error":${JSONObject.quote(msg ?: "")}}"""
        }

        return """{"ok":true}"""
    }

    /** 阻塞至 WAV 头已写完，再返回 base64 */
    fun stop(): String {
        val latch = stopLatch
        if (latch == null) {
            sessionBusy.set(false)
            return """{"ok":false,"code":"NOT_RECORDING"}"""
        }
        // Ends the worker's loop; the worker then writes the header and releases the latch.
        engineRecordingActive = false
        if (!latch.await(25, TimeUnit.SECONDS)) {
            sessionBusy.set(false)
            stopLatch = null
            outputFile?.delete()
            outputFile = null
            return """{"ok":false,"code":"STOP_TIMEOUT"}"""
        }
        val file = outputFile
        outputFile = null
        stopLatch = null
        sessionBusy.set(false)
        if (file == null || !file.exists()) {
            return """{"ok":false,"code":"NO_FILE"}"""
        }
        return try {
            val bytes = file.readBytes()
            file.delete()
            // 8044 is the 44-byte header plus 0.25 s of audio: 16000 samples/s × 2 bytes × 0.25 =
            // 8000 bytes.
            if (bytes.size < 8044) {
                """{"ok":false,"code":"TOO_SHORT"}"""
            } else {
                val b64 = Base64.encodeToString(bytes, Base64.NO_WRAP)
                JSONObject()
                    .put("ok", true)
                    .put("wavBase64", b64)
                    .toString()
            }
        } catch (e: Exception) {
            Log.e("WebViewNativeMic", "stop read wav", e)
            """{"ok":false,"code":"READ_FAILED","error":${JSONObject.quote(e.message ?: "")}}"""
        }
    }

    companion object {
        private const val SAMPLE_RATE = 16000
        private const val CHANNEL_COUNT = 1
        private const val BITS_PER_SAMPLE = 16
        private const val MIN_SECONDS = 0.25
    }

    private fun updateWavHeader(
        wavFile: File,
        totalAudioLen: Long
    ) {
        // The RIFF size counts everything after its first 8 bytes: the 36 remaining header bytes
        // plus the data.
        val totalDataLen = totalAudioLen + 36
        // 16000 × 1 × 16 / 8 = 32000 bytes per second.
        val byteRate = SAMPLE_RATE * CHANNEL_COUNT * BITS_PER_SAMPLE / 8
        java.io.RandomAccessFile(wavFile, "rw").use { f ->
            f.seek(0)
            f.writeAscii("RIFF")
            f.writeIntLE(totalDataLen.toInt())
            f.writeAscii("WAVE")
            f.writeAscii("fmt ")
            // The PCM fmt chunk is 16 bytes long, and format code 1 marks uncompressed PCM.
            f.writeIntLE(16)
            f.writeShortLE(1)
            f.writeShortLE(CHANNEL_COUNT.toShort())
            f.writeIntLE(SAMPLE_RATE)
            f.writeIntLE(byteRate)
            // Block align is 1 channel × 2 bytes = 2 bytes per sample frame.
            f.writeShortLE((CHANNEL_COUNT * BITS_PER_SAMPLE / 8).toShort())
            f.writeShortLE(BITS_PER_SAMPLE.toShort())
            f.writeAscii("data")
            f.writeIntLE(totalAudioLen.toInt())
        }
    }

    private fun java.io.RandomAccessFile.writeAscii(s: String) {
        write(s.toByteArray(StandardCharsets.US_ASCII))
    }

    private fun java.io.RandomAccessFile.writeIntLE(v: Int) {
        // Lowest byte first; for example, 32000 (0x7D00) is written as 00 7D 00 00.
        write(
            byteArrayOf(
                v.toByte(),
                (v shr 8).toByte(),
                (v shr 16).toByte(),
                (v shr 24).toByte()
            )
        )
    }

    private fun java.io.RandomAccessFile.writeShortLE(v: Short) {
        write(byteArrayOf(v.toByte(), (v.toInt() shr 8).toByte()))
    }
}
