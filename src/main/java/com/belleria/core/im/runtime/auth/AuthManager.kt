/*
 * Holds the signed-in user, access token and login source as Compose state, and mirrors them to
 * one JSON entry in private SharedPreferences. Call init first: it binds the preferences and
 * restores saved values. Until then prefs is null, so setAuth and logout change only memory.
 * setAuth rewrites the saved entry, and logout clears the whole preferences file.
 */
package com.belleria.core.im.runtime.auth

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.mutableStateOf
import com.google.gson.Gson

object AuthManager {

    private const val PREF_KEY = "nexus_im_auth"

    private var prefs: SharedPreferences? = null

    val user = mutableStateOf<User?>(null)
    val token = mutableStateOf<String?>(null)
    val loginSource = mutableStateOf<Int?>(null)

    private val gson = Gson()

    fun init(context: Context) {
        prefs = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE)
        load()
    }

    /**
     * A null or blank token counts as signed out, even when user is still set.
     */
    val isAuthenticated: Boolean
        get() = !token.value.isNullOrBlank()

    fun setAuth(user: User, accessToken: String, source: Int) {
        AuthManager.user.value = user
        token.value = accessToken
        loginSource.value = source
        save()
    }

    fun logout() {
        user.value = null
        token.value = null
        loginSource.value = null
        prefs?.edit()?.clear()?.apply()
    }

    private fun load() {
        // If nothing is stored, state stays as it is; any parse failure is swallowed and also
        // leaves state unchanged.
        val json = prefs?.getString("auth", null) ?: return
        try {
            val stored = gson.fromJson(json, StoredAuth::class.java)
            user.value = stored.user
            token.value = stored.token
            loginSource.value = stored.loginSource
        } catch (_: Exception) {
        }
    }

    private fun save() {
        val stored = StoredAuth(user.value, token.value, loginSource.value)
        prefs?.edit()?.putString("auth", gson.toJson(stored))?.apply()
    }

    private data class StoredAuth(
        val user: User?,
        val token: String?,
        val loginSource: Int?
    )
}
