/*
 * Shows a web page inside a Compose screen, using a WebView kept by an activity-scoped view model,
 * and connects the page to native features. The URL gets an access token appended. The AndroidView
 * factory then takes a pooled or new WebView and attaches the "nativeApp" bridge, an
 * AppWebViewClient and an AppWebChromeClient. All of them share this screen's mutable states:
 * loading flag, progress, current URL, and pending file, permission and geolocation callbacks. The
 * activity-result launchers declared here complete those pending callbacks. Address-picker results
 * come back through the nav entry's saved state and reach the page through JavaScript.
 * Online-activity pages get native back and share chrome, and safe-area insets are pushed to every
 * page as CSS variables.
 */
package com.belleria.app.ui

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.belleria.app.AppGraph
import com.belleria.app.analytics.DetailEntryAnalytics
import com.belleria.core.common.store.AppStorageKeys
import com.belleria.core.ui.components.NcPermissionNotice
import com.belleria.core.ui.components.NcPermissionNoticeDialog
import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.core.ui.components.UniversalShareSheet
import com.belleria.core.ui.share.SharePosterMeta
import com.belleria.core.ui.share.SharePosterTemplate
import com.belleria.feature.lumi.onlineactivity.OnlineActivityItem
import com.belleria.feature.lumi.onlineactivity.util.ActivityTimeRangeFormatter
import com.belleria.feature.msg.share.ImShareSendFeedback
import com.belleria.feature.msg.share.PendingImShareCard
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject

private const val TAG = "AppWebViewScreen"
/**
 * Upper bound passed to PickMultipleVisualMedia when the page's file input allows several images.
 */
private const val WEB_IMAGE_PICKER_MAX_ITEMS = 20
private const val WEB_VIEW_ALBUM_NAME = "BelleRia"
/**
 * Each entry schedules one independent read-and-inject pass. Later passes read the insets again,
 * so a value that settles after layout still reaches the page.
 */
private val SAFE_AREA_INJECT_DELAYS_MS = longArrayOf(0L, 120L, 320L, 800L)
/**
 * A single worker thread, so tasks submitted to it run one at a time in submission order.
 */
internal val webViewImageSaveExecutor: ExecutorService = Executors.newSingleThreadExecutor()
/**
 * Matched exactly against lower-cased accept tokens. A bare "png" without the dot does not match.
 */
private val WEB_IMAGE_ACCEPT_EXTENSIONS = setOf(
    ".jpg", ".jpeg", ".png", ".webp", ".gif", ".bmp", ".heic", ".heif", ".avif",
)

/**
 * Grants every resource the page asked for in one call. If grant throws, the request is denied
 * instead, and a failure of deny itself is swallowed.
 */
internal fun grantWebPermissionOrDeny(request: PermissionRequest) {
    val resources = request.resources
    runCatching { request.grant(resources) }
        .onFailure { e ->
            Log.w(TAG, "onPermissionRequest: grant failed", e)
            runCatching { request.deny() }
        }
}

/**
 * Inset still to be applied after part of it is already covered. For example, total 80 and
 * consumed 30 gives 50, while consumed 100 gives 0 rather than -20.
 */
fun resolveUnconsumedInset(totalInset: Int, consumedInset: Int): Int =
    (totalInset - consumedInset).coerceAtLeast(0)

/**
 * Divides device pixels by display density so the page gets CSS pixels. For example, 84 px at
 * density 2.625 gives 32. A non-positive density returns the input unchanged instead of dividing
 * by zero.
 */
fun convertSystemInsetPxToCssPx(systemInsetPx: Int, density: Float): Int =
    if (density > 0f) (systemInsetPx / density).roundToInt() else systemInsetPx

/**
 * Answers each pending WebView request negatively and clears it, so the page is not left waiting
 * after the view is released. The file chooser receives null (a cancel), the permission request is
 * denied, and geolocation is refused without being retained.
 */
internal fun clearAppWebViewPendingState(
    pendingFilePathCallback: MutableState<ValueCallback<Array<Uri>>?>,
    pendingWebPermissionRequest: MutableState<PermissionRequest?>,
    pendingGeolocationPermission: MutableState<Pair<String, GeolocationPermissions.Callback>?>,
) {
    pendingFilePathCallback.value?.onReceiveValue(null)
    pendingFilePathCallback.value = null
    pendingWebPermissionRequest.value?.deny()
    pendingWebPermissionRequest.value = null
    // Only the geolocation callback is wrapped in runCatching; an exception from the other two
    // propagates to the caller.
    pendingGeolocationPermission.value?.let { (origin, callback) ->
        runCatching { callback.invoke(origin, false, false) }
    }
    pendingGeolocationPermission.value = null
}

/**
 * Reads and clears the stored callback before invoking it. A second delivery for the same request
 * then finds null and does nothing, so each stored callback is called at most once.
 */
private fun deliverFileChooserResult(
    pendingFilePathCallback: MutableState<ValueCallback<Array<Uri>>?>,
    uris: Array<Uri>?,
) {
    val callback = pendingFilePathCallback.value
    pendingFilePathCallback.value = null
    callback?.onReceiveValue(uris)
}

/** Splits every accept type on commas and returns the non-empty trimmed tokens. */
private fun WebChromeClient.FileChooserParams.flattenAcceptTokens(): List<String> =
    acceptTypes.asSequence()
        .flatMap { it.split(',').asSequence() }
        .map { it.trim() }
        .filter { it.isNotEmpty() }
        .toList()

