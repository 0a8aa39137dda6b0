/*
 * Resolves the service endpoints, H5 page addresses and analytics settings for the selected
 * backend environment. installRuntimeConfig stores per-environment definitions, the current
 * environment and local overrides. Each getter then reads currentEnv and that state again on every
 * call, so a later switchEnv changes every result without rebuilding anything. A value comes from
 * a local override first where the getter allows it, then from the current environment's
 * definition, and LOCAL borrows the DEV definition. Any getter that reaches a definition throws
 * until installRuntimeConfig has stored one for the environment it needs.
 */
package com.belleria.core.network

import java.net.URLEncoder
import java.nio.charset.StandardCharsets

object AppEnvironment {

    // ========== 环境类型 ==========
    enum class Env { LOCAL, DEV, TEST, PRE, PROD }

    // ========== 当前环境 ==========
    @Volatile
    var currentEnv: Env = envFromBuildConfig()
        /**
         * Outside this object the value changes only through installRuntimeConfig, setInitialEnv
         * or switchEnv.
         */
        private set

    // ========== 本地开发配置（runtime 注入） ==========
    var devLocalHost: String = ""
        set(value) { field = value.trim() }

    /**
     * Only installRuntimeConfig fills this map, and it stores every definition trimmed. A key
     * missing here makes definitionFor throw for that environment, and a LOCAL lookup uses the DEV
     * key.
     */
    private var environmentDefinitions: Map<Env, EnvironmentDefinition> = emptyMap()
    /**
     * installRuntimeConfig and initLocalOverrides replace this whole value rather than merging
     * into it, and both store it in normalized form.
     */
    private var localOverrides: LocalOverrides = LocalOverrides()

    // ========== 静态配置 ==========
    val loginSource: Int = 2

    // ========== 工具方法 ==========

    fun parseEnvName(envName: String?): Env? {
        // The name is trimmed and lowercased first, so " Dev " and "PROD" both match. A null,
        // blank or unknown name gives null.
        return when (envName?.trim()?.lowercase()) {
            "dev" -> Env.DEV
            "test" -> Env.TEST
            "pre" -> Env.PRE
            "prod" -> Env.PROD
            "local" -> Env.LOCAL
            else -> null
        }
    }

    /**
     * devLocalHost is copied from the normalized overrides after they are stored, so the property
     * and the override object hold the same trimmed host.
     */
    fun installRuntimeConfig(config: RuntimeConfig) {
        environmentDefinitions = normalizedDefinitions(config.definitions)
        currentEnv = config.currentEnv
        localOverrides = config.localOverrides.normalized()
        devLocalHost = localOverrides.devLocalHost
    }

    /**
     * An unknown or null name leaves currentEnv as it was instead of resetting it.
     */
    fun setInitialEnv(envName: String?) {
        parseEnvName(envName)?.let { currentEnv = it }
    }

    /**
     * Every argument defaults to blank or null, so an omitted value falls through to the
     * environment definition. devLocalHost is read from the property, so it must be set before
     * this call to be kept. Overrides from earlier calls are discarded, not merged.
     */
    fun initLocalOverrides(
        baseUrl: String = "",
        agentBaseUrl: String = "",
        imBaseUrl: String = "",
        senseNetBaseUrl: String = "",
        wearableBaseUrl: String = "",
        aiVoiceHost: String = "",
        aiBargainHost: String = "",
        previewUrl: String = "",
        memberApiBaseUrl: String = "",
        welfareCenterUrl: String = "",
        couponClaimUrl: String = "",
        shareH5BaseUrl: String = "",
        sensorsAnalyticsServerUrl: String = "",
        sensorsAnalyticsDebugLogEnabled: Boolean? = null,
    ) {
        localOverrides = LocalOverrides(
            devLocalHost = devLocalHost,
            baseUrl = baseUrl, agentBaseUrl = agentBaseUrl, imBaseUrl = imBaseUrl,
            senseNetBaseUrl = senseNetBaseUrl, wearableBaseUrl = wearableBaseUrl,
            aiVoiceHost = aiVoiceHost, aiBargainHost = aiBargainHost, previewUrl = previewUrl,
            memberApiBaseUrl = memberApiBaseUrl, welfareCenterUrl = welfareCenterUrl,
            couponClaimUrl = couponClaimUrl, shareH5BaseUrl = shareH5BaseUrl,
            sensorsAnalyticsServerUrl = sensorsAnalyticsServerUrl,
            sensorsAnalyticsDebugLog = sensorsAnalyticsDebugLogEnabled,
        ).normalized()
    }

