/*
 * Sends product analytics through the Sensors Analytics SDK. ensureInitialized starts the SDK only
 * when a server URL is configured and privacy consent is given. It sets the anonymous id from the
 * installation id, registers device super properties and hooks the process lifecycle, so app start
 * and end are reported on foreground and background. syncLoginState keeps the SDK login and a
 * member_id super property matched to the user session. The public track methods trim and check
 * their inputs, drop the event when a required field is blank, and send through track, which
 * checks an allow-list of event names.
 */
package com.belleria.app.analytics

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.belleria.app.telemetry.InstallationId
import com.belleria.core.common.model.UserSession
import com.belleria.core.network.AppEnvironment
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONArray
import org.json.JSONObject

/**
 * All state lives in this process-wide object, so every caller shares one initialization, one
 * login id and one pending launch source.
 */
object SensorsAnalyticsManager {
    private const val TAG = "SensorsAnalytics"
    private const val SUPER_PROP_MEMBER_ID = "member_id"
    private const val EVENT_PAGE_VIEW = "pageView"
    private const val EVENT_ELEMENT_CLICK_V2 = "elementClick"
    private const val EVENT_PAGE_TRANSITION = "page_transition"
    private const val EVENT_MEDIA_CAPTURE_ACTION = "media_capture_action"
    private const val EVENT_SHARE_V2 = "share"
    /**
     * $AppStart and $AppEnd go through trackPresetEvent, which bypasses the allow-list in track.
     */
    private const val EVENT_APP_START = "\$AppStart"
    private const val EVENT_APP_END = "\$AppEnd"
    private const val EVENT_APP_LAUNCH = "app_launch"
    private const val EVENT_PUBLISH_TAB_CLICK = "publish_tab_click"
    private const val EVENT_PUBLISH_TYPE_SELECT = "publish_type_select"
    private const val EVENT_FEED_CARD_EXPOSE = "feed_card_expose"
    private const val EVENT_FEED_CARD_CLICK = "feed_card_click"
    private const val EVENT_TRADE_ACTION_CLICK = "trade_action_click"
    private const val EVENT_PUSH_NOTIFICATION_CLICK = "push_notification_click"
    private const val EVENT_SEARCH_CLICK = "searchClick"
    private const val EVENT_MAP_POI_EXPOSE = "map_poi_expose"
    private const val EVENT_MAP_POI_CLICK = "map_poi_click"
    /**
     * Returned by consumeNextLaunchSource when no source is pending.
     */
    private const val LAUNCH_SOURCE_NATURAL = "natural"
    /**
     * new_start is used for the first onForeground in the process, back_resume for every later
     * one.
     */
    private const val START_TYPE_NEW = "new_start"
    private const val START_TYPE_RESUME = "back_resume"
    private const val QUIT_TYPE_GOTO_BACK = "goto_back"
    private const val SA_ANALYTICS_FLUSH_INTERVAL_MS = 6000

    /**
     * Set only after the SDK has started, identified the user and registered super properties.
     * Every send path and syncLoginState return early while it is false.
     */
    @Volatile private var initialized = false
    /**
     * Keeps a retried or repeated setup from adding a second process lifecycle observer.
     */
    @Volatile private var lifecycleRegistered = false
    /**
     * Never reset, so only the first foreground in the process reports new_start.
     */
    @Volatile private var hasForegroundedOnce = false
    /**
     * Set from the application context on every ensureInitialized call, even when setup is then
     * skipped. sharedInstance returns null until it is set.
     */
    private var appContext: Context? = null
    /**
     * One-shot launch source for the next foreground. Empty means none is pending.
     */
    @Volatile private var nextLaunchSource: String = ""
    /**
     * Last login id given to the SDK. syncLoginState compares against it to avoid repeating a
     * login or logout, and track copies it into the debug request log.
     */
    @Volatile private var currentLoginId: String? = null
    /**
     * Last member_id registered as a super property. Null when none is registered.
     */
    @Volatile private var currentMemberId: String? = null

    /**
     * Read on every access rather than cached, so the enabled check and the logs follow the
     * current environment, while the SDK keeps the URL it was started with.
     */
    private val analyticsConfig: AppEnvironment.AnalyticsConfig
        get() = AppEnvironment.analyticsConfig