private fun isImageAcceptToken(token: String): Boolean {
    val normalized = token.trim().lowercase(Locale.ROOT)
    if (normalized.isEmpty()) return true
    if (normalized.startsWith("image/")) return true
    return WEB_IMAGE_ACCEPT_EXTENSIONS.contains(normalized)
}

internal fun WebChromeClient.FileChooserParams.isImageOnlySelection(): Boolean {
    val tokens = flattenAcceptTokens()
    if (tokens.isEmpty()) return false
    return tokens.all { isImageAcceptToken(it) }
}

/**
 * True only for MODE_OPEN_MULTIPLE; every other chooser mode is treated as a single selection.
 */
internal fun WebChromeClient.FileChooserParams.allowsMultipleSelection(): Boolean =
    mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE

/**
 * Full-screen web page for one navigation entry. The callbacks let the page's bridge go back, open
 * login, open another URL with a request id, relaunch, and report that a share card was handed to
 * the contact picker.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun AppWebViewScreen(
    url: String,
    accessToken: String,
    navBackStackEntry: NavBackStackEntry,
    pageTitle: String = "",
    onNavigateBack: () -> Unit,
    onNavigateToLogin: () -> Unit,
    onNavigateToUrl: (String, String) -> Unit,
    onRelaunch: () -> Unit,
    onShareCardSent: () -> Unit = {},
    modifier: Modifier = Modifier.fillMaxSize(),
) {
    // The application context is handed to audio preparation and the chrome client because they
    // can outlive this composition.
    val applicationContext = LocalContext.current.applicationContext
    val context = LocalContext.current
    // The composition's context must be a ComponentActivity; the cast throws otherwise.
    val activity = LocalContext.current as ComponentActivity
    // Scoped to the activity rather than to the nav entry, so the pooled WebView survives this
    // composition. Removing the route is handled explicitly by the lifecycle observer below.
    val webViewModel: AppWebViewRetainerViewModel =
        viewModel(viewModelStoreOwner = activity)
    // The factory and bridge lambdas are created once per WebView. Reading these holders lets them
    // call whatever callbacks the latest composition passed.
    val onNavigateBackState = rememberUpdatedState(onNavigateBack)
    val onNavigateToLoginState = rememberUpdatedState(onNavigateToLogin)
    val onNavigateToUrlState = rememberUpdatedState(onNavigateToUrl)
    val onRelaunchState = rememberUpdatedState(onRelaunch)

    // Recomputed only when url changes. The session store's token wins, and the parameter is used
    // only when the stored token is missing or blank.
    val resolvedUrl = remember(url) {
        val tokenFromStore = AppGraph.sessionStore.currentSession()
            ?.accessToken
            ?.trim()
            .orEmpty()
        val accessTokenForWeb = tokenFromStore.ifBlank { accessToken.trim() }
        appendAccessToken(url, accessTokenForWeb)
    }

    // Destroys the pooled WebView when this back-stack entry reaches ON_DESTROY, meaning the route
    // was popped. Ordinary leaving of the composition only detaches the view, in onRelease.
    DisposableEffect(navBackStackEntry) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                webViewModel.destroyPooledBecauseRouteRemoved()
            }
        }
        navBackStackEntry.lifecycle.addObserver(observer)
        onDispose {
            navBackStackEntry.lifecycle.removeObserver(observer)
        }
    }
    // Used to run work on the main thread from bridge and client callbacks, and to delay it.
    val mainHandler = remember { Handler(Looper.getMainLooper()) }
    // Keys the WebView subtree; a new value recreates it.
    val webViewGeneration = remember { mutableIntStateOf(0) }
    val permissionNotice = remember { mutableStateOf<NcPermissionNotice?>(null) }
    // Shared with the chrome client, which stores the page's chooser callback, and with every
    // picker launcher below, which completes it.
    val fileCallback = remember { mutableStateOf<ValueCallback<Array<Uri>>?>(null) }
    val pendingWebPermission = remember { mutableStateOf<PermissionRequest?>(null) }
    // Origin and callback of a geolocation prompt, held until the location permission result
    // arrives.
    val pendingGeolocation = remember { mutableStateOf<Pair<String, GeolocationPermissions.Callback>?>(null) }
    val webViewRef = remember { mutableStateOf<WebView?>(null) }
    val isPageLoading = remember { mutableStateOf(true) }
    // Loads start at 0.06 rather than 0, so the bar is already visibly non-empty.
    val pageProgress = remember { mutableFloatStateOf(0.06f) }
    val isRealNameAuthFlow = remember(resolvedUrl) { isRealNameAuthWebUrl(resolvedUrl) }
    // The overlay starts shown for real-name pages. It is hidden by the page's ready signal, the
    // 300 ms post-finish hide or the 15 s fallback.
    val showRealNameAuthLoading = remember(resolvedUrl) { mutableStateOf(isRealNameAuthWebUrl(resolvedUrl)) }
    val progressColor = remember(resolvedUrl) {
        Color(0xFF5C8112)
    }
    val webViewBackgroundColor = remember(resolvedUrl) {
        if (isRealNameAuthWebUrl(resolvedUrl)) {
            android.graphics.Color.parseColor("#FDF2F2")
        } else {
            // 0 as an Android color int is fully transparent.
            0
        }
    }
    // Written by AppWebViewClient as the page navigates, and reset when resolvedUrl changes.
    val currentWebUrlState = remember(resolvedUrl) { mutableStateOf(resolvedUrl) }
    // Falls back to the initial URL whenever the tracked value is blank.
    val currentWebUrl = currentWebUrlState.value.ifBlank { resolvedUrl }
    val isOnlineActivityWeb = isOnlineActivityWebUrl(currentWebUrl)
    val onlineActivityId = remember(currentWebUrl) { extractOnlineActivityId(currentWebUrl) }
    var onlineActivityItem by remember { mutableStateOf<OnlineActivityItem?>(null) }
    val showOnlineActivityShare = remember { mutableStateOf(false) }
    val showOnlineActivityNativeBack = remember { mutableStateOf(true) }
    var lastTrackedDetailId by remember { mutableStateOf<String?>(null) }
    var loadedOnlineActivityId by remember { mutableStateOf<String?>(null) }
    val imShareContacts = remember { mutableStateOf<List<ShareRecentContact>>(emptyList()) }
    val session = AppGraph.sessionStore.currentSession()
    // Uses the member id when present, otherwise the user id, otherwise an empty string.
    val currentMemberId = session?.memberId?.takeIf { it.isNotBlank() } ?: session?.userId.orEmpty()
    val currentMemberCode = AppGraph.appStorage.getString(AppStorageKeys.MEMBER_CODE)
        ?.trim()
        ?.takeIf { it.isNotEmpty() }
    val currentNickName = session?.nickName
    val currentAvatar = session?.avatar?.takeIf { it.isNotBlank() }
    // The address picker screen returns its choice here as a JSON string under this saved-state
    // key.
    val selectedAddressJson by navBackStackEntry.savedStateHandle
        .getStateFlow("selected_address_json", "")
        .collectAsStateWithLifecycle()
    // Reruns when the JSON or the WebView changes. With no WebView attached it returns and leaves
    // the JSON in place, so the result is delivered once a view exists. Without a request id, the
    // JSON is discarded.
    LaunchedEffect(selectedAddressJson, webViewRef.value) {
        val selectedJson = selectedAddressJson.trim()
        if (selectedJson.isEmpty()) return@LaunchedEffect
        val requestId = navBackStackEntry.savedStateHandle.get<String>("h5_address_request_id")
            ?.trim()
            .orEmpty()
        if (requestId.isEmpty()) {
            navBackStackEntry.savedStateHandle["selected_address_json"] = ""
            return@LaunchedEffect
        }
        val webView = webViewRef.value ?: return@LaunchedEffect
        // Unparseable JSON clears both the result and the request id, so it is not retried.
        val address = runCatching { JSONObject(selectedJson) }.getOrNull()
        if (address == null) {
            navBackStackEntry.savedStateHandle["selected_address_json"] = ""
            navBackStackEntry.savedStateHandle.remove<String>("h5_address_request_id")
            return@LaunchedEffect
        }
        normalizeShippingAddressBridgeJson(address)
        val callbackScript = JSONObject().apply {
            put("requestId", requestId)
            put("success", true)
            put("address", address)
        }.toString()
        // All picker keys are cleared before the script runs. Clearing the JSON reruns this
        // effect, which then stops at the empty check, so the result is sent only once.
        navBackStackEntry.savedStateHandle["selected_address_json"] = ""
        navBackStackEntry.savedStateHandle["selected_address_id"] = ""
        navBackStackEntry.savedStateHandle["address_select_mode"] = false
        navBackStackEntry.savedStateHandle.remove<String>("address_select_current_id")
        navBackStackEntry.savedStateHandle.remove<String>("h5_address_request_id")
        // The script checks that the page defined the native object first, so a page without it
        // ignores the result.
        webView.evaluateJavascript(
            "window.__BELLERIA_NATIVE__ && window.__BELLERIA_NATIVE__.dispatchAddressSelectedResult($callbackScript);",
            null,
        )
    }

    // Leaving an online-activity page restores the native back button that such a page may have
    // hidden through the bridge.
    LaunchedEffect(isOnlineActivityWeb) {
        if (!isOnlineActivityWeb) {
            showOnlineActivityNativeBack.value = true
        }
    }
    // Loads the in-progress activity off the main thread. loadedOnlineActivityId is set only after
    // the load returns, and the tracking effect waits on it.
    LaunchedEffect(isOnlineActivityWeb, onlineActivityId) {
        if (!isOnlineActivityWeb) {
            onlineActivityItem = null
            return@LaunchedEffect
        }
        val id = onlineActivityId?.trim().orEmpty()
        if (id.isEmpty()) {
            onlineActivityItem = null
            return@LaunchedEffect
        }
        onlineActivityItem = withContext(Dispatchers.IO) {
            findInProgressOnlineActivity(id)
        }
        loadedOnlineActivityId = id
    }
    // Sends one detail-entry event per activity id. It waits until the item for that id has
    // loaded, then uses the activity title, or falls back to the trimmed page title, or null.
    LaunchedEffect(isOnlineActivityWeb, onlineActivityId, onlineActivityItem, loadedOnlineActivityId) {
        if (!isOnlineActivityWeb) {
            lastTrackedDetailId = null
            return@LaunchedEffect
        }
        val id = onlineActivityId?.trim().orEmpty()
        if (id.isEmpty() || id == lastTrackedDetailId || id != loadedOnlineActivityId) return@LaunchedEffect
        lastTrackedDetailId = id
        val item = onlineActivityItem
        val title = item?.title?.trim()?.takeIf { it.isNotEmpty() }
        if (title != null) {
            DetailEntryAnalytics.trackOnlineActivityDetailEntry(id, title)
        } else {
            DetailEntryAnalytics.trackOnlineActivityDetailEntry(
                id,
                pageTitle.trim().takeIf { it.isNotEmpty() },
            )
        }
    }
    // Recomputed on every recomposition from the loaded item, the current URL and the sharer's
    // ids. The share sheet and the share-to-contact card both use it.
    val onlineActivityPresentation = resolveOnlineActivitySharePresentation(
        activity = onlineActivityItem,
        fallbackPageUrl = currentWebUrl.orEmpty(),
        pageTitle = pageTitle,
        sharerInviteId = currentMemberCode,
        sharerMemberId = currentMemberId.takeIf { it.isNotBlank() },
    )
    // Shows the overlay again for each new WebView generation and hides it after the fallback
    // delay if nothing else did. A restart cancels the pending delay.
    LaunchedEffect(isRealNameAuthFlow, webViewGeneration.intValue) {
        if (!isRealNameAuthFlow) return@LaunchedEffect
        showRealNameAuthLoading.value = true
        delay(RealNameAuthLoadingFallbackMs)
        dismissRealNameAuthLoading(showRealNameAuthLoading)
    }

    // System back walks the WebView's history first and leaves the screen only when there is none.
    BackHandler {
        handleWebViewBack(webViewRef, onNavigateBack)
    }
    // Generic chooser. parseResult turns the activity result into a URI array, or null on cancel.
    val fileChooserLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result: ActivityResult ->
        val uris =
            WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data)
        deliverFileChooserResult(fileCallback, uris)
    }
    // Single image pick. A cancelled pick delivers null so the page's input sees a cancel.
    val pickVisualLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia(),
    ) { uri: Uri? ->
        deliverFileChooserResult(fileCallback, if (uri != null) arrayOf(uri) else null)
    }
    // An empty list is turned into null because the page expects null, not an empty array, for a
    // cancel.
    val pickMultipleLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(WEB_IMAGE_PICKER_MAX_ITEMS),
    ) { uris: List<Uri> ->
        deliverFileChooserResult(fileCallback, if (uris.isEmpty()) null else uris.toTypedArray())
    }
    // The chrome client sets this target URI before starting a capture or asking for camera
    // permission; the launchers consume and clear it.
    val cameraCaptureUri = remember { mutableStateOf<Uri?>(null) }
    // The chooser gets the captured URI only when the camera reports success and a target was set.
    val cameraCaptureLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.TakePicture(),
    ) { success: Boolean ->
        val captured = cameraCaptureUri.value
        cameraCaptureUri.value = null
        deliverFileChooserResult(
            fileCallback,
            if (success && captured != null) arrayOf(captured) else null,
        )
    }

    // Reached from the notice dialog's confirm button. A grant with a stored target starts the
    // capture. A failed launch, a missing target or a denial all cancel the chooser.
    val cameraPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        if (granted) {
            val captureUri = cameraCaptureUri.value
            if (captureUri != null) {
                runCatching {
                    cameraCaptureLauncher.launch(captureUri)
                }.onFailure { e ->
                    Log.w(TAG, "cameraCaptureLauncher.launch failed after permission grant", e)
                    cameraCaptureUri.value = null
                    deliverFileChooserResult(fileCallback, null)
                }
            } else {
                deliverFileChooserResult(fileCallback, null)
            }
        } else {
            cameraCaptureUri.value = null
            deliverFileChooserResult(fileCallback, null)
        }
    }
    // Completes the page's media request after the Android permission prompt. Only the resources
    // the page asked for must be granted. For example, an audio-only request with RECORD_AUDIO
    // granted passes even though CAMERA was never requested.
    val mediaPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { grantResults ->
        val request = pendingWebPermission.value
        pendingWebPermission.value = null
        if (request == null) return@rememberLauncherForActivityResult
        val wantsAudio = request.resources.contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE)
        val wantsVideo = request.resources.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)
        val audioOk = !wantsAudio ||
            grantResults[android.Manifest.permission.RECORD_AUDIO] == true
        val videoOk = !wantsVideo ||
            grantResults[android.Manifest.permission.CAMERA] == true
        if (audioOk && videoOk) {
            // For microphone requests, audio is prepared now and again 100 ms later, right before
            // the grant is given to the page.
            if (wantsAudio) {
                prepareGlobalAudioForWebViewMicrophone(applicationContext)
                mainHandler.postDelayed(
                    {
                        prepareGlobalAudioForWebViewMicrophone(applicationContext)
                        grantWebPermissionOrDeny(request)
                    },
                    100L,
                )
            } else {
                grantWebPermissionOrDeny(request)
            }
        } else {
            Log.w(
                TAG,
                "WebView media permission denied " +
                    "(audioGranted=$audioOk, cameraGranted=$videoOk), denying request",
            )
            runCatching { request.deny() }
        }
    }
    // Either fine or coarse location is enough to allow the origin. The answer is never retained.
    val geolocationPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { grantResults ->
        val pending = pendingGeolocation.value
        pendingGeolocation.value = null
        if (pending == null) return@rememberLauncherForActivityResult
        val allowed = grantResults[android.Manifest.permission.ACCESS_FINE_LOCATION] == true ||
            grantResults[android.Manifest.permission.ACCESS_COARSE_LOCATION] == true
        runCatching {
            pending.second.invoke(pending.first, allowed, false)
        }
    }
    // Requested through the bridge's record-audio hook. It only prepares audio on a grant; the
    // result is not passed back to the page.
    val audioPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        if (granted) {
            prepareGlobalAudioForWebViewMicrophone(applicationContext)
            mainHandler.postDelayed(
                { prepareGlobalAudioForWebViewMicrophone(applicationContext) },
                100L,
            )
        }
    }

    // Raising webViewGeneration disposes this subtree, which runs onRelease, and rebuilds it
    // through the factory with a fresh set of clients.
    key(webViewGeneration.intValue) {
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart,
        ) {
            // The factory takes a pooled or new WebView from the view model and rebinds the
            // bridge, settings and both clients to this composition's states. A reused view is not
            // reloaded. The committed URL is recorded so that update reloads only when resolvedUrl
            // later changes. onRelease clears pending requests before returning the view to the
            // pool.
            AndroidView(
                modifier = Modifier.fillMaxSize(),
                factory = { context ->
                    val (webView, restoredFromPool) = webViewModel.prepareWebViewForRoute(context, resolvedUrl)
                    webViewRef.value = webView
                    val bridge = AppWebViewBridge(
                        appContext = context.applicationContext,
                        getCurrentUrl = { webView.url ?: resolvedUrl },
                        evaluateJavascript = { script ->
                            webView.evaluateJavascript(script, null)
                        },
                        onNavigateBack = { onNavigateBackState.value() },
                        onNavigateToLogin = { onNavigateToLoginState.value() },
                        onNavigateToUrl = { targetUrl, requestId ->
                            onNavigateToUrlState.value(targetUrl, requestId.orEmpty())
                        },
                        onRelaunch = { onRelaunchState.value() },
                        onNeedRecordAudioPermission = {
                            audioPermissionLauncher.launch(android.Manifest.permission.RECORD_AUDIO)
                        },
                        onRealNameAuthPageReady = {
                            mainHandler.post {
                                // Posted so the state write happens on the main thread, whichever
                                // thread the bridge calls from.
                                dismissRealNameAuthLoading(showRealNameAuthLoading)
                            }
                        },
                        onOpenShare = {
                            if (showOnlineActivityShare.value) {
                                // The sheet is reset to hidden first, and true is set in a later
                                // main-thread message, so a page that asks again while the sheet
                                // is open gets it reopened.
                                showOnlineActivityShare.value = false
                            }
                            mainHandler.post {
                                showOnlineActivityShare.value = true
                            }
                        },
                        onSetOnlineActivityNativeBackVisible = { visible ->
                            showOnlineActivityNativeBack.value = visible
                        },
                    )
                    runCatching { webView.removeJavascriptInterface("nativeApp") }
                    webView.setBackgroundColor(webViewBackgroundColor)
                    webView.settings.javaScriptEnabled = true
                    webView.settings.domStorageEnabled = true
                    webView.settings.cacheMode = if (isRealNameAuthFlow) {
                        // Real-name pages keep the default cache policy; every other page bypasses
                        // the cache.
                        WebSettings.LOAD_DEFAULT
                    } else {
                        WebSettings.LOAD_NO_CACHE
                    }
                    webView.settings.mediaPlaybackRequiresUserGesture = false
                    webView.settings.setGeolocationEnabled(true)
                    webView.settings.setLoadsImagesAutomatically(true)
                    webView.settings.setBlockNetworkImage(false)
                    webView.settings.allowFileAccess = true
                    webView.settings.allowContentAccess = true
                    webView.settings.mixedContentMode =
                        WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                    webView.addJavascriptInterface(bridge, "nativeApp")
                    webView.webViewClient = AppWebViewClient(
                        mainHandler = mainHandler,
                        latestOnNavigateToUrl = onNavigateToUrlState,
                        currentPageUrl = currentWebUrlState,
                        isPageLoading = isPageLoading,
                        pageLoadProgress = pageProgress,
                        activity = activity,
                        isRealNameAuthUrl = isRealNameAuthFlow,
                        showRealNameLoadingOverlay = showRealNameAuthLoading,
                        pendingFilePathCallback = fileCallback,
                        pendingWebPermissionRequest = pendingWebPermission,
                        pendingGeolocationPermission = pendingGeolocation,
                        retainer = webViewModel,
                        webViewSession = webViewGeneration,
                    )
                    webView.webChromeClient = AppWebChromeClient(
                        mainHandler = mainHandler,
                        pageLoadProgress = pageProgress,
                        isPageLoading = isPageLoading,
                        context = context,
                        pendingGeolocationPermission = pendingGeolocation,
                        locationPermissionLauncher = geolocationPermissionLauncher,
                        pendingWebPermissionRequest = pendingWebPermission,
                        webPermissionLauncher = mediaPermissionLauncher,
                        hostContext = applicationContext,
                        pendingFilePathCallback = fileCallback,
                        fileChooserLauncher = fileChooserLauncher,
                        pendingCaptureUri = cameraCaptureUri,
                        cameraCaptureLauncher = cameraCaptureLauncher,
                        cameraPermissionNotice = permissionNotice,
                        multipleImagePickerLauncher = pickMultipleLauncher,
                        imagePickerLauncher = pickVisualLauncher,
                    )
                    if (!restoredFromPool) {
                        // A freshly created view loads the resolved URL from the start.
                        markPageLoadStarted(isPageLoading, pageProgress)
                        webView.loadUrl(resolvedUrl)
                    } else {
                        // A reused view already holds its page, so it is marked finished, the
                        // insets are injected again, and the page receives a page-enter event it
                        // can react to.
                        mainHandler.post {
                            markPageLoadFinished(
                                pageProgress,
                                mainHandler,
                                isPageLoading,
                                isRealNameAuthFlow,
                                showRealNameAuthLoading,
                            )
                            enqueueSafeAreaInjection(webView, mainHandler, activity)
                            webView.evaluateJavascript(
                                "window.dispatchEvent(new Event(\"belleria:page-enter\"));",
                                null,
                            )
                        }
                    }
                    webViewModel.markUrlCommitted(resolvedUrl)
                    webView
                },
                onRelease = { view ->
                    webViewRef.value = null
                    clearAppWebViewPendingState(
                        fileCallback,
                        pendingWebPermission,
                        pendingGeolocation,
                    )
                    webViewModel.detachKeepAlive(view)
                },
                update = { view ->
                    if (webViewModel.lastCommittedResolvedUrl != resolvedUrl) {
                        // update runs on recomposition. A changed resolvedUrl triggers a new load.
                        // Otherwise only the insets are pushed again, in case the window changed.
                        markPageLoadStarted(isPageLoading, pageProgress)
                        view.loadUrl(resolvedUrl)
                        webViewModel.markUrlCommitted(resolvedUrl)
                    } else {
                        enqueueSafeAreaInjection(view, mainHandler, activity)
                    }
                },
            )

            // Real-name pages use the full-screen overlay instead of the progress bar.
            if (isPageLoading.value && !isRealNameAuthFlow) {
                LinearProgressIndicator(
                    progress = { pageProgress.floatValue },
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .fillMaxWidth(),
                    color = progressColor,
                    trackColor = progressColor.copy(alpha = 0.22f),
                )
            }

            if (isRealNameAuthFlow && showRealNameAuthLoading.value) {
                RealNameAuthWebLoadingOverlay(
                    modifier = Modifier.fillMaxSize(),
                )
            }
            // The top chrome is chosen from the live page URL, so it appears and disappears as the
            // page navigates.
            if (isOnlineActivityWeb) {
                OnlineActivityWebViewTopChrome(
                    onBack = { handleWebViewBack(webViewRef, onNavigateBack) },
                    onShare = { showOnlineActivityShare.value = true },
                    showBack = showOnlineActivityNativeBack.value,
                    modifier = Modifier.align(Alignment.TopCenter),
                )
            }
            if (showOnlineActivityShare.value) {
                // Runs each time the sheet enters composition and loads up to 20 visible contacts.
                // A failed load shows an empty list.
                LaunchedEffect(Unit) {
                    imShareContacts.value = AppGraph.imShareToConversation.loadVisibleContacts(20)
                        .getOrDefault(emptyList())
                }
                // A poster is built only once the activity item has loaded; its time hint is empty
                // when the formatter returns null.
                val activityForShare = onlineActivityItem
                val onlineActivitySharePoster = activityForShare?.let { item ->
                    val desc = item.description?.trim().orEmpty()
                    val timeHint = ActivityTimeRangeFormatter.format(item.startsAt, item.endsAt).orEmpty()
                    SharePosterMeta(
                        template = SharePosterTemplate.ONLINE_ACTIVITY,
                        contentText = desc,
                        publishTimeText = timeHint,
                        articleTitle = item.title,
                    )
                }
                // Both contact callbacks are null when no activity item has loaded.
                UniversalShareSheet(
                    title = onlineActivityPresentation.title,
                    summary = onlineActivityPresentation.summary,
                    shareUrl = onlineActivityPresentation.shareUrl,
                    coverImageUrl = onlineActivityPresentation.coverImageUrl,
                    posterMeta = onlineActivitySharePoster,
                    recentContacts = imShareContacts.value,
                    allContacts = imShareContacts.value,
                    onShareToContact = activityForShare?.let { item ->
                        { contact ->
                            val card = makeOnlineActivityShareDraft(
                                activity = item,
                                shareUrl = onlineActivityPresentation.shareUrl,
                                currentMemberId = currentMemberId.takeIf { it.isNotBlank() },
                                currentUserDisplayName = currentNickName,
                                currentUserAvatarUrl = currentAvatar,
                            )
                            // A null draft means no card could be built from the item, so only a
                            // toast is shown.
                            if (card == null) {
                                Toast.makeText(context, "活动卡片生成失败", Toast.LENGTH_SHORT).show()
                            } else {
                                try {
                                    // The send result is moved to the main executor before
                                    // touching UI or state. The sheet closes only on success.
                                    AppGraph.imShareToConversation.sendCard(contact, card) { result ->
                                        ContextCompat.getMainExecutor(context).execute {
                                            result.onSuccess {
                                                ImShareSendFeedback.showSuccess()
                                                showOnlineActivityShare.value = false
                                            }.onFailure(ImShareSendFeedback::showFailure)
                                        }
                                    }
                                } catch (e: CancellationException) {
                                    // Rethrown so cancellation propagates instead of being
                                    // reported as a failed send.
                                    throw e
                                } catch (e: Throwable) {
                                    Toast.makeText(context, "发送失败", Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    },
                    onOpenContactPicker = activityForShare?.let { item ->
                        {
                            val card = makeOnlineActivityShareDraft(
                                activity = item,
                                shareUrl = onlineActivityPresentation.shareUrl,
                                currentMemberId = currentMemberId.takeIf { it.isNotBlank() },
                                currentUserDisplayName = currentNickName,
                                currentUserAvatarUrl = currentAvatar,
                            )
                            if (card == null) {
                                Toast.makeText(context, "活动卡片生成失败", Toast.LENGTH_SHORT).show()
                            } else {
                                // The card is stored for the contact picker, the sheet closes, and
                                // the caller is told so it can navigate on.
                                PendingImShareCard.prepare(card)
                                showOnlineActivityShare.value = false
                                onShareCardSent()
                            }
                        }
                    },
                    showCopyLink = true,
                    onDismiss = { showOnlineActivityShare.value = false },
                )
            }
        }
    }

    // The camera notice shown before asking for CAMERA. Dismissing it cancels the pending chooser.
    // Confirming continues in cameraPermissionLauncher.
    NcPermissionNoticeDialog(
        notice = permissionNotice.value,
        onDismiss = {
            permissionNotice.value = null
            cameraCaptureUri.value = null
            deliverFileChooserResult(fileCallback, null)
        },
        onConfirm = {
            permissionNotice.value = null
            cameraPermissionLauncher.launch(android.Manifest.permission.CAMERA)
        },
    )
}
/**
 * Longest time the real-name overlay stays up without a ready signal from the page.
 */