    /**
     * No check is made that a definition exists for env; the next getter that needs one throws
     * instead.
     */
    fun switchEnv(env: Env) { currentEnv = env }

    // ========== URL 配置 ==========

    val baseUrl: String
        get() = resolveStandardHttpUrl(localOverrides.baseUrl) { it.baseUrl }

    /**
     * Like baseUrl, this honours its override only in LOCAL and ends in '/' whenever it is
     * non-blank; asrWebSocketUrl builds on it.
     */
    val agentBaseUrl: String
        get() = resolveStandardHttpUrl(localOverrides.agentBaseUrl) { it.agentBaseUrl }

    val imBaseUrl: String
        get() = resolveStandardHttpUrl(localOverrides.imBaseUrl) { it.imBaseUrl }

    /**
     * Unlike the three getters above, the override wins in every environment, not only LOCAL, and
     * a trailing slash is still added.
     */
    val senseNetBaseUrl: String
        get() = ensureHttpBaseTrailingSlash(
            localOverrides.senseNetBaseUrl.ifBlank { definitionFor(currentEnv).senseNetBaseUrl }
        )

    val wearableBaseUrl: String
        get() = ensureHttpBaseTrailingSlash(
            localOverrides.wearableBaseUrl.ifBlank { definitionFor(currentEnv).wearableBaseUrl }
        )

    /**
     * No slash is added here. The override counts only in LOCAL; otherwise the definition's value
     * is returned as stored.
     */
    val aiVoiceHost: String
        get() = resolveLocalOnlyValue(localOverrides.aiVoiceHost) { it.aiVoiceHost }

    val aiBargainHost: String
        get() = resolveLocalOnlyValue(localOverrides.aiBargainHost) { it.aiBargainHost }

    val previewUrl: String
        get() = resolveLocalOnlyValue(localOverrides.previewUrl) { it.previewUrl }

    val memberApiBaseUrl: String
        get() = resolveLocalOnlyValue(localOverrides.memberApiBaseUrl) { it.memberApiBaseUrl }

    /** The AMap web service's v3 base (MapManager); blank when the environment names none. */
    val amapWebServiceUrl: String
        get() = definitionFor(currentEnv).amapWebServiceUrl

    // ========== 分享/福利 ==========

    val welfareCenterUrl: String
        get() {
            // Precedence: the explicit override in any environment, then an address built from the
            // overridden share host, then the definition.
            val local = localOverrides.welfareCenterUrl
            if (local.isNotBlank()) return local
            val shareH5 = ShareH5UrlNormalize.normalizeShareH5Host(localOverrides.shareH5BaseUrl)
            if (shareH5.isNotBlank()) return ShareH5UrlNormalize.welfareCenterUrlFromShareHost(shareH5)
            return definitionFor(currentEnv).welfareCenterUrl
        }

    /**
     * The host is taken from the already resolved shareH5BaseUrl, so it follows the same override
     * rules.
     */
    val shareH5Host: String
        get() = ShareH5UrlNormalize.normalizeShareH5Host(shareH5BaseUrl)

    val shareH5BaseUrl: String
        get() {
            // The share override applies in every environment, not only LOCAL.
            val raw = localOverrides.shareH5BaseUrl.ifBlank { definitionFor(currentEnv).shareH5BaseUrl }
            return ShareH5UrlNormalize.normalizedShareH5BaseUrl(raw)
        }

    val shareH5BaseUrlForPoster: String
        get() {
            // The PROD definition is consulted only when the current base resolves blank, and in
            // that case it must exist or definitionFor throws.
            val normalized = shareH5BaseUrl.trim()
            if (normalized.isNotEmpty()) return normalized
            return ShareH5UrlNormalize.normalizedShareH5BaseUrl(
                definitionFor(Env.PROD).shareH5BaseUrl
            )
        }

    // ========== 分析 ==========

    val analyticsConfig: AnalyticsConfig
        get() = resolveAnalyticsConfig()

    // ========== 优惠券 ==========

    val couponClaimBaseUrl: String
        get() {
            // The override and then the definition apply in any environment. Only when both are
            // blank is a route derived from welfareCenterUrl, which yields "" if that is blank
            // too.
            val explicit = localOverrides.couponClaimUrl.ifBlank { definitionFor(currentEnv).couponClaimUrl }
            if (explicit.isNotBlank()) return explicit
            return deriveHashRoute(welfareCenterUrl, "/coupons/claim")
        }

