/*
 * Keeps one process-wide record of the push client ID and of a pending notification click.
 * configure injects the push SDK, the preference store, the server reporter, the member-ID and
 * consent providers, and a coroutine scope. ensurePreInit runs the SDK's preInit at most once.
 * initialize requires consent, then passes the SDK's client ID through completeInitialization. A
 * client ID from initialization or from the SDK callback is trimmed, published in StateFlows and
 * saved under two storage keys. syncRegistration then reports it for the current member, one
 * report at a time, unless that same pair was already reported. Notification clicks travel as
 * Intent extras and wait in pendingNotificationClick until cleared.
 */
package com.belleria.core.common.integration

import android.content.Context
import android.content.Intent
import android.util.Log
import com.belleria.core.common.store.AppStorageKeys
import com.belleria.core.common.store.PreferencesStore
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object PushManager {

    private const val TAG = "PushManager"

    /**
     * putNotificationExtras writes these extra keys and toNotificationClick reads them back, so
     * any key change must be made on both sides.
     */
    const val EXTRA_PUSH_PAYLOAD = "com.belleria.push.payload"
    const val EXTRA_PUSH_URL = "com.belleria.push.url"
    const val EXTRA_PUSH_INTENT_URI = "com.belleria.push.intent_uri"
    const val EXTRA_PUSH_TITLE = "com.belleria.push.title"
    const val EXTRA_PUSH_CONTENT = "com.belleria.push.content"
    const val EXTRA_PUSH_TASK_ID = "com.belleria.push.task_id"
    const val EXTRA_PUSH_ACTION_ID = "com.belleria.push.action_id"

    /**
     * Holds the client/member pair that the reporter last accepted; isAlreadyReported compares
     * against it to skip repeat reports.
     */
    private const val LAST_REPORTED_CLIENT_ID_KEY = "push.lastReportedClientId"
    private const val LAST_REPORTED_MEMBER_ID_KEY = "push.lastReportedMemberId"
    /**
     * This key is written next to the category-qualified registration key and is read only as a
     * fallback when that key is blank.
     */
    private const val LEGACY_REGISTRATION_ID_KEY = "registrationId"

    /**
     * Holds the best-known client ID, which comes either from storage in restorePersistedClientId
     * or from the SDK in updateClientId.
     */
    private val _pushToken = MutableStateFlow<String?>(null)
    val pushToken: StateFlow<String?> = _pushToken.asStateFlow()

    /**
     * Holds the value found in storage on the most recent restore, or null when both storage keys
     * are blank.
     */
    private val _bootPersistedClientId = MutableStateFlow<String?>(null)
    val bootPersistedClientId: StateFlow<String?> = _bootPersistedClientId.asStateFlow()

    /**
     * Set only from SDK-supplied IDs. configure resets it to null, so it never carries a value
     * restored from storage.
     */
    private val _runtimeSdkClientId = MutableStateFlow<String?>(null)
    val runtimeSdkClientId: StateFlow<String?> = _runtimeSdkClientId.asStateFlow()

    private val _pendingNotificationClick = MutableStateFlow<NotificationClick?>(null)
    val pendingNotificationClick: StateFlow<NotificationClick?> = _pendingNotificationClick.asStateFlow()

    private var pushSdk: PushSdk = NoopPushSdk
    private var preferencesStore: PreferencesStore? = null
    private var clientIdReporter: ClientIdReporter? = null
    private var memberIdProvider: () -> String? = { null }
    private var privacyConsentProvider: () -> Boolean = { false }

    /**
     * Replaced by configure with the caller's scope, or with a fresh IO scope when none is given.
     */
    private var scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Serializes report coroutines so that two quick syncRegistration calls cannot both pass the
     * already-reported check before the first one stores its pair.
     */
    private val reportMutex = Mutex()
    /**
     * Set before the SDK preInit runs, so a second caller returns at once even while the first is
     * still inside preInit.
     */
    private val preInitCompleted = AtomicBoolean(false)

    /**
     * A success result leads syncRegistration to store the reported pair. A failure is only
     * logged, so a later sync tries again.
     */
    fun interface ClientIdReporter {
        suspend fun reportClientId(clientId: String): Result<Unit>
    }

    data class NotificationClick(
        val payload: String? = null,
        val url: String? = null,
        val intentUri: String? = null,
        val title: String? = null,
        val content: String? = null,
        val taskId: String? = null,
        val actionId: String? = null,
    ) {
        /**
         * taskId and actionId are left out of this check, so a click that carries only those two
         * is never recorded.
         */
        fun hasLaunchSignal(): Boolean =
            !payload.isNullOrBlank() ||
                !url.isNullOrBlank() ||
                !intentUri.isNullOrBlank() ||
                !title.isNullOrBlank() ||
                !content.isNullOrBlank()
    }

    interface PushSdk {
        fun preInit(context: Context)
        fun initialize(context: Context)
        fun getClientId(context: Context): String?
    }

    fun configure(
        pushSdk: PushSdk,
        preferencesStore: PreferencesStore?,
        clientIdReporter: ClientIdReporter?,
        memberIdProvider: () -> String?,
        privacyConsentProvider: () -> Boolean,
        scope: CoroutineScope? = null,
    ) {
        this.pushSdk = pushSdk
        this.preferencesStore = preferencesStore
        this.clientIdReporter = clientIdReporter
        this.memberIdProvider = memberIdProvider
        this.privacyConsentProvider = privacyConsentProvider
        this.scope = scope ?: CoroutineScope(SupervisorJob() + Dispatchers.IO)
        // Clears the runtime ID before reading the new store. If the new store is null, the
        // restore returns early and the previous pushToken and bootPersistedClientId remain.
        _runtimeSdkClientId.value = null
        restorePersistedClientId()
    }

    fun ensurePreInit(context: Context) {
        if (!preInitCompleted.compareAndSet(false, true)) {
            logDebug("ensurePreInit: already completed")
            return
        }
        restorePersistedClientId()
        // Passes the application context so that no Activity reference reaches the SDK.
        pushSdk.preInit(context.applicationContext)
    }

    fun preInit(context: Context) {
        ensurePreInit(context)
    }

    fun initialize(context: Context) {
        // Without consent nothing runs, and this path does not even reach preInit.
        if (!privacyConsentProvider()) {
            logDebug("Skip initialize: privacy consent missing")
            return
        }

        val appContext = context.applicationContext
        ensurePreInit(appContext)

        pushSdk.initialize(appContext)
        // getClientId may return null, and NoopPushSdk always does. In that case
        // completeInitialization only restores the stored ID and tries a sync.
        completeInitialization(pushSdk.getClientId(appContext))
    }

    fun onReceiveClientId(clientId: String?) {
        // updateClientId rejects null or blank input; otherwise it already publishes and persists
        // the trimmed ID.
        if (!updateClientId(clientId)) return
        val normalized = clientId?.trim().orEmpty()
        if (normalized.isBlank()) {
            Log.d(TAG, "Getui CID ignored: empty")
            return
        }
        Log.i(TAG, "Getui CID = $normalized")
        _pushToken.value = normalized
        _runtimeSdkClientId.value = normalized
        persistClientId(normalized)
        syncRegistration()
    }

    fun syncRegistration() {
        if (!privacyConsentProvider()) {
            logDebug("Skip CID report: privacy consent missing")
            return
        }

        // These values are read here only to decide whether to launch. The coroutine reads them
        // again under the lock because they may change before it runs.
        val currentClientId = _pushToken.value?.trim().orEmpty()
        val currentMemberId = memberIdProvider()?.trim().orEmpty()
        val reporter = clientIdReporter
        val store = preferencesStore

        // The store is needed both for the duplicate check and for recording a successful report.
        if (currentClientId.isBlank() || currentMemberId.isBlank() || reporter == null || store == null) {
            logDebug(
                "Skip CID report: clientIdBlank=${currentClientId.isBlank()} memberIdBlank=${currentMemberId.isBlank()} reporterMissing=${reporter == null} preferencesMissing=${store == null}",
            )
            return
        }

        scope.launch {
            reportMutex.withLock {
                val clientId = _pushToken.value?.trim().orEmpty()
                val memberId = memberIdProvider()?.trim().orEmpty()
                if (clientId.isBlank() || memberId.isBlank()) {
                    logDebug("Skip CID report in lock: clientIdBlank=${clientId.isBlank()} memberIdBlank=${memberId.isBlank()}")
                    return@withLock
                }
                // For example, with a stored pair of client "c1" and member "m1", a second sync
                // skips. After the member changes to "m2", the same client ID is reported again.
                if (isAlreadyReported(store, clientId, memberId)) {
                    logDebug("Skip CID report: already reported memberId=$memberId clientId=$clientId")
                    return@withLock
                }

                logInfo("Reporting CID memberId=$memberId clientId=$clientId")
                reporter.reportClientId(clientId)
                    .onSuccess {
                        // The pair and both registration keys are written only after the server
                        // accepts the report.
                        store.putString(LAST_REPORTED_CLIENT_ID_KEY, clientId)
                        store.putString(LAST_REPORTED_MEMBER_ID_KEY, memberId)
                        store.putString(registrationIdStorageKey(), clientId)
                        store.putString(LEGACY_REGISTRATION_ID_KEY, clientId)
                    }
                    .onFailure { error ->
                        logWarn("Report CID failed: memberId=$memberId clientId=$clientId", error)
                    }
            }
        }
    }

    fun consumeNotificationIntent(intent: Intent?) {
        // A null intent, or a click without a launch signal, leaves any earlier pending click in
        // place rather than clearing it.
        val click = intent?.toNotificationClick() ?: return
        if (click.hasLaunchSignal()) {
            _pendingNotificationClick.value = click
        }
    }

    fun recordNotificationClick(click: NotificationClick) {
        if (click.hasLaunchSignal()) {
            _pendingNotificationClick.value = click
        }
    }

    fun clearPendingNotificationClick() {
        _pendingNotificationClick.value = null
    }

    /**
     * Absent fields are still written as null extras, which getStringExtra reads back as null, so
     * a round trip keeps every field.
     */
    fun putNotificationExtras(intent: Intent, click: NotificationClick): Intent = intent.apply {
        putExtra(EXTRA_PUSH_PAYLOAD, click.payload)
        putExtra(EXTRA_PUSH_URL, click.url)
        putExtra(EXTRA_PUSH_INTENT_URI, click.intentUri)
        putExtra(EXTRA_PUSH_TITLE, click.title)
        putExtra(EXTRA_PUSH_CONTENT, click.content)
        putExtra(EXTRA_PUSH_TASK_ID, click.taskId)
        putExtra(EXTRA_PUSH_ACTION_ID, click.actionId)
    }

    /**
     * A report is skipped only when both stored values match; a change to either one triggers a
     * new report.
     */
    private fun isAlreadyReported(preferencesStore: PreferencesStore, clientId: String, memberId: String): Boolean {
        return preferencesStore.getString(LAST_REPORTED_CLIENT_ID_KEY) == clientId &&
            preferencesStore.getString(LAST_REPORTED_MEMBER_ID_KEY) == memberId
    }

    private fun restorePersistedClientId() {
        val store = preferencesStore ?: return
        // The category-qualified key is tried first and the legacy key second. Each is trimmed,
        // and an all-blank result becomes null; for example, "  " and " abc " restore "abc".
        val restored = store.getString(registrationIdStorageKey()).orEmpty().trim {
            it.isWhitespace()
        }.ifBlank {
            store.getString(LEGACY_REGISTRATION_ID_KEY).orEmpty().trim { it.isWhitespace() }
        }.ifBlank { null }

        // When nothing is stored, pushToken keeps whatever it already holds, so an ID obtained at
        // runtime is not wiped.
        if (restored.isNullOrBlank()) {
            _bootPersistedClientId.value = null
            return
        }
        Log.i(TAG, "Getui persisted CID = $restored")
        _bootPersistedClientId.value = restored
        // The guard avoids re-emitting pushToken when the restored value is the same.
        if (_pushToken.value != restored) {
            _pushToken.value = restored
        }
    }

    private fun persistClientId(clientId: String) {
        val trimmed = clientId.trim { it.isWhitespace() }
        if (trimmed.isBlank()) return
        val store = preferencesStore ?: return
        // Storage writes run asynchronously on the injected scope, so a read made straight after
        // this call may still see the old value.
        scope.launch {
            store.putString(registrationIdStorageKey(), trimmed)
            store.putString(LEGACY_REGISTRATION_ID_KEY, trimmed)
        }
    }

    /**
     * The restore runs first so a stored ID is published even when the SDK gives none. A non-blank
     * SDK ID then overrides it; with stored "a" and SDK "b", pushToken becomes "b" while
     * bootPersistedClientId stays "a".
     */
    internal fun completeInitialization(currentSdkClientId: String?) {
        restorePersistedClientId()
        val sdkClientId = currentSdkClientId?.trim().orEmpty()
        val persistedClientId = _bootPersistedClientId.value.orEmpty()
        logInfo("Complete push initialization: sdkClientId=$sdkClientId persistedClientId=$persistedClientId")
        // The return value is ignored here, because syncRegistration runs whether or not the SDK
        // supplied an ID.
        updateClientId(currentSdkClientId)
        syncRegistration()
    }

    private fun updateClientId(clientId: String?): Boolean {
        val trimmed = clientId?.trim { it.isWhitespace() }.orEmpty()
        if (trimmed.isBlank()) return false
        _pushToken.value = trimmed
        _runtimeSdkClientId.value = trimmed
        persistClientId(trimmed)
        return true
    }

    /**
     * Builds the key as "category.key" from AppStorageKeys.REGISTRATION_ID; persistence, reporting
     * and restore all use this same key.
     */
    private fun registrationIdStorageKey(): String =
        "${AppStorageKeys.REGISTRATION_ID.category}.${AppStorageKeys.REGISTRATION_ID.key}"

    /**
     * runCatching stops any exception thrown by Log from reaching the caller.
     */
    private fun logDebug(message: String) {
        runCatching { Log.d(TAG, message) }
    }

    private fun logInfo(message: String) {
        runCatching { Log.i(TAG, message) }
    }

    private fun logWarn(message: String, error: Throwable) {
        runCatching { Log.w(TAG, message, error) }
    }

    private fun Intent.toNotificationClick(): NotificationClick = NotificationClick(
        payload = getStringExtra(EXTRA_PUSH_PAYLOAD),
        url = getStringExtra(EXTRA_PUSH_URL),
        intentUri = getStringExtra(EXTRA_PUSH_INTENT_URI),
        title = getStringExtra(EXTRA_PUSH_TITLE),
        content = getStringExtra(EXTRA_PUSH_CONTENT),
        taskId = getStringExtra(EXTRA_PUSH_TASK_ID),
        actionId = getStringExtra(EXTRA_PUSH_ACTION_ID),
    )

    /**
     * Serves as the SDK until configure runs: it only logs, and it never yields a client ID.
     */
    private object NoopPushSdk : PushSdk {
        override fun preInit(context: Context) {
            logDebug("Noop push preInit")
        }

        override fun initialize(context: Context) {
            logDebug("Noop push initialize")
        }

        override fun getClientId(context: Context): String? = null
    }

    /**
     * Returns every field to its default state, including the preInit flag, so that ensurePreInit
     * can run again.
     */
    internal fun resetForTest() {
        preInitCompleted.set(false)
        _pushToken.value = null
        _bootPersistedClientId.value = null
        _runtimeSdkClientId.value = null
        _pendingNotificationClick.value = null
        pushSdk = NoopPushSdk
        preferencesStore = null
        clientIdReporter = null
        memberIdProvider = { null }
        privacyConsentProvider = { false }
        scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }
}