internal const val RealNameAuthLoadingFallbackMs = 15_000L
private fun dismissRealNameAuthLoading(showRealNameAuthLoading: MutableState<Boolean>) {
    showRealNameAuthLoading.value = false
}
/**
 * The two conditions are checked when scheduling, not when the 300 ms message runs.
 */
private fun scheduleRealNameOverlayFallbackHide(
    isRealNameAuthFlow: Boolean,
    showRealNameAuthLoading: MutableState<Boolean>,
    mainHandler: Handler,
) {
    if (!isRealNameAuthFlow || !showRealNameAuthLoading.value) return
    mainHandler.postDelayed({
        dismissRealNameAuthLoading(showRealNameAuthLoading)
    }, 300L)
}
/**
 * Resets loading to its starting state, with 0.06 as the visible minimum.
 */
internal fun markPageLoadStarted(
    isPageLoading: MutableState<Boolean>,
    pageProgress: MutableFloatState,
) {
    isPageLoading.value = true
    pageProgress.floatValue = 0.06f
}
/**
 * Maps the WebView's 0–100 value to the bar. For example, 3 becomes 0.03 and is raised to 0.06,
 * 150 is clamped to 100, and 100 gives 1.0 and ends loading.
 */
internal fun markPageLoadProgress(
    pageProgress: MutableFloatState,
    isPageLoading: MutableState<Boolean>,
    newProgress: Int,
) {
    val value = newProgress.coerceIn(0, 100)
    pageProgress.floatValue = (value / 100f).coerceAtLeast(0.06f)
    isPageLoading.value = value < 100
}
/**
 * Fills the bar and hides it 120 ms later, so the full bar is seen briefly before it disappears.
 */