    // ========== 产品发布 ==========

    val productPublishH5Url: String
        get() = deriveHashRoute(welfareCenterUrl, "/product-publish/h5")

    // ========== SBTI ==========

    val sbtiTestH5Url: String
        get() = deriveHashRoute(welfareCenterUrl, "/sbti")

    // ========== 实名认证 ==========

    val realNameAuthH5Url: String
        get() = deriveHashRoute(welfareCenterUrl, "/real-name-auth")

    // ========== 会员卡 ==========

    val memberBankCardH5Url: String
        get() {
            // The share base is used only when the welfare address is blank.
            val url = deriveHashRoute(welfareCenterUrl, "/member-bank-card")
            if (url.isNotBlank()) return url
            return deriveHashRoute(shareH5BaseUrl, "/member-bank-card")
        }

    // ========== ASR ==========

    fun asrWebSocketUrl(token: String): String {
        // agentBaseUrl is either "" or ends in '/', so the empty check is enough to detect a
        // missing base.
        if (agentBaseUrl.isEmpty()) return ""
        // URLEncoder uses form encoding, which turns spaces into '+'. The replace turns those into
        // %20. A literal '+' in the token was already encoded as %2B, so it is not affected.
        val encoded = URLEncoder.encode(token, StandardCharsets.UTF_8.toString())
            .replace("+", "%20")
        // The trailing slash is dropped so the appended path doesn't double it. An https base
        // becomes wss and an http base becomes ws; any other scheme passes through unchanged.
        return agentBaseUrl
            .removeSuffix("/")
            .replaceFirst("https://", "wss://")
            .replaceFirst("http://", "ws://") +
                "/agent/v0/asr?token=$encoded"
    }

    // ========== 内部方法 ==========

    private fun resolveStandardHttpUrl(
        localOverride: String,
        selector: (EnvironmentDefinition) -> String,
    ): String = ensureHttpBaseTrailingSlash(
        resolveLocalOnlyValue(localOverride, selector)
    )

    /**
     * In LOCAL, a non-blank override is returned without touching the definitions, because the
     * ifBlank lambda runs only when the override is blank; otherwise DEV's value is used. In every
     * other environment the override is ignored.
     */
    private fun resolveLocalOnlyValue(
        localOverride: String,
        selector: (EnvironmentDefinition) -> String,
    ): String {
        return if (currentEnv == Env.LOCAL) {
            localOverride.ifBlank { selector(definitionFor(Env.DEV)) }
        } else {
            selector(definitionFor(currentEnv))
        }
    }

    /**
     * LOCAL has no definition of its own and always resolves to DEV's. checkNotNull throws
     * IllegalStateException naming the environment that was asked for.
     */
    private fun definitionFor(env: Env): EnvironmentDefinition {
        val source = when (env) {
            Env.LOCAL -> environmentDefinitions[Env.DEV]
            else -> environmentDefinitions[env]
        }
        return checkNotNull(source) { "Missing runtime environment definition for $env" }
    }

    /**
     * definitionFor runs before the overrides are checked, so this throws without a definition
     * even when both overrides are set.
     */
    private fun resolveAnalyticsConfig(): AnalyticsConfig {
        val definition = definitionFor(currentEnv)
        val serverUrl = localOverrides.sensorsAnalyticsServerUrl.ifBlank { definition.sensorsAnalyticsServerUrl }
        // The debug flag resolves as override, then definition, then true outside PROD. For
        // example, PROD with both flags null gives false, and DEV or LOCAL with both null gives
        // true.
        val debugLog = localOverrides.sensorsAnalyticsDebugLog
            ?: definition.sensorsAnalyticsDebugLog
            ?: (currentEnv != Env.PROD)
        return AnalyticsConfig(serverUrl = serverUrl, debugLogEnabled = debugLog)
    }

    private fun deriveHashRoute(url: String, route: String): String {
        if (url.isBlank()) return ""
        // Any existing fragment is replaced. For example, "base#/welfare" with "/sbti" gives
        // "base#/sbti", and "base" with no '#' gives "base#/sbti".
        return url.substringBefore('#', url) + '#' + route
    }

