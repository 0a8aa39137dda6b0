/*
 * Registers this Android installation with a platform server by signing a server challenge with
 * the device key held by SidecarMobileIdentity, then keeps the returned access and refresh
 * credential both in memory and in SidecarCredentialStore. Every public operation takes
 * sessionMutex, checks the stored credential against the device key, refreshes the access token
 * when it is within two minutes of expiry, and then sends a request signed with a fresh timestamp,
 * nonce and proof. Server rejections surface as PlatformRequestException, and
 * platformSessionRestoreAction decides whether to recreate the installation once, return null or
 * rethrow. Methods ending in Unlocked assume the caller already holds sessionMutex; kotlinx Mutex
 * is not reentrant, so taking the lock again inside them would suspend forever.
 */
package com.belleria.feature.sidecar.platform

import android.os.Build
import android.util.Log
import com.belleria.core.network.AppEnvironment
import com.belleria.feature.sidecar.domain.SidecarControllerError
import com.belleria.feature.sidecar.domain.SidecarDevice
import com.belleria.feature.sidecar.transport.SidecarConnectionTrace
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.nio.charset.StandardCharsets
import java.time.Duration
import java.time.Instant
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * With the default arguments, every instance shares the same identity and credential store, so
 * they read and write one persisted credential while each keeps its own memorySession.
 */
