/*
 * Mirrors debug and error lines to logcat and, once init has run, to a text file in the cache
 * directory, with each line prefixed by the time of day to the millisecond and a level letter.
 */
package com.belleria.app.util

import android.content.Context
import android.util.Log

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FileLog {
    /**
     * Volatile so other threads see the file set by init; while it is null, lines reach only
     * logcat.
     */
    @Volatile
    private var logFile: File? = null

    private val sdf = SimpleDateFormat("HH:mm:ss.SSS", Locale.US)

    @Throws(IOException::class)
    fun init(context: Context) {
        val f = File(context.cacheDir, "debug_log.txt")
        f.writeText("") // 清空旧日志
        logFile = f
    }

    fun d(
        tag: String,
        msg: String,
    ) {
        // SimpleDateFormat is not thread-safe, so the shared instance is locked.
        val ts = synchronized(sdf) { sdf.format(Date()) }
        val line = "$ts D/$tag: $msg\n"
        logFile?.appendText(line)
        Log.d(tag, msg)
    }

    fun e(
        tag: String,
        msg: String,
    ) {
        val ts = synchronized(sdf) { sdf.format(Date()) }
        val line = "$ts E/$tag: $msg\n"
        logFile?.appendText(line)
        Log.e(tag, msg)
    }

    fun e(
        tag: String,
        msg: String,
        t: Throwable,
    ) {
        val ts = synchronized(sdf) { sdf.format(Date()) }
        val line = "$ts E/$tag: $msg\n${t.stackTraceToString()}\n"
        logFile?.appendText(line)
        Log.e(tag, msg, t)
    }
}