    private fun ensureHttpBaseTrailingSlash(raw: String): String {
        val u = raw.trim()
        // Whitespace-only input gives "". Otherwise "api/v1" becomes "api/v1/", and " api/ "
        // becomes "api/".
        if (u.isBlank()) return ""
        return if (u.endsWith("/")) u else "$u/"
    }

    /**
     * The literal parses to PROD, so the object starts in PROD until installRuntimeConfig,
     * setInitialEnv or switchEnv changes it.
     */
    private fun envFromBuildConfig(): Env = parseEnvName("PROD") ?: Env.PROD

    /**
     * Keys are kept as given; only the values are normalized.
     */
    private fun normalizedDefinitions(
        definitions: Map<Env, EnvironmentDefinition>,
    ): Map<Env, EnvironmentDefinition> = definitions.mapValues { (_, definition) -> definition.normalized() }

    // ========== 数据类 ==========

    data class RuntimeConfig(
        val definitions: Map<Env, EnvironmentDefinition>,
        val currentEnv: Env,
        val localOverrides: LocalOverrides = LocalOverrides(),
    )

    /**
     * Holds one environment's endpoints. Throughout, a blank string means "not set" and a null
     * debug flag means defer to the next rule.
     */
    data class EnvironmentDefinition(
        val baseUrl: String = "",
        val agentBaseUrl: String = "",
        val imBaseUrl: String = "",
        val senseNetBaseUrl: String = "",
        val wearableBaseUrl: String = "",
        val aiVoiceHost: String = "",
        val aiBargainHost: String = "",
        val previewUrl: String = "",
        val memberApiBaseUrl: String = "",
        val welfareCenterUrl: String = "",
        val couponClaimUrl: String = "",
        val shareH5BaseUrl: String = "",
        val sensorsAnalyticsServerUrl: String = "",
        val sensorsAnalyticsDebugLog: Boolean? = null,
        val amapWebServiceUrl: String = "",
    ) {
        /**
         * Trims each string and sends the share base through ShareH5UrlNormalize. The debug flag
         * is carried over unchanged by copy.
         */
        fun normalized(): EnvironmentDefinition = copy(
            baseUrl = baseUrl.trim(),
            agentBaseUrl = agentBaseUrl.trim(),
            imBaseUrl = imBaseUrl.trim(),
            senseNetBaseUrl = senseNetBaseUrl.trim(),
            wearableBaseUrl = wearableBaseUrl.trim(),
            aiVoiceHost = aiVoiceHost.trim(),
            aiBargainHost = aiBargainHost.trim(),
            previewUrl = previewUrl.trim(),
            memberApiBaseUrl = memberApiBaseUrl.trim(),
            welfareCenterUrl = welfareCenterUrl.trim(),
            couponClaimUrl = couponClaimUrl.trim(),
            shareH5BaseUrl = ShareH5UrlNormalize.normalizedShareH5BaseUrl(shareH5BaseUrl),
            sensorsAnalyticsServerUrl = sensorsAnalyticsServerUrl.trim(),
            amapWebServiceUrl = amapWebServiceUrl.trim(),
        )

        /**
         * The override's non-blank values win and blanks keep this definition's values. A
         * whitespace-only override counts as blank, and the merged result is normalized again.
         */
        fun mergedWith(override: EnvironmentDefinition): EnvironmentDefinition = copy(
            baseUrl = override.baseUrl.ifBlank { baseUrl },
            agentBaseUrl = override.agentBaseUrl.ifBlank { agentBaseUrl },
            imBaseUrl = override.imBaseUrl.ifBlank { imBaseUrl },
            senseNetBaseUrl = override.senseNetBaseUrl.ifBlank { senseNetBaseUrl },
            wearableBaseUrl = override.wearableBaseUrl.ifBlank { wearableBaseUrl },
            aiVoiceHost = override.aiVoiceHost.ifBlank { aiVoiceHost },
            aiBargainHost = override.aiBargainHost.ifBlank { aiBargainHost },
            previewUrl = override.previewUrl.ifBlank { previewUrl },
            memberApiBaseUrl = override.memberApiBaseUrl.ifBlank { memberApiBaseUrl },
            welfareCenterUrl = override.welfareCenterUrl.ifBlank { welfareCenterUrl },
            couponClaimUrl = override.couponClaimUrl.ifBlank { couponClaimUrl },
            shareH5BaseUrl = override.shareH5BaseUrl.ifBlank { shareH5BaseUrl },
            sensorsAnalyticsServerUrl = override.sensorsAnalyticsServerUrl.ifBlank { sensorsAnalyticsServerUrl },
            sensorsAnalyticsDebugLog = override.sensorsAnalyticsDebugLog ?: sensorsAnalyticsDebugLog,
            amapWebServiceUrl = override.amapWebServiceUrl.ifBlank { amapWebServiceUrl },
        ).normalized()
    }