internal fun markPageLoadFinished(
    pageProgress: MutableFloatState,
    mainHandler: Handler,
    isPageLoading: MutableState<Boolean>,
    isRealNameAuthFlow: Boolean,
    showRealNameAuthLoading: MutableState<Boolean>,
) {
    pageProgress.floatValue = 1f
    mainHandler.postDelayed({ isPageLoading.value = false }, 120L)
    scheduleRealNameOverlayFallbackHide(isRealNameAuthFlow, showRealNameAuthLoading, mainHandler)
}
private fun handleWebViewBack(
    webViewRef: MutableState<WebView?>,
    onNavigateBack: () -> Unit,
) {
    val webView = webViewRef.value
    if (webView?.canGoBack() == true) {
        webView.goBack()
    } else {
        onNavigateBack()
    }
}
fun appendAccessToken(url: String, accessToken: String): String {
    val token = accessToken.trim()
    if (url.isBlank() || token.isBlank()) return url
    if (Regex("[?&]accessToken=").containsMatchIn(url)) return url
    val encodedToken = Uri.encode(token)
    val fragmentIndex = url.indexOf('#')
    if (fragmentIndex >= 0) {
        val withoutFragment = url.substring(0, fragmentIndex)
        val fragment = url.substring(fragmentIndex)
        val separator = if (withoutFragment.contains("?")) "&" else "?"
        return "$withoutFragment${separator}accessToken=$encodedToken$fragment"
    }
    val separator = if (url.contains("?")) "&" else "?"
    return "$url${separator}accessToken=$encodedToken"
}
private fun resolveTargetUrl(currentUrl: String, targetUrl: String): String {
    if (targetUrl.startsWith("http://") || targetUrl.startsWith("https://")) {
        return targetUrl
    }

    val baseUrl = currentUrl.substringBefore("#")
    if (baseUrl.isBlank()) return targetUrl
    return "$baseUrl#$targetUrl"
}
/**
 * Only the app-scheme check uses the trimmed target; every other target goes on untrimmed.
 */
