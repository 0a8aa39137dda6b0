/*
 * Keeps the user's session in a Preferences DataStore file and mirrors it in an in-memory
 * StateFlow. A coroutine started at construction reads stored preferences, turns them into a
 * session or null, and pushes each result into that state. The save, clear and updateAccessToken
 * methods write to the store first and then set the state directly. This lets callers see a change
 * without waiting for the reader, while currentSession reads the same state synchronously.
 */
package com.belleria.core.storage

import android.content.Context
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import com.belleria.core.common.model.UserSession
import com.belleria.core.common.store.SessionStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import java.io.IOException

class DataStoreSessionStore(
    context: Context,
) : SessionStore {

    /**
     * The DataStore and the reading coroutine both run in this IO scope; SupervisorJob keeps one
     * failing child from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val dataStore = PreferenceDataStoreFactory.create(
        scope = scope,
        produceFile = { context.preferencesDataStoreFile("session.preferences_pb") },
    )
    /**
     * Starts as null, so currentSession returns null until the first read completes, even when a
     * session is already stored.
     */
    private val state = MutableStateFlow<UserSession?>(null)

    override val sessionFlow: StateFlow<UserSession?> = state.asStateFlow()

    init {
        scope.launch {
            dataStore.data
                // An unreadable store is treated as empty; other errors propagate.
                .catch { throwable ->
                    if (throwable is IOException) {
                        // Emitting empty preferences maps to a null session instead of ending the
                        // collection.
                        emit(emptyPreferences())
                    } else {
                        throw throwable
                    }
                }
                .map { prefs ->
                    val userId = prefs[KEY_USER_ID]
                    val accessToken = prefs[KEY_ACCESS_TOKEN]
                    val refreshToken = prefs[KEY_REFRESH_TOKEN]
                    // A missing or blank user id or access token yields no session: for example, a
                    // stored user id "u1" with a blank token maps to null. The refresh token and
                    // profile fields fall back to empty strings.
                    if (userId.isNullOrBlank() || accessToken.isNullOrBlank()) {
                        null
                    } else {
                        UserSession(
                            userId = userId,
                            accessToken = accessToken,
                            refreshToken = refreshToken.orEmpty(),
                            memberId = prefs[KEY_MEMBER_ID].orEmpty(),
                            nickName = prefs[KEY_NICK_NAME].orEmpty(),
                            avatar = prefs[KEY_AVATAR].orEmpty(),
                        )
                    }
                }
                .collect { session ->
                    state.value = session
                }
        }
    }

    override suspend fun save(session: UserSession) {
        dataStore.edit { prefs ->
            prefs[KEY_USER_ID] = session.userId
            prefs[KEY_ACCESS_TOKEN] = session.accessToken
            prefs[KEY_REFRESH_TOKEN] = session.refreshToken
            prefs[KEY_MEMBER_ID] = session.memberId
            prefs[KEY_NICK_NAME] = session.nickName
            prefs[KEY_AVATAR] = session.avatar
        }
        // Setting the state right after the write makes currentSession reflect it at once; the
        // reader later emits an equal value.
        state.value = session
    }

    override suspend fun clear() {
        dataStore.edit { prefs ->
            prefs.remove(KEY_USER_ID)
            prefs.remove(KEY_ACCESS_TOKEN)
            prefs.remove(KEY_REFRESH_TOKEN)
            prefs.remove(KEY_MEMBER_ID)
            prefs.remove(KEY_NICK_NAME)
            prefs.remove(KEY_AVATAR)
        }
        // The reader sees the removed keys as missing and also maps them to null.
        state.value = null
    }

    override suspend fun updateAccessToken(newAccessToken: String) {
        // A token update is dropped when no session is loaded, such as before the first read or
        // after clear.
        val currentSession = state.value ?: return
        // Only the id and the two tokens are rewritten; the member id, nickname and avatar keep
        // their stored values.
        dataStore.edit { prefs ->
            prefs[KEY_USER_ID] = currentSession.userId
            prefs[KEY_ACCESS_TOKEN] = newAccessToken
            prefs[KEY_REFRESH_TOKEN] = currentSession.refreshToken
        }
        state.value = currentSession.copy(accessToken = newAccessToken)
    }

    override fun currentSession(): UserSession? = state.value

    private companion object {
        val KEY_USER_ID = stringPreferencesKey("session.user_id")
        val KEY_ACCESS_TOKEN = stringPreferencesKey("session.access_token")
        val KEY_REFRESH_TOKEN = stringPreferencesKey("session.refresh_token")
        val KEY_MEMBER_ID = stringPreferencesKey("session.member_id")
        val KEY_NICK_NAME = stringPreferencesKey("session.nick_name")
        val KEY_AVATAR = stringPreferencesKey("session.avatar")
    }
}
