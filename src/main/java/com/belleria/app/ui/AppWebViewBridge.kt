/*
 * Exposes native operations to H5 pages in a WebView: the page calls postMessage with a JSON
 * command, which is parsed on the calling thread and dispatched on the main thread to navigation
 * callbacks, WeChat authorization or image saving. Results return to the page only through
 * evaluateJavascript, as a call to window.__BELLERIA_NATIVE__.dispatchWechatAuthorizeResult, or to
 * the user as toasts. mainHandler is the shared route onto the main thread. Image download and
 * MediaStore writes run on webViewImageSaveExecutor and post their toasts back. Microphone calls
 * delegate to one recorder built per bridge.
 */
package com.belleria.app.ui

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.webkit.JavascriptInterface
import android.widget.Toast
import com.belleria.core.common.integration.WeChatManager
import com.belleria.core.common.utils.CryptoUtils
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * 应用 WebView 与 H5 通信桥（JavaScript 接口层）。
 *
 * @param appContext 全局 Context，用于媒体库、Toast 与麦克风准备
 * @param onNavigateBack 用户从 H5 触发「左上角返回」，对应 [postMessage] 中的 `navigateBack`
 */
internal class AppWebViewBridge(
    private val appContext: Context,
    private val getCurrentUrl: () -> String,
    private val evaluateJavascript: (String) -> Unit,
    private val onNavigateBack: () -> Unit,
    private val onNavigateToLogin: () -> Unit,
    private val onNavigateToUrl: (url: String, originId: String?) -> Unit,
    private val onRelaunch: () -> Unit,
    private val onNeedRecordAudioPermission: () -> Unit,
    private val onRealNameAuthPageReady: () -> Unit = {},
    private val onOpenShare: () -> Unit = {},
    private val onSetOnlineActivityNativeBackVisible: (Boolean) -> Unit = {},
) {

    // Single main-looper handler shared by every step that touches callbacks, Toasts or
    // evaluateJavascript, since JavascriptInterface methods are invoked on a WebView background
    // thread rather than the main thread.
    private val mainHandler = Handler(Looper.getMainLooper())
    // Built once with the bridge, so start and stop calls from the page reach the same recorder
    // instance; it receives onNeedRecordAudioPermission directly.
    private val nativeMicRecorder =
        WebViewNativeMicRecorder(appContext, mainHandler, onNeedRecordAudioPermission)

    /** 开始原生麦克风录音。 */
    @JavascriptInterface
    fun startNativeWebMicRecording(): String = nativeMicRecorder.start()

    /** 停止原生麦克风录音并返回结果。 */
    @JavascriptInterface
    fun stopNativeWebMicRecording(): String = nativeMicRecorder.stop()

    /** 在主线程为 WebView 麦克风准备全局音频状态，120ms 后再执行一次；最多等待主线程 2 秒。 */
    @JavascriptInterface
    fun prepareWebMicrophone() {
        // The latch lets the JavaScript caller block until the first preparation has run; the 120
        // ms repeat is only scheduled, not awaited.
        val latch = CountDownLatch(1)
        mainHandler.post {
            try {
                prepareGlobalAudioForWebViewMicrophone(appContext)
                mainHandler.postDelayed({
                    prepareGlobalAudioForWebViewMicrophone(appContext)
                }, 120L)
            } finally {
                // Counting down in finally releases the waiting caller even if preparation throws;
                // that exception is not caught here and surfaces on the main thread.
                latch.countDown()
            }
        }
        try {
            // On timeout the call only logs and returns, so the page may continue before
            // preparation has run.
            if (!latch.await(2, TimeUnit.SECONDS)) {
                Log.w("AppWebViewScreen", "prepareWebMicrophone: timeout waiting for main thread")
            }
        } catch (e: InterruptedException) {
            // Restores the interrupt flag that await cleared, so code further up the bridge thread
            // can still observe it.
            Thread.currentThread().interrupt()
            Log.w("AppWebViewScreen", "prepareWebMicrophone: interrupted", e)
        }
    }

    /** H5 侧调用：解析 JSON 消息（可包在 `data` 中），在主线程按 `action` 分发。 */
    @JavascriptInterface
    fun postMessage(payload: String?) {
        // Null, empty or whitespace-only payloads are ignored without parsing.
        if (payload.isNullOrBlank()) {
            return
        }
        // Malformed JSON or a non-object payload makes JSONObject throw and runCatching drops the
        // message silently; exceptions thrown later inside the posted block are not covered by it.
        runCatching {
            val json = JSONObject(payload)
            // Accepts both {data:{action:...}} and a flat {action:...}; a data field that is not
            // an object falls back to the outer object.
            val body = json.optJSONObject("data") ?: json
            // optString returns an empty string for missing keys, so a missing action matches no
            // branch and a missing url or requestId arrives as an empty string.
            val action = body.optString("action")
            val url = body.optString("url")
            val requestId = body.optString("requestId")
            // Fields are read on the bridge thread and the whole dispatch runs on the main thread;
            // actions not listed below do nothing.
            mainHandler.post {
                when (action) {
                    "navigateBack" -> onNavigateBack()
                    "wechatAuthorize" -> handleWechatAuthorize(requestId)
                    "reLaunch" -> onRelaunch()
                    "navigateToLogin" -> onNavigateToLogin()
                    "navigateTo" -> if (url.isNotBlank()) {
                        // The target is resolved against the page currently shown, and requestId
                        // is forwarded as the originId.
                        val resolved = resolveWebViewNavigateToTargetUrl(getCurrentUrl(), url)
                        onNavigateToUrl(resolved, requestId)
                    }
                    "saveImageToAlbum" -> saveImageToAlbum(url)
                    "realNameAuthPageReady" -> onRealNameAuthPageReady()
                    "openShare" -> onOpenShare()
                    "setOnlineActivityNativeBackVisible" -> {
                        // Defaults to true when visible is missing or cannot be read as a boolean.
                        val visible = body.optBoolean("visible", true)
                        onSetOnlineActivityNativeBackVisible(visible)
                    }
                }
            }
        }
    }

    // Starts a WeChat login and answers the page with the same trimmed requestId, so the page can
    // match the reply to its request.
    private fun handleWechatAuthorize(requestId: String) {
        val normalizedRequestId = requestId.trim()
        // Without a requestId there is nothing to correlate, so no login starts and nothing is
        // sent back.
        if (normalizedRequestId.isEmpty()) {
            return
        }
        WeChatManager.login(
            { authCode ->
                runCatching {
                    // The auth code is sent only after CryptoUtils.encryptByAES; if that throws,
                    // the page gets success false with the exception message or a fixed fallback
                    // text.
                    dispatchWechatAuthorizeResult(
                        requestId = normalizedRequestId,
                        success = true,
                        authCode = CryptoUtils.encryptByAES(authCode),
                    )
                }.onFailure { throwable ->
                    dispatchWechatAuthorizeResult(
                        requestId = normalizedRequestId,
                        success = false,
                        message = throwable.message ?: "微信授权失败",
                    )
                }
            },
            { error ->
                dispatchWechatAuthorizeResult(
                    requestId = normalizedRequestId,
                    success = false,
                    message = error,
                )
            },
        )
    }

    // Builds a detail object such as {requestId:r1, success:false, message:...} and passes it to
    // the page's global handler; blank authCode or message values are left out instead of being
    // sent empty.
    private fun dispatchWechatAuthorizeResult(
        requestId: String,
        success: Boolean,
        authCode: String? = null,
        message: String? = null,
    ) {
        val detail = JSONObject().apply {
            put("requestId", requestId)
            put("success", success)
            if (!authCode.isNullOrBlank()) {
                put("authCode", authCode)
            }
            if (!message.isNullOrBlank()) {
                put("message", message)
            }
        }
        val script = buildString {
            // The guard makes the script a no-op when the page has not defined
            // window.__BELLERIA_NATIVE__, instead of raising a reference error.
            append("window.__BELLERIA_NATIVE__ && ")
            append("window.__BELLERIA_NATIVE__.")
            append("dispatchWechatAuthorizeResult")
            append("(")
            // JSONObject.toString emits JSON, which is also a valid JavaScript object literal, so
            // the values arrive escaped inside the script.
            append(detail.toString())
            append(");")
        }
        // Posting keeps evaluateJavascript on the main thread whatever thread the WeChat callbacks
        // use.
        mainHandler.post {
            evaluateJavascript(script)
        }
    }

    private fun saveImageToAlbum(rawUrl: String) {
        val imageUrl = rawUrl.trim()
        // A blank URL is reported to the user at once and no task is scheduled.
        if (imageUrl.isEmpty()) {
            toast("图片地址为空")
            return
        }
        // Download, type detection and MediaStore write run as one task; any exception from them
        // ends in a logged warning and a failure toast.
        webViewImageSaveExecutor.execute {
            runCatching {
                val bytes = loadImageBytes(imageUrl)
                val mimeType = inferImageMimeType(imageUrl)
                saveImageBytesToMediaStore(bytes, mimeType)
            }.onSuccess {
                toast("图片保存成功")
            }.onFailure {
                Log.w("AppWebViewScreen", "saveImageToAlbum failed", it)
                toast("图片保存失败，请稍后重试")
            }
        }
    }

    private fun loadImageBytes(imageUrl: String): ByteArray {
        // Data URLs are decoded locally: the text after the first comma is base64 when the header
        // contains ;base64, otherwise percent-decoded text stored as UTF-8 bytes; for
        // data:image/png;base64,... the comma is at index 21.
        if (imageUrl.startsWith("data:image/", ignoreCase = true)) {
            val comma = imageUrl.indexOf(',')
            // A missing comma (indexOf returns -1) throws IllegalArgumentException, which the
            // caller's runCatching turns into the failure toast.
            require(comma > 0) { "invalid data url" }
            val meta = imageUrl.substring(0, comma)
            val data = imageUrl.substring(comma + 1)
            return if (meta.contains(";base64", ignoreCase = true)) {
                Base64.decode(data, Base64.DEFAULT)
            } else {
                Uri.decode(data).toByteArray(Charsets.UTF_8)
            }
        }
        val url = URL(imageUrl)
        // Only http and https are fetched; any other scheme is rejected before a connection is
        // opened.
        require(url.protocol.equals("http", ignoreCase = true) || url.protocol.equals("https", ignoreCase = true)) {
            "unsupported url scheme"
        }
        val connection = (url.openConnection()).apply {
            // Millisecond timeouts bound the connect at 15 s and each blocking read at 30 s.
            connectTimeout = 15_000
            readTimeout = 30_000
        }
        // The whole response is read into memory; use closes the stream even when reading fails.
        return connection.getInputStream().use { input ->
            input.readBytes()
        }
    }

    private fun inferImageMimeType(imageUrl: String): String {
        // The query is cut and case ignored, so /img/a.PNG?v=2 maps to image/png; anything not
        // png, webp or gif, including unknown extensions, becomes image/jpeg.
        val path = imageUrl.substringBefore('?').lowercase()
        return when {
            imageUrl.startsWith("data:image/png", ignoreCase = true) || path.endsWith(".png") -> "image/png"
            imageUrl.startsWith("data:image/webp", ignoreCase = true) || path.endsWith(".webp") -> "image/webp"
            imageUrl.startsWith("data:image/gif", ignoreCase = true) || path.endsWith(".gif") -> "image/gif"
            else -> "image/jpeg"
        }
    }

    private fun saveImageBytesToMediaStore(bytes: ByteArray, mimeType: String) {
        val resolver = appContext.contentResolver
        // The extension comes from the MIME type so the display name matches the declared type.
        val extension = when (mimeType) {
            "image/png" -> "png"
            "image/webp" -> "webp"
            "image/gif" -> "gif"
            else -> "jpg"
        }
        // The millisecond timestamp keeps names distinct for saves made at different moments.
        val displayName = "belleria_h5_${System.currentTimeMillis()}.$extension"
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
            put(MediaStore.Images.Media.MIME_TYPE, mimeType)
            put(MediaStore.Images.Media.SIZE, bytes.size)
            // On Android 10 and later the file goes under Pictures/BelleRia and is marked pending,
            // so it stays hidden from other apps until the bytes are written.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(
                    MediaStore.Images.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + "/BelleRia",
                )
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
        }
        // insert returns null when the provider cannot create the row; turning that into an
        // exception lets the caller report failure.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            ?: throw IllegalStateException("create media item failed")
        try {
            (resolver.openOutputStream(uri) ?: throw IllegalStateException("open output stream failed")).use { output ->
                output.write(bytes)
            }
            // Clearing IS_PENDING publishes the finished image; without it the entry would stay
            // hidden.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val done = ContentValues().apply {
                    put(MediaStore.Images.Media.IS_PENDING, 0)
                }
                resolver.update(uri, done, null, null)
            }
        } catch (throwable: Exception) {
            // A failed write deletes the half-created entry, ignoring delete errors, and rethrows
            // so the caller shows the failure toast.
            runCatching { resolver.delete(uri, null, null) }
            throw throwable
        }
    }

    private fun toast(message: String) {
        // Posted to the main thread because callers include the executor task.
        mainHandler.post {
            Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show()
        }
    }
}