internal fun resolveWebViewNavigateToTargetUrl(currentUrl: String, targetUrl: String): String {
    val trimmedTargetUrl = targetUrl.trim()
    if (trimmedTargetUrl.startsWith("belleria://", ignoreCase = true)) {
        return trimmedTargetUrl
    }
    return resolveTargetUrl(currentUrl, targetUrl)
}
/**
 * Schedules one read-and-inject pass per configured delay. Each pass swallows its own failure, so
 * one failed pass does not stop the others.
 */
internal fun enqueueSafeAreaInjection(
    webView: WebView,
    mainHandler: Handler,
    activity: ComponentActivity,
) {
    SAFE_AREA_INJECT_DELAYS_MS.forEach { delayMs ->
        mainHandler.postDelayed({
            runCatching {
                val insets = readSafeAreaInsets(webView, activity)
                webView.evaluateJavascript(buildSafeAreaScript(insets), null)
            }
        }, delayMs)
    }
}
/**
 * Prefers the view's compat root insets, then the decor view's. Platform insets are the last
 * fallback, and with neither available all sides are zero.
 */
private fun readSafeAreaInsets(view: WebView, activity: ComponentActivity): WebSafeAreaInsets {
    val density = view.context.resources.displayMetrics.density
    var rootInsets = ViewCompat.getRootWindowInsets(view)
    if (rootInsets == null) {
        rootInsets = ViewCompat.getRootWindowInsets(activity.window.decorView)
    }
    val platformInsets = view.rootWindowInsets

    if (rootInsets == null && platformInsets == null) {
        return WebSafeAreaInsets(0, 0, 0, 0)
    }

    val location = IntArray(2)
    view.getLocationOnScreen(location)

    val statusTop = when {
        rootInsets != null -> rootInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        platformInsets != null -> platformInsets.systemWindowInsetTop
        else -> 0
    }
    val cutoutTop = rootInsets?.getInsets(WindowInsetsCompat.Type.displayCutout())?.top ?: 0
    // Top is the larger of status bar and cutout, minus the part the view already sits below. With
    // a 96 px bar, a view at y=96 gives 0 and a view at y=0 gives 96.
    val topRaw = resolveUnconsumedInset(
        max(statusTop, cutoutTop),
        location[1].coerceIn(0, max(statusTop, cutoutTop)),
    )
    val systemBars = rootInsets?.getInsets(WindowInsetsCompat.Type.systemBars())
    val rawRight = systemBars?.right
        ?: platformInsets?.systemWindowInsetRight
        ?: 0
    val rawBottomSystem = systemBars?.bottom
        ?: platformInsets?.systemWindowInsetBottom
        ?: 0
    val rawLeft = systemBars?.left
        ?: platformInsets?.systemWindowInsetLeft
        ?: 0
    // Bottom takes the larger of the system-bar and navigation-bar insets.
    val bottomRaw = max(
        rawBottomSystem,
        rootInsets?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0,
    )
    return WebSafeAreaInsets(
        top = convertSystemInsetPxToCssPx(topRaw, density),
        right = convertSystemInsetPxToCssPx(rawRight, density),
        bottom = convertSystemInsetPxToCssPx(bottomRaw, density),
        left = convertSystemInsetPxToCssPx(rawLeft, density),
    )
}
/**
 * Exposes the insets both as a global object and as four CSS custom properties on the root
 * element, all in CSS pixels. The values are integers, so they are written as plain numbers.
 */