    /**
     * A blank server URL makes ensureInitialized return before starting the SDK, so every later
     * send stays off as well.
     */
    private val isFeatureEnabled: Boolean
        get() = analyticsConfig.serverUrl.isNotBlank()

    /**
     * Can be called repeatedly. Setup runs until it succeeds once, and each call that passes the
     * checks re-syncs the login from currentSession. With analytics disabled or consent missing,
     * it returns before touching the login; if setup throws, the next call retries it.
     */
    fun ensureInitialized(
        context: Context,
        hasPrivacyConsent: Boolean,
        currentSession: UserSession?
    ) {
        appContext = context.applicationContext
        Log.i(
            TAG,
            "ensureInitialized: hasPrivacyConsent=$hasPrivacyConsent initialized=$initialized " +
                "serverUrl=${analyticsConfig.serverUrl.ifBlank { "<empty>" }} " +
                "debugLogEnabled=${analyticsConfig.debugLogEnabled}"
        )
        if (!isFeatureEnabled) {
            Log.w(TAG, "ensureInitialized skipped: analytics serverUrl is empty")
            return
        }
        if (!hasPrivacyConsent) {
            Log.w(TAG, "ensureInitialized skipped: privacy consent not granted")
            return
        }
        if (!initialized) {
            // appContext was assigned a few lines above, so this check cannot fail here.
            val safeContext = requireNotNull(appContext)
            val config = SAConfigOptions(analyticsConfig.serverUrl)
                .enableLog(analyticsConfig.debugLogEnabled)
                // 关闭 SDK 自动采集，仅上报手动埋点事件。
                .setAutoTrackEventType(0)
                // flush 间隔 6000ms。
                .setFlushInterval(SA_ANALYTICS_FLUSH_INTERVAL_MS)
            runCatching {
                SensorsDataAPI.startWithConfigOptions(safeContext, config)
                val instance = SensorsDataAPI.sharedInstance(safeContext)
                // The anonymous distinct id comes from the installation id, so events sent before
                // login are tied to this install.
                instance.identify(InstallationId.get(safeContext))
                // The SDK attaches super properties to later events, including the preset app
                // start and end events.
                instance.registerSuperProperties(
                    JSONObject().apply {
                        put("platform", "android")
                        put("app_env", AppEnvironment.currentEnv.name.lowercase())
                        put("app_version", "3.0.2")
                        put("\$app_version", "3.0.2")
                        // Blank build values fall back to unknown, and a blank release string
                        // falls back to the SDK level number, so no empty value is registered.
                        put("\$brand", Build.BRAND.ifBlank { "unknown" })
                        put("\$model", Build.MODEL.ifBlank { "unknown" })
                        put("\$os", "android")
                        put("\$os_version", Build.VERSION.RELEASE.ifBlank { Build.VERSION.SDK_INT.toString() })
                    }
                )
                // initialized becomes true only after every SDK call above has succeeded, and
                // before the observer is added so that its first onStart is reported. If anything
                // throws, the flag is false again, and the next ensureInitialized call retries the
                // whole setup.
                initialized = true
                registerProcessLifecycleIfNeeded()
                Log.i(TAG, "Sensors Analytics initialized, env=${AppEnvironment.currentEnv.name.lowercase()}")
            }.onFailure { throwable ->
                initialized = false
                Log.w(TAG, "Failed to initialize Sensors Analytics", throwable)
            }
        }
        // Runs on every call that gets past the checks above. After a failed setup it only logs
        // that the SDK is not initialized.
        syncLoginState(currentSession)
    }

    /**
     * Stores a source to be used once, by the next onForeground that has no explicit source. A
     * value that is blank after trimming means none is pending.
     */
    fun setNextLaunchSource(source: String) {
        nextLaunchSource = source.trim()
    }

    /**
     * Reports $AppStart. The launch source is the trimmed argument when it is non-empty, otherwise
     * the pending source, otherwise natural, and SaAnalyticsTrackProps then maps it. For example,
     * after setNextLaunchSource("push") the next lifecycle onStart uses push and the one after
     * that uses natural.
     */
    fun onForeground(launchSource: String? = null) {
        if (!initialized) return
        val startType = if (hasForegroundedOnce) START_TYPE_RESUME else START_TYPE_NEW
        // Set before sending, so even a failed send makes the next foreground a resume.
        hasForegroundedOnce = true
        trackPresetEvent(
            EVENT_APP_START,
            JSONObject().apply {
                put("start_type", startType)
                put(
                    "launch_source",
                    SaAnalyticsTrackProps.mapLaunchSourceToV2(
                        launchSource?.trim().orEmpty().ifEmpty { consumeNextLaunchSource() }
                    )
                )
            }
        )
    }

