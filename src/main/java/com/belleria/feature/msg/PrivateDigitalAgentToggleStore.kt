/*
 * Keeps a per-peer on/off flag in the im_chat_prefs shared preferences, stored as the strings 1 or
 * 0. init must run first: until prefs is set, reads return false, and writes and clearAll do
 * nothing.
 */
package com.belleria.feature.msg

import android.content.Context
import android.content.SharedPreferences

/**
 * 端侧「数字分身」许可，按对端成员 ID 以 `privateDigitalAgentToggle:<对端>` 为键存储，值为 `1` 表示已打开。
 */
object PrivateDigitalAgentToggleStore {

    private const val PREFS_NAME = "im_chat_prefs"
    private const val KEY_PREFIX = "privateDigitalAgentToggle:"

    private var prefs: SharedPreferences? = null

    fun init(context: Context) {
        prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun storageKey(peerMemberId: String): String = KEY_PREFIX + peerMemberId.trim()

    fun isEnabled(peerMemberId: String): Boolean {
        val pid = peerMemberId.trim()
        // Only positive numeric ids are accepted, e.g. "42" or " 42 " read their key while "0",
        // "-3" or "abc" return false without a lookup; a missing key reads as off.
        if (pid.isEmpty() || pid.toLongOrNull() == null || pid.toLong() <= 0L) return false
        return prefs?.getString(storageKey(pid), "0") == "1"
    }

    fun setEnabled(peerMemberId: String, enabled: Boolean) {
        val pid = peerMemberId.trim()
        if (pid.isEmpty() || pid.toLongOrNull() == null || pid.toLong() <= 0L) return
        prefs?.edit()?.putString(storageKey(pid), if (enabled) "1" else "0")?.apply()
    }

    fun clearAll() {
        val editor = prefs?.edit() ?: return
        prefs?.all?.keys
            ?.filter { it.startsWith(KEY_PREFIX) }
            ?.forEach { editor.remove(it) }
        editor.apply()
    }
}