private fun buildSafeAreaScript(insets: WebSafeAreaInsets): String =
    """
    (function() {
      var safeArea = { top: ${insets.top}, right: ${insets.right}, bottom: ${insets.bottom}, left: ${insets.left} };
      window.__BELLERIA_SAFE_AREA__ = safeArea;
      var rootStyle = document.documentElement && document.documentElement.style;
      if (rootStyle) {
        rootStyle.setProperty('--nc-safe-top', safeArea.top + 'px');
        rootStyle.setProperty('--nc-safe-right', safeArea.right + 'px');
        rootStyle.setProperty('--nc-safe-bottom', safeArea.bottom + 'px');
        rootStyle.setProperty('--nc-safe-left', safeArea.left + 'px');
      }
    })();
    """.trimIndent()

/**
 * Converts the address id to a Long: "12 " becomes 12, 3.7 becomes 3, and anything else becomes 0.
 * When fullAddress is blank, it is built by joining the trimmed parts with no separator. Missing
 * parts read as empty strings, and an all-empty result leaves fullAddress unset.
 */
private fun normalizeShippingAddressBridgeJson(address: JSONObject) {
    val addressId = when (val idValue = address.opt("id")) {
        is Number -> idValue.toLong()
        is String -> idValue.trim().toLongOrNull() ?: 0L
        else -> 0L
    }
    address.put("id", addressId)
    val fullAddress = address.optString("fullAddress").trim()
    if (fullAddress.isNotBlank()) return
    val composed = listOf(
        address.optString("provinceName"),
        address.optString("cityName"),
        address.optString("districtName"),
        address.optString("streetName"),
        address.optString("address"),
    ).joinToString(separator = "") { it.trim() }
    if (composed.isNotEmpty()) {
        address.put("fullAddress", composed)
    }
}

/** Native chrome over an online-activity page: back (when the page asks for it) and share. */
@Composable
private fun OnlineActivityWebViewTopChrome(
    onBack: () -> Unit,
    onShare: () -> Unit,
    showBack: Boolean,
    modifier: Modifier = Modifier,
) {
    // The row sits below the status bar, and the spacer pushes the share button to the far edge.
    Row(modifier = modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 4.dp)) {
        if (showBack) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回") }
        }
        Spacer(modifier = Modifier.weight(1f))
        IconButton(onClick = onShare) { Icon(Icons.Filled.Share, contentDescription = "分享") }
    }
}