    /**
     * 不传 [quitType] 时默认 goto_back。
     */
    fun onBackground(quitType: String = QUIT_TYPE_GOTO_BACK) {
        // Reports $AppEnd, then asks the SDK to flush so queued events go out as the app moves to
        // background rather than after the flush interval.
        if (!initialized) return
        trackPresetEvent(
            EVENT_APP_END,
            JSONObject().apply {
                put("quit_type", quitType)
            }
        )
        sharedInstance()?.flush()
    }

    private fun registerProcessLifecycleIfNeeded() {
        if (lifecycleRegistered) return
        // The flag is set once addObserver returns, so a repeated call never adds a second observer.
        // addObserver on the process lifecycle must run on the main thread. Off it, the call
        // throws inside the runCatching of ensureInitialized, and initialized is left false.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                // Passes no source, so any pending source from setNextLaunchSource is consumed
                // here.
                onForeground(launchSource = null)
            }

            override fun onStop(owner: LifecycleOwner) {
                // Every process-level stop reports the default quit type, goto_back.
                onBackground()
            }
        })
        lifecycleRegistered = true
    }

    /**
     * Reads and clears the pending source together, so one setNextLaunchSource call affects at
     * most one $AppStart.
     */
    private fun consumeNextLaunchSource(): String {
        return if (nextLaunchSource.isNotEmpty()) {
            val source = nextLaunchSource
            nextLaunchSource = ""
            source
        } else {
            LAUNCH_SOURCE_NATURAL
        }
    }

    /**
     * Sends SDK preset events without the allow-list check in track. Properties are logged only
     * with debug logging on, and failures are logged, not thrown.
     */
    private fun trackPresetEvent(eventName: String, properties: JSONObject) {
        if (!initialized) return
        val instance = sharedInstance() ?: return
        runCatching {
            instance.track(eventName, properties)
            if (analyticsConfig.debugLogEnabled) {
                Log.i(TAG, "Track preset event: $eventName props=$properties")
            }
        }.onFailure { throwable ->
            Log.w(TAG, "Failed to track preset event: $eventName", throwable)
        }
    }

    /**
     * Syncs member_id on every call, then changes the SDK login only when the user id differs from
     * the last one sent. A null session or a blank userId counts as logged out.
     */
    fun syncLoginState(session: UserSession?) {
        if (!initialized) {
            Log.i(TAG, "syncLoginState skipped: sdk not initialized")
            return
        }
        val instance = sharedInstance() ?: return
        // Runs before the unchanged-login check, so a member id change is applied even when the
        // user id stays the same.
        syncMemberIdSuperProperty(instance, session)
        val targetLoginId = session?.userId?.takeIf { it.isNotBlank() }
        if (targetLoginId == currentLoginId) {
            Log.i(TAG, "syncLoginState ignored: loginId unchanged current=${currentLoginId ?: "<null>"}")
            return
        }
        runCatching {
            Log.i(
                TAG,
                "syncLoginState: current=${currentLoginId ?: "<null>"} target=${targetLoginId ?: "<null>"}"
            )
            if (targetLoginId != null && targetLoginId.isNotBlank()) {
                // Switching from one user to another logs the old user out before logging the new
                // one in. A first login only logs in.
                if (!currentLoginId.isNullOrBlank()) {
                    instance.logout()
                    instance.login(targetLoginId)
                } else {
                    instance.login(targetLoginId)
                }
                // Updated only after the SDK calls return. If they throw, currentLoginId keeps the
                // old value and the next call retries.
                currentLoginId = targetLoginId
            } else {
                // Logout is sent only when a user was logged in, so repeated logged-out syncs do
                // nothing.
                if (!currentLoginId.isNullOrBlank()) {
                    instance.logout()
                    currentLoginId = null
                }
            }
        }.onFailure { throwable ->
            Log.w(TAG, "Failed to sync Sensors Analytics login state", throwable)
        }
    }

    /**
     * The comparison uses the trimmed id, with empty meaning none, while currentMemberId uses null
     * for none. A session without a member id therefore never matches and enters the block, where
     * the else branch does nothing unless an id was registered. For example, a memberId of " 7 "
     * registers 7 once, and the next call with 7 returns at the comparison.
     */
    private fun syncMemberIdSuperProperty(instance: SensorsDataAPI, session: UserSession?) {
        val targetMemberId = session?.memberId?.trim().orEmpty()
        if (targetMemberId == currentMemberId) return
        runCatching {
            if (targetMemberId.isNotEmpty()) {
                instance.registerSuperProperties(
                    JSONObject().apply {
                        put(SUPER_PROP_MEMBER_ID, targetMemberId)
                    }
                )
                currentMemberId = targetMemberId
                Log.i(TAG, "syncMemberIdSuperProperty: $SUPER_PROP_MEMBER_ID=$targetMemberId")
            } else {
                if (!currentMemberId.isNullOrBlank()) {
                    instance.unregisterSuperProperty(SUPER_PROP_MEMBER_ID)
                    currentMemberId = null
                    Log.i(TAG, "syncMemberIdSuperProperty: cleared $SUPER_PROP_MEMBER_ID")
                }
            }
        }.onFailure { throwable ->
            Log.w(TAG, "Failed to sync Sensors Analytics member_id super property", throwable)
        }
    }

    /**
     * PageView 上报。
     * - [referrerTitle] 默认 `direct`，[referrer] 默认 `android://page/home`。
     * - [pageName] / [url] 为空时不上报。
     */
    fun trackPageViewV2Class1(
        pageName: String,
        url: String,
        referrerTitle: String = "direct",
        referrer: String = "android://page/home"
    ) {
        // Forwards to trackPageViewV2 with no content fields, so only page_name, $url and the two
        // referrer properties are sent.
        val safePageName = pageName.trim()
        val safeUrl = url.trim()
        if (safePageName.isEmpty()) return
        if (safeUrl.isEmpty()) return
        trackPageViewV2(
            pageName = safePageName,
            url = safeUrl,
            referrerTitle = referrerTitle,
            referrer = referrer
        )
    }

    fun trackPageViewV2ExploreTab(feedScope: String, signalOnly: Boolean) {
        val scope = feedScope.trim().ifEmpty { "all" }
        val signalFlag = if (signalOnly) "1" else "0"
        val pageName = if (signalOnly) "notes" else "explore"
        trackPageViewV2Class1(
            pageName = pageName,
            url = "android://page/explore?scope=$scope&signalOnly=$signalFlag"
        )
    }

    /**
     * A blank page name or section drops the event. Otherwise the section goes into the query of
     * the watchPlay url.
     */
    fun trackPageViewV2WatchPlaySection(pageName: String, section: String) {
        val safePageName = pageName.trim()
        val safeSection = section.trim()
        if (safePageName.isEmpty()) return
        if (safeSection.isEmpty()) return
        trackPageViewV2Class1(
            pageName = safePageName,
            url = "android://page/watchPlay?section=$safeSection"
        )
    }

    /**
     * 带内容字段的 PageView 上报。
     *
     * `$referrer_title` / `$referrer` 默认 `direct` / `android://page/home`。
     */
    fun trackPageViewV2(
        pageName: String,
        url: String,
        contentType: String? = null,
        contentId: String? = null,
        contentName: String? = null,
        contentCategory: String? = null,
        eventDurationMs: Long? = null,
        touchTimes: Int? = null,
        contentObjectsJson: String? = null,
        referrerTitle: String = "direct",
        referrer: String = "android://page/home"
    ) {
        // Every required value, the two referrers included, is trimmed, and a blank one drops the
        // whole event.
        val safePageName = pageName.trim()
        val safeUrl = url.trim()
        val safeReferrerTitle = referrerTitle.trim()
        val safeReferrer = referrer.trim()
        if (safePageName.isEmpty()) return
        if (safeUrl.isEmpty()) return
        if (safeReferrerTitle.isEmpty() || safeReferrer.isEmpty()) return
        val safeObjects = contentObjectsJson?.trim().orEmpty()
        track(EVENT_PAGE_VIEW) {
            put("page_name", safePageName)
            put("\$url", safeUrl)
            put("\$referrer_title", safeReferrerTitle)
            put("\$referrer", safeReferrer)
            // content_type, content_id and content_category are written only when non-blank, and
            // they are not trimmed. content_name is written whenever it is non-null, trimmed, even
            // if that leaves it empty.
            putIfNotBlank("content_type", contentType)
            putIfNotBlank("content_id", contentId)
            if (contentName != null) put("content_name", contentName.trim())
            putIfNotBlank("content_category", contentCategory)
            // A negative duration or touch count leaves out only that property. The duration is
            // sent as a string, for example 1500 becomes "1500", while touch_times is sent as a
            // number.
            if (eventDurationMs != null && eventDurationMs >= 0) put("\$event_duration", eventDurationMs.toString())
            if (touchTimes != null && touchTimes >= 0) put("touch_times", touchTimes)
            if (safeObjects.isNotEmpty()) put("content_objects", safeObjects)
        }
    }

    /**
     * 商品详情页 PageView。
     *
     * [reportDetailMetrics] 为 false 时不上报 `$event_duration` / `touch_times`。
     */
    fun trackPageViewMall(
        pageName: String = "commodity_detail",
        url: String,
        eventDurationMs: Long,
        touchTimes: Int,
        contentObjectsJson: String,
        contentType: String? = null,
        contentCategory: String? = null,
        contentId: String? = null,
        contentName: String? = null,
        referrerTitle: String = "direct",
        referrer: String = "android://page/home",
        reportDetailMetrics: Boolean = true
    ) {
        // Unlike trackPageViewV2, a negative duration or touch count here drops the whole event
        // rather than one property.
        val safeUrl = url.trim()
        if (safeUrl.isEmpty()) return
        if (eventDurationMs < 0 || touchTimes < 0) return
        // A blank page name falls back to commodity_detail instead of dropping the event.
        val safePageName = pageName.trim().ifEmpty { "commodity_detail" }
        val safeObjects = contentObjectsJson.trim()
        // Passing null for the metrics when reportDetailMetrics is false, and for blank content
        // objects, makes trackPageViewV2 leave those properties out.
        trackPageViewV2(
            pageName = safePageName,
            url = safeUrl,
            contentType = contentType,
            contentId = contentId,
            contentName = contentName,
            contentCategory = contentCategory,
            eventDurationMs = if (reportDetailMetrics) eventDurationMs else null,
            touchTimes = if (reportDetailMetrics) touchTimes else null,
            contentObjectsJson = safeObjects.ifEmpty { null },
            referrerTitle = referrerTitle,
            referrer = referrer
        )
    }

    fun trackPageTransitionMall(
        step: String,
        pageName: String,
        contentId: String? = null,
        orderId: String? = null,
        bizStage: String? = null
    ) {
        val safeStep = step.trim()
        val safePageName = pageName.trim()
        if (safeStep.isEmpty()) return
        if (safePageName.isEmpty()) return
        // page_transition is not in ALLOWED_V2_EVENT_NAMES, so track returns here without sending.
        track(EVENT_PAGE_TRANSITION) {
            put("step", safeStep)
            put("page_name", safePageName)
            putIfNotBlank("content_id", contentId)
            putIfNotBlank("order_id", orderId)
            putIfNotBlank("biz_stage", bizStage)
        }
    }

    /**
     * 发布 Tab 点击。
     */
    fun trackPublishTabClick(currentPage: String?) {
        // The helper chooses both the property name and its value.
        val (field, value) = SaAnalyticsTrackProps.buildPublishTabClickFields(currentPage.orEmpty())
        track(EVENT_PUBLISH_TAB_CLICK) {
            put(field, value)
        }
    }

    fun trackPublishTypeSelect(publishType: String?, hasQualification: Boolean) {
        val fields = SaAnalyticsTrackProps.buildPublishTypeSelectFields(publishType.orEmpty(), hasQualification)
        track(EVENT_PUBLISH_TYPE_SELECT) {
            put("publish_type", fields.publishType)
            put("has_qualification", fields.hasQualification)
        }
    }

    fun trackMediaCaptureAction(captureType: String?, publishType: String?, mediaCount: Int) {
        val triple = SaAnalyticsTrackProps.buildMediaCaptureActionFields(
            captureType.orEmpty(),
            publishType.orEmpty(),
            mediaCount
        )
        track(EVENT_MEDIA_CAPTURE_ACTION) {
            put("capture_type", triple.first)
            put("publish_type", triple.second)
            put("media_count", triple.third)
        }
    }

    /** 推荐卡片曝光。 */
    fun trackFeedCardExpose(cardIds: List<String>, cardTypes: List<String>) {
        // The helper returns a pair of parallel lists. An empty id list skips the event.
        val b = SaAnalyticsTrackProps.buildFeedCardExposeBatchFields(cardIds, cardTypes)
        if (b.first.isEmpty()) return
        track(EVENT_FEED_CARD_EXPOSE) {
            put("card_id_list", JSONArray(b.first))
            put("card_type_list", JSONArray(b.second))
        }
    }

    /** 推荐卡片点击，以 elementClick 上报。 */
    fun trackFeedCardClick(
        cardType: String?,
        cardId: String?,
        positionIndex: Int,
        contentName: String? = null,
        pageName: String = "explore",
        pageUrl: String = "android://page/explore"
    ) {
        val safeCardId = cardId.orEmpty().trim()
        if (safeCardId.isEmpty()) return
        // Sent as an elementClick with the element type button and the name feed_card. If the
        // mapped content type is blank, trackElementClickV2 drops the event.
        trackElementClickV2(
            pageName = pageName,
            url = pageUrl,
            elementType = "button",
            elementName = "feed_card",
            contentType = SaAnalyticsTrackProps.mapAnalyticsCardTypeToV2ContentType(cardType.orEmpty()),
            contentId = safeCardId,
            contentName = contentName
        )
    }

    /**
     * ElementClick 上报。
     *
     * - [isFalse] 为 true 时写入 `is_false=1`，[falseMsg] 非空时写入 `false_msg`
     */
    fun trackElementClickV2(
        pageName: String,
        url: String,
        elementType: String,
        elementName: String,
        contentType: String,
        contentId: String,
        contentName: String? = null,
        isFalse: Boolean = false,
        falseMsg: String? = null
    ) {
        // All six required values are trimmed, and any blank one drops the event.
        val safePageName = pageName.trim()
        val safeUrl = url.trim()
        val safeElementType = elementType.trim()
        val safeElementName = elementName.trim()
        val safeContentType = contentType.trim()
        val safeContentId = contentId.trim()
        if (safePageName.isEmpty()) return
        if (safeUrl.isEmpty()) return
        if (safeElementType.isEmpty()) return
        if (safeElementName.isEmpty()) return
        if (safeContentType.isEmpty()) return
        if (safeContentId.isEmpty()) return
        track(EVENT_ELEMENT_CLICK_V2) {
            put("page_name", safePageName)
            put("\$url", safeUrl)
            put("\$element_type", safeElementType)
            put("\$element_name", safeElementName)
            put("content_type", safeContentType)
            put("content_id", safeContentId)
            if (contentName != null) put("content_name", contentName.trim())
            // false_msg is written only together with is_false, so a message passed with isFalse
            // false is ignored.
            if (isFalse) {
                put("is_false", "1")
                putIfNotBlank("false_msg", falseMsg)
            }
        }
    }

    fun trackSearchClickV2(
        keywords: String,
        perPageAmount: Int,
        pageNo: Int,
        contentType: String,
        contentId: String,
        contentName: String,
        referrerTitle: String,
        referrer: String,
        isClick: Boolean = false
    ) {
        // The helper normalizes all inputs. Only a blank keywords result drops the event here, and
        // is_click is written only when the helper returns "1".
        val p = SaAnalyticsTrackProps.buildSearchClickV2Fields(
            keywords,
            perPageAmount,
            pageNo,
            contentType,
            contentId,
            contentName,
            referrerTitle,
            referrer,
            isClick
        )
        if (p.keywords.isEmpty()) return
        track(EVENT_SEARCH_CLICK) {
            put("keywords", p.keywords)
            put("per_page_amount", p.perPageAmount)
            put("page_no", p.pageNo)
            put("content_type", p.contentType)
            put("content_id", p.contentId)
            put("content_name", p.contentName)
            put("\$referrer_title", p.referrerTitle)
            put("\$referrer", p.referrer)
            if (p.isClick == "1") {
                put("is_click", "1")
            }
        }
    }

    /**
     * 地图 POI 曝光。
     */
    fun trackMapPoiExpose(poiIds: List<String>, poiStatuses: List<String>) {
        // The helper returns parallel id and status lists. An empty id list skips the event.
        val b = SaAnalyticsTrackProps.buildMapPoiExposeBatchFields(poiIds, poiStatuses)
        if (b.first.isEmpty()) return
        track(EVENT_MAP_POI_EXPOSE) {
            put("poi_id_list", JSONArray(b.first))
            put("poi_status_list", JSONArray(b.second))
        }
    }

    /**
     * 地图 POI 点击。
     */
    fun trackMapPoiClick(poiId: String?, distanceMeters: Double?) {
        val pair = SaAnalyticsTrackProps.buildMapPoiClickFields(poiId.orEmpty(), distanceMeters)
        track(EVENT_MAP_POI_CLICK) {
            put("poi_id", pair.first)
            put("distance", pair.second)
        }
    }

    /**
     * 分享事件。[sharedUser] 默认空串。
     */
    fun trackShareV2(
        referrerTitle: String,
        contentType: String,
        contentId: String?,
        contentName: String?,
        shareMethod: String,
        sharedUser: String = ""
    ) {
        // Referrer title, content type and share method are required. shared_user is always
        // written, empty when not given.
        val safeReferrerTitle = referrerTitle.trim()
        val safeContentType = contentType.trim()
        val safeShareMethod = shareMethod.trim()
        if (safeReferrerTitle.isEmpty()) return
        if (safeContentType.isEmpty()) return
        if (safeShareMethod.isEmpty()) return
        track(EVENT_SHARE_V2) {
            put("\$referrer_title", safeReferrerTitle)
            put("content_type", safeContentType)
            put("\$share_method", safeShareMethod)
            put("shared_user", sharedUser.trim())
            // putIfNotBlank writes these values untrimmed.
            putIfNotBlank("content_id", contentId)
            putIfNotBlank("content_name", contentName)
        }
    }

    /**
     * 推荐卡片分享，转为 trackShareV2 上报。
     */
    fun trackShareCardClick(
        shareChannel: String?,
        cardType: String?,
        cardId: String?,
        sharedUser: String = "",
        contentName: String? = null
    ) {
        // Empty id and name results from the helper become null, so trackShareV2 leaves them out.
        // Blank required fields make trackShareV2 drop the event.
        val safeCardType = cardType.orEmpty()
        val fields = SaAnalyticsTrackProps.buildShareV2Fields(
            referrerTitle = SaAnalyticsTrackProps.referrerTitleForLegacyCardType(safeCardType),
            analyticsCardType = safeCardType,
            analyticsCardId = cardId.orEmpty(),
            contentName = contentName.orEmpty(),
            shareChannelRaw = shareChannel.orEmpty(),
            sharedUser = sharedUser
        )
        trackShareV2(
            referrerTitle = fields.referrerTitle,
            contentType = fields.contentType,
            contentId = fields.contentId.ifEmpty { null },
            contentName = fields.contentName.ifEmpty { null },
            shareMethod = fields.shareMethod,
            sharedUser = fields.sharedUser
        )
    }

    fun trackTradeActionClick(
        orderId: String?,
        orderType: String?,
        price: Double?
    ) {
        // A null price is passed to the helper as -1.0.
        val triple = SaAnalyticsTrackProps.buildTradeActionClickFields(
            orderId.orEmpty(),
            orderType.orEmpty(),
            price ?: -1.0
        )
        track(EVENT_TRADE_ACTION_CLICK) {
            put("order_id", triple.first)
            put("order_type", triple.second)
            put("price", triple.third)
        }
    }

    fun trackAppLaunch(launchSource: String?) {
        val safeSource = SaAnalyticsTrackProps.buildAppLaunchFields(launchSource)
        track(EVENT_APP_LAUNCH) {
            put("launch_source", safeSource)
        }
    }

    fun trackPushNotificationClick(
        payloadRaw: String?,
        fallbackPushType: String? = null,
        fallbackPushId: String? = null
    ) {
        // Payload keys are tried in order, then the fallback. For example, a payload
        // {"msgId":"42"} with fallbackPushId "x" gives the push id 42.
        val payload = parsePushPayload(payloadRaw)
        val pushType = firstNotBlank(
            payload["type"],
            payload["pushType"],
            payload["msg_type"],
            fallbackPushType
        )
        val pushId = firstNotBlank(
            payload["id"],
            payload["pushId"],
            payload["msgId"],
            fallbackPushId
        )
        val pair = SaAnalyticsTrackProps.buildPushNotificationClickFields(pushType, pushId)
        track(EVENT_PUSH_NOTIFICATION_CLICK) {
            put("push_type", pair.first)
            put("push_id", pair.second)
        }
    }

    /**
     * track checks this set first. Of the events in this object, only these four pass through it.
     * page_transition, app_launch, publish, media capture, feed card expose, trade, push and map
     * POI events all stop at that check.
     */
    private val ALLOWED_V2_EVENT_NAMES = setOf(
        EVENT_PAGE_VIEW,
        EVENT_ELEMENT_CLICK_V2,
        EVENT_SEARCH_CLICK,
        EVENT_SHARE_V2
    )

    /**
     * The checks run in order: allow-list, initialized, then SDK instance. A skipped event never
     * builds its properties.
     */
    private fun track(eventName: String, propertyBuilder: JSONObject.() -> Unit) {
        if (eventName !in ALLOWED_V2_EVENT_NAMES) {
            if (analyticsConfig.debugLogEnabled) {
                Log.d(TAG, "track skipped (not in V2.0 CSV): event=$eventName")
            }
            return
        }
        if (!initialized) {
            Log.w(TAG, "track skipped: sdk not initialized, event=$eventName")
            return
        }
        val instance = sharedInstance() ?: run {
            Log.w(TAG, "track skipped: sdk instance unavailable, event=$eventName")
            return
        }
        val properties = JSONObject().apply(propertyBuilder)
        // Built only for logging. The SDK receives just eventName and properties.
        val requestPayload = JSONObject().apply {
            put("event", eventName)
            put("properties", properties)
            put("serverUrl", analyticsConfig.serverUrl)
            put("env", AppEnvironment.currentEnv.name.lowercase())
            put("loginId", currentLoginId ?: JSONObject.NULL)
        }
        if (analyticsConfig.debugLogEnabled) {
            Log.i(TAG, "Track event request:\n${requestPayload.toString(2)}")
        } else {
            Log.i(TAG, "Track event request: event=$eventName")
        }

        runCatching {
            instance.track(eventName, properties)
            // Logged once the SDK call returns without throwing.
            Log.i(TAG, "Track event success: $eventName")
        }.onFailure { throwable ->
            if (analyticsConfig.debugLogEnabled) {
                Log.w(TAG, "Failed to track event:\n${requestPayload.toString(2)}", throwable)
            } else {
                Log.w(TAG, "Failed to track event: event=$eventName", throwable)
            }
        }
    }

    /**
     * Returns null before ensureInitialized has set appContext, and when the SDK lookup throws.
     */
    private fun sharedInstance(): SensorsDataAPI? {
        val safeContext = appContext ?: return null
        return runCatching { SensorsDataAPI.sharedInstance(safeContext) }
            .onFailure { throwable ->
                Log.w(TAG, "Failed to get Sensors Analytics instance", throwable)
            }
            .getOrNull()
    }

    /**
     * Writes the value as given, untrimmed, and writes nothing for null or blank.
     */
    private fun JSONObject.putIfNotBlank(key: String, value: String?) {
        if (!value.isNullOrBlank()) {
            put(key, value)
        }
    }

    /**
     * Flattens the top-level keys of a JSON object into strings with optString. Blank, invalid or
     * non-object input gives an empty map, so the fallback values decide.
     */
    private fun parsePushPayload(raw: String?): Map<String, String> {
        val content = raw?.trim().orEmpty()
        if (content.isEmpty()) return emptyMap()
        return runCatching {
            val jsonObject = JSONObject(content)
            val map = mutableMapOf<String, String>()
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                map[key] = jsonObject.optString(key, "")
            }
            map
        }.getOrElse { emptyMap() }
    }

    /**
     * Returns the first non-blank value, untrimmed, or null when all values are null or blank.
     */
    private fun firstNotBlank(vararg values: String?): String? {
        values.forEach { value ->
            if (!value.isNullOrBlank()) {
                return value
            }
        }
        return null
    }

}