    /**
     * Has the same fields as EnvironmentDefinition without amapWebServiceUrl and adds
     * devLocalHost, which no getter here reads.
     */
    data class LocalOverrides(
        val devLocalHost: String = "",
        val baseUrl: String = "",
        val agentBaseUrl: String = "",
        val imBaseUrl: String = "",
        val senseNetBaseUrl: String = "",
        val wearableBaseUrl: String = "",
        val aiVoiceHost: String = "",
        val aiBargainHost: String = "",
        val previewUrl: String = "",
        val memberApiBaseUrl: String = "",
        val welfareCenterUrl: String = "",
        val couponClaimUrl: String = "",
        val shareH5BaseUrl: String = "",
        val sensorsAnalyticsServerUrl: String = "",
        val sensorsAnalyticsDebugLog: Boolean? = null,
    ) {
        /**
         * Trims each string and sends the share base through ShareH5UrlNormalize. The nullable
         * debug flag is kept as is.
         */
        fun normalized(): LocalOverrides = copy(
            devLocalHost = devLocalHost.trim(),
            baseUrl = baseUrl.trim(),
            agentBaseUrl = agentBaseUrl.trim(),
            imBaseUrl = imBaseUrl.trim(),
            senseNetBaseUrl = senseNetBaseUrl.trim(),
            wearableBaseUrl = wearableBaseUrl.trim(),
            aiVoiceHost = aiVoiceHost.trim(),
            aiBargainHost = aiBargainHost.trim(),
            previewUrl = previewUrl.trim(),
            memberApiBaseUrl = memberApiBaseUrl.trim(),
            welfareCenterUrl = welfareCenterUrl.trim(),
            couponClaimUrl = couponClaimUrl.trim(),
            shareH5BaseUrl = ShareH5UrlNormalize.normalizedShareH5BaseUrl(shareH5BaseUrl),
            sensorsAnalyticsServerUrl = sensorsAnalyticsServerUrl.trim(),
        )

        /**
         * Works the opposite way from EnvironmentDefinition.mergedWith: the receiver's own
         * non-blank values win, and fallback only fills the blanks.
         */
        fun mergedWith(fallback: LocalOverrides): LocalOverrides = copy(
            devLocalHost = devLocalHost.ifBlank { fallback.devLocalHost },
            baseUrl = baseUrl.ifBlank { fallback.baseUrl },
            agentBaseUrl = agentBaseUrl.ifBlank { fallback.agentBaseUrl },
            imBaseUrl = imBaseUrl.ifBlank { fallback.imBaseUrl },
            senseNetBaseUrl = senseNetBaseUrl.ifBlank { fallback.senseNetBaseUrl },
            wearableBaseUrl = wearableBaseUrl.ifBlank { fallback.wearableBaseUrl },
            aiVoiceHost = aiVoiceHost.ifBlank { fallback.aiVoiceHost },
            aiBargainHost = aiBargainHost.ifBlank { fallback.aiBargainHost },
            previewUrl = previewUrl.ifBlank { fallback.previewUrl },
            memberApiBaseUrl = memberApiBaseUrl.ifBlank { fallback.memberApiBaseUrl },
            welfareCenterUrl = welfareCenterUrl.ifBlank { fallback.welfareCenterUrl },
            couponClaimUrl = couponClaimUrl.ifBlank { fallback.couponClaimUrl },
            shareH5BaseUrl = shareH5BaseUrl.ifBlank { fallback.shareH5BaseUrl },
            sensorsAnalyticsServerUrl = sensorsAnalyticsServerUrl.ifBlank { fallback.sensorsAnalyticsServerUrl },
            sensorsAnalyticsDebugLog = sensorsAnalyticsDebugLog ?: fallback.sensorsAnalyticsDebugLog,
        ).normalized()
    }

    /**
     * A new instance is built on every read of analyticsConfig, so it reflects the environment at
     * that moment.
     */
    data class AnalyticsConfig(
        val serverUrl: String,
        val debugLogEnabled: Boolean,
    )
}