class SidecarPlatformClient(
    internal val http: OkHttpClient = defaultClient,
    private val identity: SidecarMobileIdentity = SidecarMobileIdentity.shared,
    private val credentials: SidecarCredentialStore = SidecarCredentialStore.shared,
) {
    /**
     * A cache of the last persisted credential, read before the store by currentCredentialUnlocked
     * and reset to null only by clearLocalIdentityUnlocked.
     */
    private var memorySession: SidecarPlatformCredential? = null
    /**
     * Serializes registration, refresh, persistence and clearing, so two coroutines cannot both
     * register or both spend the same refresh credential.
     */
    private val sessionMutex = Mutex()

    /** 在会话锁内确保本机安装已注册且 access 凭证有效。 */
    suspend fun ensureMobileSession(platformOrigin: String): SidecarPlatformCredential = sessionMutex.withLock {
        // The argument is compared as given with the normalized stored origin, so callers must
        // pass an origin that is already normalized or the call fails as a platform switch.
        ensureMobileSessionUnlocked(platformOrigin)
    }

    suspend fun preparePlatformOrigin(platformOrigin: String? = null): String = sessionMutex.withLock {
        // Resolution runs under the lock because it may wipe the stored identity when the resolver
        // sets clearLegacyIdentity.
        resolvePlatformOriginUnlocked(platformOrigin)
    }

    /**
     * Exchanges the member access token for a Controller account session and
     * returns the account subject.
     */
    suspend fun exchangeAccountSession(
        memberAccessToken: String,
        platformOrigin: String? = null,
    ): String {
        // A token that is blank after trimming is rejected before any lock or network work.
        val token = memberAccessToken.trim()
        if (token.isEmpty()) {
            throw SidecarControllerError.invalidArgument(
                "会员 access token 不能为空"
            )
        }
        // Limits recovery to one recreation: the first RECREATE_INSTALLATION failure clears the
        // identity and loops, and any failure on the second pass is rethrown.
        var recreated = false
        while (true) {
            try {
                // Each attempt takes the lock by itself, and clearLocalIdentity also locks, so the
                // retry loop has to stay outside the lock.
                return exchangeAccountSessionOnce(token, platformOrigin)
            } catch (error: PlatformRequestException) {
                if (recreated || platformSessionRestoreAction(
                        error,
                    ) != PlatformSessionRestoreAction.RECREATE_INSTALLATION
                ) {
                    throw error
                }
                // A known-invalid installation credential must be replaced,
                // then the exchange is retried once with the caller's member token.
                clearLocalIdentity()
                recreated = true
            }
        }
    }

    /**
     * Lists devices with the stored credential; returns null when there is no
     * credential or the session cannot be restored.
     */
    suspend fun restoreDevices(): List<SidecarDevice>? {
        // Only the persisted store is checked, so with nothing saved this returns null without a
        // network call.
        if (credentials.load() == null) {
            return null
        }
        return try {
            listDevicesInternal()
        } catch (error: PlatformRequestException) {
            // RECREATE_INSTALLATION wipes the local identity before returning null; any other
            // error that is not mapped to a restore action is rethrown.
            when (platformSessionRestoreAction(error)) {
                PlatformSessionRestoreAction.RECREATE_INSTALLATION -> {
                    clearLocalIdentity()
                    null
                }
                // The local identity is kept here; only the device list is withheld.
                PlatformSessionRestoreAction.REEXCHANGE_ACCOUNT -> null
                PlatformSessionRestoreAction.PROPAGATE -> throw error
            }
        }
    }

    /**
     * Uses the same single-recreation loop as exchangeAccountSession. After a clear, the second
     * pass finds no credential, so requiredSessionUnlocked throws notBound instead of registering.
     */
    suspend fun listDevices(): List<SidecarDevice> {
        var recreated = false
        while (true) {
            try {
                return listDevicesInternal()
            } catch (error: PlatformRequestException) {
                if (recreated || platformSessionRestoreAction(
                        error,
                    ) != PlatformSessionRestoreAction.RECREATE_INSTALLATION
                ) {
                    throw error
                }
                clearLocalIdentity()
                recreated = true
            }
        }
    }

    private suspend fun listDevicesInternal(): List<SidecarDevice> =
        sessionMutex.withLock {
            // Reconciling first means that a missing or replaced device key clears the credential,
            // and the next line then throws notBound.
            reconcileIdentityUnlocked()
            val session = requiredSessionUnlocked()
            val fresh = ensureAccessUnlocked(session)
            listDevicesOnceUnlocked(fresh)
        }

    private suspend fun exchangeAccountSessionOnce(
        memberAccessToken: String,
        explicitOrigin: String?,
    ): String = sessionMutex.withLock {
        // Order matters: resolving may clear a legacy identity, reconciling may clear a mismatched
        // one, and only then does ensureMobileSessionUnlocked reuse or register.
        val origin = resolvePlatformOriginUnlocked(explicitOrigin)
        reconcileIdentityUnlocked()
        val registered = ensureMobileSessionUnlocked(origin)
        val path = "$PATH_INSTALLATIONS/${registered.installationId}" +
            PATH_ACCOUNT_SESSION_EXCHANGE_SUFFIX
        // A blank model name falls back to the literal "Android".
        val platformRegistrationDeviceName = Build.MODEL
            .takeIf(String::isNotBlank) ?: "Android"
        val body = PlatformRegistrationJson.encodeAccountExchange(
            platformRegistrationDeviceName,
        ).toByteArray(StandardCharsets.UTF_8)
        // The member token goes in its own header, while Authorization carries the installation
        // access token. The signed canonical covers only method, path, body, timestamp and nonce,
        // not this header.
        val responseBody = executeSignedRequestUnlocked(
            platformOrigin = origin,
            method = "POST",
            path = path,
            bearerToken = registered.accessToken,
            body = body,
            extraHeaders = mapOf("X-Member-Access-Token" to memberAccessToken),
            expectedStatusCodes = setOf(201),
        )
        val exchange = PlatformRegistrationJson.decodeAccountExchange(responseBody)
        // require throws IllegalArgumentException, which the PlatformRequestException retry does
        // not catch. The generation must strictly increase: registered 3 accepts 4 and rejects 3.
        require(
            exchange.mobileInstallationId == registered.installationId &&
                exchange.accountSubject.isNotBlank() &&
                exchange.credentialGeneration > registered.credentialGeneration
        ) {
            "Platform 返回不完整的 Controller 账号 session"
        }
        // The access token, refresh credential and generation are replaced, while the installation
        // id, origin and fingerprint are kept from the registered credential.
        persistUnlocked(
            registered.copy(
                accessToken = exchange.accessToken,
                accessTokenExpiresAt = exchange.accessTokenExpiresAt,
                refreshCredential = exchange.refreshCredential,
                credentialGeneration = exchange.credentialGeneration,
            ),
        )
        exchange.accountSubject
    }

    /** Requests a new transport session for this installation. */
    suspend fun exchangeTransportSession(): TransportSessionResponse =
        transportSession("exchange")

    /** Refreshes the transport session for this installation. */
    suspend fun refreshTransportSession(): TransportSessionResponse =
        transportSession("refresh")

    /**
     * The operation string becomes the last path segment, for example
     * /agent/v1/mobile-installations/{id}/transport-session/refresh.
     */
    private suspend fun transportSession(operation: String): TransportSessionResponse {
        val requestId = UUID.randomUUID().toString()
        // Taken before the lock so that wait_ms in the next event measures time spent waiting for
        // sessionMutex.
        val startedAt = SidecarConnectionTrace.now()
        SidecarConnectionTrace.event(
            "credential_request_start",
            "request=$requestId operation=$operation",
        )
        try {
            return sessionMutex.withLock {
                SidecarConnectionTrace.event(
                    "credential_lock_acquired",
                    "request=$requestId wait_ms=${SidecarConnectionTrace.now() - startedAt}",
                )
                reconcileIdentityUnlocked()
                val session = requiredSessionUnlocked()
                val fresh = ensureAccessUnlocked(session)
                val path = "$PATH_INSTALLATIONS/${fresh.installationId}" +
                    PATH_TRANSPORT_SESSION_PREFIX + operation
                TransportSessionJson.decode(
                    executeSignedRequestUnlocked(
                        platformOrigin = fresh.platformOrigin,
                        method = "POST",
                        path = path,
                        bearerToken = fresh.accessToken,
                        expectedStatusCodes = setOf(200, 201),
                    ),
                ).also {
                    SidecarConnectionTrace.event(
                        "credential_request_done",
                        "request=$requestId operation=$operation duration_ms=${SidecarConnectionTrace.now() - startedAt}",
                    )
                }
            }
        } catch (error: Throwable) {
            // Every Throwable, cancellation included, is logged with its class name and rethrown
            // unchanged.
            SidecarConnectionTrace.event(
                "credential_request_failed",
                "request=$requestId operation=$operation duration_ms=${SidecarConnectionTrace.now() - startedAt} error=${error.javaClass.simpleName}",
            )
            throw error
        }
    }

    /** 用已确认有效的凭证请求一次设备列表。 */
    private suspend fun listDevicesOnceUnlocked(session: SidecarPlatformCredential): List<SidecarDevice> {
        // The caller must have refreshed the session first, because the access token is sent as
        // is.
        val body = executeSignedRequestUnlocked(
            platformOrigin = session.platformOrigin,
            method = "GET",
            path = PATH_DEVICES,
            bearerToken = session.accessToken,
            expectedStatusCodes = setOf(200),
        )
        return PlatformDeviceJson.decodeList(body)
    }

    suspend fun logoutAccountSession() {
        try {
            sessionMutex.withLock {
                // No reconcile or refresh happens here; the stored access token is sent even if it
                // has expired.
                val session = currentCredentialUnlocked()
                // With nothing to revoke, the block exits early, but the finally still clears
                // local state.
                if (session == null || session.accessToken.isBlank()) {
                    return@withLock
                }
                val path = "$PATH_INSTALLATIONS/${session.installationId}" +
                    PATH_ACCOUNT_SESSION_SUFFIX
                executeSignedRequestUnlocked(
                    platformOrigin = session.platformOrigin,
                    method = "DELETE",
                    path = path,
                    bearerToken = session.accessToken,
                    expectedStatusCodes = setOf(200, 204),
                )
            }
        } finally {
            // Runs whether the DELETE succeeds, fails or cannot connect, so logout always ends
            // with no credential and no device key; any error still propagates afterwards.
            clearLocalIdentity()
        }
    }

    suspend fun clearLocalIdentity() {
        sessionMutex.withLock {
            clearLocalIdentityUnlocked()
        }
    }

    /**
     * Guarded by credentialLock rather than sessionMutex, so it does not suspend and does not wait
     * for a locked operation in progress.
     */
    fun currentCredential(): SidecarPlatformCredential? =
        synchronized(credentialLock) { currentCredentialUnlocked() }

    /**
     * 确保凭证未过期，必要时由本机身份刷新 access credential。
     */
    private suspend fun ensureAccess(session: SidecarPlatformCredential): SidecarPlatformCredential =
        sessionMutex.withLock { ensureAccessUnlocked(session) }

    private suspend fun ensureAccessUnlocked(session: SidecarPlatformCredential): SidecarPlatformCredential {
        // An unparseable expiry becomes a PlatformRequestException with key InvalidTokenExpiry, so
        // callers route it through platformSessionRestoreAction like a server error.
        val expiresAt = runCatching { Instant.parse(session.accessTokenExpiresAt) }
            .getOrElse {
                throw PlatformRequestException("InvalidTokenExpiry", "本机 access token 过期时间无效")
            }
        // Worked example: an expiry of 10:05 checked at 10:04 gives a threshold of 10:06, so the
        // token is refreshed; an expiry of 10:07 is after the threshold and is reused.
        val refreshThreshold = Instant.now().plus(Duration.ofMinutes(2))
        if (expiresAt.isAfter(refreshThreshold)) {
            // Persisting even without a refresh fills memorySession and saves any origin rewrite
            // made by ensureMobileSessionUnlocked.
            persistUnlocked(session)
            return session
        }
        val path = "$PATH_INSTALLATIONS/${session.installationId}$PATH_CREDENTIALS_REFRESH_SUFFIX"
        // The refresh credential, not the access token, is the bearer on this call.
        val body = executeSignedRequestUnlocked(
            platformOrigin = session.platformOrigin,
            method = "POST",
            path = path,
            bearerToken = session.refreshCredential,
            expectedStatusCodes = setOf(201),
        )
        val refresh = PlatformRegistrationJson.decodeRefreshAccess(body)
        // A refresh rotates only the access token, so the generation must stay equal and the
        // stored refresh credential is kept.
        require(refresh.credentialGeneration == session.credentialGeneration) {
            "平台返回不连续的 mobile credential generation"
        }
        val updated = session.copy(
            accessToken = refresh.accessToken,
            accessTokenExpiresAt = refresh.accessTokenExpiresAt,
        )
        persistUnlocked(updated)
        return updated
    }

    private suspend fun ensureMobileSessionUnlocked(platformOrigin: String): SidecarPlatformCredential {
        reconcileIdentityUnlocked()
        currentCredentialUnlocked()?.let { current ->
            if (SidecarPlatformOrigin.normalize(current.platformOrigin) != platformOrigin) {
                throw SidecarControllerError.controlFailed(
                    "手机安装实例已注册到其他平台，拒绝隐式切换",
                )
            }
            // When the texts differ but normalize to the same origin, the credential is rewritten
            // to the caller's form, and ensureAccessUnlocked persists it.
            val origin = if (current.platformOrigin != platformOrigin) {
                current.copy(platformOrigin = platformOrigin)
            } else {
                current
            }
            return ensureAccessUnlocked(origin)
        }
        // With no credential stored, a full challenge and registration round runs.
        return registerInstallationUnlocked(platformOrigin)
    }

    private suspend fun registerInstallationUnlocked(platformOrigin: String): SidecarPlatformCredential {
        // The key pair must exist before the public key and fingerprint are read.
        identity.ensureCreated()
        val publicKey = identity.publicKeyBase64Url()
        val fingerprint = identity.publicKeyFingerprint()
        val challengeBody = PlatformRegistrationJson.encodeCreateChallenge(publicKey)
            .toByteArray(StandardCharsets.UTF_8)
        // Sent unsigned and without a bearer because no credential exists yet; proof of key
        // ownership comes in the registration body.
        val challengeResponse = executeJsonRequest(
            platformOrigin = platformOrigin,
            method = "POST",
            path = PATH_CHALLENGES,
            body = challengeBody,
            expectedStatusCodes = setOf(201),
        )
        val challenge = PlatformRegistrationJson.decodeChallenge(challengeResponse)
        // The canonical binds the challenge id, nonce and expiry to this origin and key
        // fingerprint, and the signature over it becomes the registration proof.
        val canonical = SidecarMobileProof.installationCanonical(
            challengeId = challenge.challengeId,
            nonce = challenge.nonce,
            platformOrigin = platformOrigin,
            publicKeyFingerprint = fingerprint,
            expiresAt = challenge.expiresAt,
        )
        // 证明链路诊断：logcat 过滤 "SidecarProof"。
        // 不记录 canonical 原文/签名，避免任何令牌或设备密钥材料进入日志。
        Log.i(
            PROOF_TAG,
            "register origin=$platformOrigin fingerprint=${fingerprint.take(16)} " +
                "canonicalBytes=${canonical.toByteArray(StandardCharsets.UTF_8).size}",
        )
        val registerBody = PlatformRegistrationJson.encodeRegister(
            challengeId = challenge.challengeId,
            expiresAt = challenge.expiresAt,
            nonce = challenge.nonce,
            publicKey = publicKey,
            signature = identity.signOrThrow(canonical.toByteArray(StandardCharsets.UTF_8)),
        ).toByteArray(StandardCharsets.UTF_8)
        val registerResponse = executeJsonRequest(
            platformOrigin = platformOrigin,
            method = "POST",
            path = PATH_INSTALLATIONS,
            body = registerBody,
            expectedStatusCodes = setOf(201),
        )
        val registration = PlatformRegistrationJson.decodeRegistration(registerResponse)
        // The fingerprint is stored so that reconcileIdentityUnlocked can later detect a replaced
        // device key.
        val registered = SidecarPlatformCredential(
            installationId = registration.mobileInstallationId,
            platformOrigin = platformOrigin,
            accessToken = registration.accessToken,
            accessTokenExpiresAt = registration.accessTokenExpiresAt,
            refreshCredential = registration.refreshCredential,
            credentialGeneration = registration.credentialGeneration,
            publicKeyFingerprint = fingerprint,
        )
        persistUnlocked(registered)
        return registered
    }

    private fun requiredSessionUnlocked(): SidecarPlatformCredential =
        currentCredentialUnlocked() ?: throw SidecarControllerError.notBound()

    private fun reconcileIdentityUnlocked() {
        // With no stored credential there is nothing to check against the key.
        val session = currentCredentialUnlocked() ?: return
        if (!identity.hasStoredPrivateKey()) {
            clearLocalIdentityUnlocked()
            return
        }
        // A blank stored fingerprint skips the comparison, so such a credential survives as long
        // as some private key is present.
        if (
            session.publicKeyFingerprint.isNotBlank() &&
            session.publicKeyFingerprint != identity.publicKeyFingerprint()
        ) {
            clearLocalIdentityUnlocked()
        }
    }

    /**
     * Memory is read first; the store is read only when nothing has been cached or after a clear.
     */
    private fun currentCredentialUnlocked(): SidecarPlatformCredential? =
        memorySession ?: credentials.load()

    private fun persistUnlocked(session: SidecarPlatformCredential) {
        // Memory is set before the store write, so this instance sees the new credential even if
        // save throws.
        memorySession = session
        credentials.save(session)
    }

    /**
     * 清除本机平台凭证和安装身份。
     */
    private fun clearLocalIdentityUnlocked() {
        memorySession = null
        credentials.clear()
        // The device key is removed as well, so the next registration creates a new key pair and
        // fingerprint.
        identity.clear()
    }

    private fun resolvePlatformOriginUnlocked(explicitOrigin: String?): String {
        val storedOrigin = currentCredentialUnlocked()?.platformOrigin
        // The explicit, configured, agent-configured and stored origins all feed the resolver,
        // which chooses the origin and whether the stored identity is legacy.
        val resolution = SidecarPlatformOrigin.resolve(
            explicit = explicitOrigin,
            hostOrigin = AppEnvironment.baseUrl,
            agentOrigin = AppEnvironment.agentBaseUrl,
            storedOrigin = storedOrigin,
        )
        // An empty resolved origin means no source supplied one.
        if (resolution.origin.isEmpty()) {
            throw SidecarControllerError.controlFailed("Platform origin 未配置")
        }
        if (resolution.clearLegacyIdentity) {
            Log.w(
                PROOF_TAG,
                "clear_legacy_origin stored=$storedOrigin target=${resolution.origin}",
            )
            clearLocalIdentityUnlocked()
        }
        return resolution.origin
    }

    /**
     * 生成当前路径的一次性请求签名头。
     *
     * `method` 和 `path` 必须与后续发送请求完全一致。
     */
    private fun signedHeadersUnlocked(
        bearerToken: String,
        method: String,
        path: String,
        body: ByteArray = ByteArray(0),
    ): SidecarSignedHeaders {
        // Epoch seconds as a decimal string, signed together with a random UUID nonce, so every
        // call yields a distinct proof.
        val timestamp = Instant.now().epochSecond.toString()
        val nonce = UUID.randomUUID().toString()
        val canonical = SidecarMobileProof.requestCanonical(
            method = method,
            path = path,
            body = body,
            timestamp = timestamp,
            nonce = nonce,
        )
        return SidecarSignedHeaders(
            authorization = "Bearer $bearerToken",
            timestamp = timestamp,
            nonce = nonce,
            signature = identity.signOrThrow(canonical.toByteArray(StandardCharsets.UTF_8)),
        )
    }

    private suspend fun executeSignedRequestUnlocked(
        platformOrigin: String,
        method: String,
        path: String,
        bearerToken: String,
        body: ByteArray = ByteArray(0),
        extraHeaders: Map<String, String> = emptyMap(),
        expectedStatusCodes: Set<Int>,
    ): String {
        // Headers are built once per call, so the retry loops above sign each attempt with a new
        // timestamp and nonce.
        val headers = signedHeadersUnlocked(
            bearerToken = bearerToken,
            method = method,
            path = path,
            body = body,
        )
        // 诊断：记录本次已签名请求的稳定摘要字段（不含 token / 签名原文）。
        Log.i(
            PROOF_TAG,
            "sign method=$method path=$path origin=$platformOrigin bodyBytes=${body.size} " +
                "digest=${SidecarMobileProof.bodyDigestHex(body)} ts=${headers.timestamp} " +
                "nonce=${headers.nonce}",
        )
        // The same method, path and body that were signed are passed on unchanged, because the
        // proof covers them.
        return executeSignedHttpRequest(
            platformOrigin = platformOrigin,
            method = method,
            path = path,
            headers = headers,
            body = body,
            extraHeaders = extraHeaders,
            expectedStatusCodes = expectedStatusCodes,
        )
    }

    private suspend fun executeJsonRequest(
        platformOrigin: String,
        method: String,
        path: String,
        body: ByteArray,
        expectedStatusCodes: Set<Int>,
    ): String = withContext(Dispatchers.IO) {
        // Carries no Authorization or proof headers; it is used only for the challenge and
        // registration calls.
        val requestBuilder = Request.Builder()
            .url("${platformOrigin}${path}")
            .header("Content-Type", "application/json")
            .header("Cache-Control", "no-store")
        requestBuilder.method(method, body.toRequestBody(JSON))
        // Connection failures become controlFailed rather than PlatformRequestException, so they
        // bypass the session-restore handling.
        val response = try {
            http.newCall(requestBuilder.build()).execute()
        } catch (error: Exception) {
            throw SidecarControllerError.controlFailed("无法连接 Platform：${error.message ?: error.javaClass.simpleName}")
        }
        response.use {
            // The body is read before the status check so that an error payload can supply the key
            // and message.
            val responseBody = it.body?.string().orEmpty()
            if (it.code !in expectedStatusCodes) {
                throw platformHttpError(it.code, responseBody)
            }
            responseBody
        }
    }

    private suspend fun executeSignedHttpRequest(
        platformOrigin: String,
        method: String,
        path: String,
        headers: SidecarSignedHeaders,
        body: ByteArray = ByteArray(0),
        extraHeaders: Map<String, String> = emptyMap(),
        expectedStatusCodes: Set<Int>,
    ): String = withContext(Dispatchers.IO) {
        val requestBuilder = Request.Builder()
            .url("${platformOrigin}${path}")
            .header("Authorization", headers.authorization)
            .header("X-Mobile-Proof-Timestamp", headers.timestamp)
            .header("X-Mobile-Proof-Nonce", headers.nonce)
            .header("X-Mobile-Proof-Signature", headers.signature)
            .header("Cache-Control", "no-store")
        for ((name, value) in extraHeaders) {
            requestBuilder.header(name, value)
        }
        // Only GET, DELETE and POST are built; any other method fails here before any network
        // call.
        when (method) {
            "GET" -> requestBuilder.get()
            "DELETE" -> if (body.isEmpty()) {
                // A DELETE with an empty body is sent without a request body.
                requestBuilder.delete()
            } else {
                requestBuilder.delete(body.toRequestBody(JSON))
            }
            "POST" -> requestBuilder
                .header("Content-Type", "application/json")
                .post(body.toRequestBody(JSON))
            else -> throw SidecarControllerError.controlFailed("Platform 请求 method 未授权")
        }
        val response = try {
            http.newCall(requestBuilder.build()).execute()
        } catch (error: Exception) {
            throw SidecarControllerError.controlFailed("无法连接 Platform：${error.message ?: error.javaClass.simpleName}")
        }
        response.use {
            // use closes the response after the body is read, on both the success and the error
            // path.
            val payload = it.body?.string().orEmpty()
            if (it.code !in expectedStatusCodes) {
                throw platformHttpError(it.code, payload)
            }
            payload
        }
    }

    /**
     * The error key falls back to the status code when the body has none, for example
     * PlatformHttp401.
     */
    internal fun platformHttpError(httpCode: Int, payload: String): PlatformRequestException =
        PlatformRequestException(
            PlatformStatusError.keyFromBody(payload) ?: "PlatformHttp$httpCode",
            PlatformStatusError.messageFromBody(payload, "Platform HTTP $httpCode"),
        )

    companion object {
        // Created lazily on first use with the default client, identity and store.
        val shared by lazy { SidecarPlatformClient() }
        internal val JSON = "application/json; charset=utf-8".toMediaType()

        // Lives in the companion object, so currentCredential calls on every instance share this
        // one monitor.
        private val credentialLock = Any()

        // Timeouts are 15 seconds to connect and 20 seconds per read.
        private val defaultClient = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build()

        // Instance paths are built as this prefix plus the installation id plus a suffix, for
        // example /agent/v1/mobile-installations/{id}/credentials/refresh.
        const val PATH_INSTALLATIONS = "/agent/v1/mobile-installations"
        const val PATH_CHALLENGES = "/agent/v1/mobile-installation-challenges"

        const val PATH_DEVICES = "/agent/v1/devices"
        const val PATH_CREDENTIALS_REFRESH_SUFFIX = "/credentials/refresh"
        const val PATH_ACCOUNT_SESSION_SUFFIX = "/account-session"
        const val PATH_ACCOUNT_SESSION_EXCHANGE_SUFFIX =
            "/account-session/exchange"
        const val PATH_TRANSPORT_SESSION_PREFIX = "/transport-session/"
        // The logcat tag for the registration and signing diagnostics.
        private const val PROOF_TAG = "SidecarProof"
    }
}
