package com.belleria.core.common.integration

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.UUID

object WeChatManager {

    private const val TAG = "WeChatManager"

    const val DEFAULT_APP_ID = "YOUR_WECHAT_APP_ID"

    /**
     * Stays null until init gets a nonblank appId. Each request method copies it into a local
     * once, so a concurrent init cannot swap it partway through a call.
     */
    @Volatile
    private var wxApi: IWXAPI? = null

    /**
     * Lets init skip rebuilding the API for the same appId, and is the fallback appId in the
     * merchant transfer query.
     */
    @Volatile
    private var currentAppId: String? = null

    /**
     * Kept even when init returns early for a blank appId, so deep-link delivery still has a
     * context to start activities from.
     */
    @Volatile
    private var appContext: Context? = null

    /**
     * Each slot holds one callback, so calling login again before WeChat answers replaces the
     * earlier pair, and only the latest is invoked.
     */
    @Volatile
    private var pendingLoginSuccess: ((String) -> Unit)? = null

    @Volatile
    private var pendingLoginError: ((String) -> Unit)? = null

    @Volatile
    private var pendingMerchantTransferSuccess: (() -> Unit)? = null

    @Volatile
    private var pendingMerchantTransferError: ((String) -> Unit)? = null

    /**
     * Shares have no success slot; an ERR_OK reply only clears this field.
     */
    @Volatile
    private var pendingShareError: ((String) -> Unit)? = null

    fun init(context: Context, appId: String) {
        appContext = context.applicationContext
        if (appId.isBlank()) {
            Log.w(TAG, "init skipped because appId is blank")
            return
        }
        // Repeating init with the same appId is a no-op. A different appId builds and registers a
        // new API that replaces the old one.
        if (appId == currentAppId && wxApi != null) return
        val api = WXAPIFactory.createWXAPI(context.applicationContext, appId, true)
        api.registerApp(appId)
        wxApi = api
        currentAppId = appId
        Log.d(TAG, "WeChat SDK initialized: appId=$appId")
    }

    /**
     * Reports false when init has not produced an API yet.
     */
    fun isWeChatInstalled(): Boolean = wxApi?.isWXAppInstalled == true

    /**
     * The auth code arrives later through onResp and the stored onSuccess, not from this call.
     */
    fun login(
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit,
    ) {
        val api = wxApi
        if (api == null) {
            onError("微信SDK未初始化")
            return
        }
        if (!api.isWXAppInstalled) {
            onError("请检查是否已安装微信")
            return
        }

        val req = SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            state = UUID.randomUUID().toString()
        }
        // Callbacks are stored before sendReq so that a reply has something to dispatch to. If
        // sendReq is refused, they are cleared and onError runs synchronously instead.
        pendingLoginSuccess = onSuccess
        pendingLoginError = onError
        val sent = api.sendReq(req)
        if (!sent) {
            clearPendingCallbacks()
            onError("微信登录拉起失败")
        }
    }

    /** Opens WeChat's merchant transfer confirmation page. */
    fun requestMerchantTransfer(
        params: WeChatMerchantTransferParams,
        onSuccess: () -> Unit,
        onError: (String) -> Unit,
    ): Boolean {
        // Returns true only when sendReq accepted the request. Every false path has already called
        // onError, and the outcome of an accepted request comes later through onResp.
        val api = wxApi
        if (api == null) {
            onError("微信SDK未初始化")
            return false
        }
        if (!api.isWXAppInstalled) {
            onError("请安装微信后重试")
            return false
        }
        // The supported API level the SDK reports is compared with this fixed minimum, and a lower
        // value ends the call with the upgrade message.
        if (api.getWXAppSupportAPI() < 620889344) {
            onError("当前微信版本过低，请升级微信以使用该功能")
            return false
        }
        if (params.mchId.isBlank() || params.packageInfo.isBlank()) {
            onError("微信支付参数缺失")
            return false
        }

        // Builds a form-encoded query. For example, mchId "123", packageInfo "a b", a null
        // params.appId and currentAppId "wxA" give "mchId=123&package=a+b&appId=wxA".
        val query = buildString {
            append("mchId=").append(encodeMerchantTransferQueryParam(params.mchId))
            append("&package=").append(encodeMerchantTransferQueryParam(params.packageInfo))
            // A null or blank params.appId falls back to the appId passed to init. If both are
            // missing, the appId pair is left out.
            val resolvedAppId = params.appId?.takeIf { it.isNotBlank() } ?: currentAppId
            if (!resolvedAppId.isNullOrBlank()) {
                append("&appId=").append(encodeMerchantTransferQueryParam(resolvedAppId))
            }
        }
        val req = WXOpenBusinessView.Req().apply {
            businessType = "requestMerchantTransfer"
            this.query = query
        }

        pendingMerchantTransferSuccess = onSuccess
        pendingMerchantTransferError = onError
        val sent = api.sendReq(req)
        if (!sent) {
            clearPendingMerchantTransferCallbacks()
            onError("无法唤起微信确认收款，请稍后重试")
        }
        return sent
    }

    /**
     * Stores no callbacks. The mini program reply is only logged in onResp, and onError covers
     * only the synchronous failures.
     */
    fun launchMiniProgram(
        userName: String,
        path: String?,
        onError: (String) -> Unit,
    ): Boolean {
        val api = wxApi
        if (api == null) {
            onError("微信SDK未初始化")
            return false
        }
        if (!api.isWXAppInstalled) {
            onError("请安装微信后重试")
            return false
        }
        if (userName.isBlank()) {
            onError("微信支付参数缺失")
            return false
        }

        val req = WXLaunchMiniProgram.Req().apply {
            this.userName = userName
            // A null path becomes an empty string.
            this.path = path.orEmpty()
            miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        }
        val sent = api.sendReq(req)
        if (!sent) onError("无法唤起微信支付，请稍后重试")
        return sent
    }

    /**
     * Returns false when init has not run or the SDK does not recognise the intent.
     */
    fun handleIntent(intent: Intent?, handler: IWXAPIEventHandler): Boolean {
        return wxApi?.handleIntent(intent, handler) ?: false
    }

    /**
     * Handles requests from WeChat whose extInfo starts with "belleria://"
     * by re-dispatching the URI to MainActivity.
     */
    fun onReq(req: BaseReq?) {
        val ext = req.extractBelleriaExtinfo()
        if (ext == null) {
            Log.d(TAG, "onReq ignored: type=${req?.type}")
            return
        }
        Log.d(TAG, "onReq wechat-extinfo: $ext")
        deliverBelleriaDeepLink(ext)
    }

    private fun deliverBelleriaDeepLink(ext: String) {
        val context = appContext
        if (context == null) {
            Log.w(TAG, "deliverBelleriaDeepLink skipped: appContext is null")
            return
        }
        // The target is fixed to the main activity class in this app's own package, so the link is
        // not offered to other apps.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(ext)).apply {
            setClassName(context.packageName, MAIN_ACTIVITY_CLASS)
            // NEW_TASK is needed when starting from the application context;
            // CLEAR_TOP + SINGLE_TOP reuse an existing MainActivity instance.
            addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_NEW_TASK,
            )
        }
        // A failed launch is only logged; there is no caller to report it to.
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.e(TAG, "deliverBelleriaDeepLink failed", e)
        }
    }

    /**
     * Only login, share and merchant-transfer replies reach stored callbacks; mini program and
     * unknown replies are just logged.
     */
    fun onResp(resp: BaseResp?) {
        when (resp) {
            is SendAuth.Resp -> when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    // A reply with ERR_OK but a missing or blank code is still reported through
                    // the error callback.
                    val code = resp.code.orEmpty()
                    if (code.isBlank()) {
                        dispatchError("微信授权码为空")
                    } else {
                        dispatchSuccess(code)
                    }
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> dispatchError("已取消微信登录")
                BaseResp.ErrCode.ERR_AUTH_DENIED -> dispatchError("微信拒绝授权")
                else -> dispatchError(resp.errStr ?: "微信登录失败")
            }
            is SendMessageToWX.Resp -> {
                Log.d(TAG, "WeChat share finished: errCode=${resp.errCode} errStr=${resp.errStr}")
                when (resp.errCode) {
                    BaseResp.ErrCode.ERR_OK -> clearPendingShareCallbacks()
                    BaseResp.ErrCode.ERR_USER_CANCEL -> dispatchShareError("已取消微信分享")
                    BaseResp.ErrCode.ERR_SENT_FAILED ->
                        dispatchShareError("微信分享发送失败，请稍后重试")
                    BaseResp.ErrCode.ERR_UNSUPPORT ->
                        dispatchShareError("当前微信版本不支持分享")
                    BaseResp.ErrCode.ERR_BAN ->
                        dispatchShareError("微信校验失败：请检查开放平台应用签名与包名配置")
                    else -> dispatchShareError(resp.errStr ?: "微信分享失败")
                }
            }
            is WXLaunchMiniProgram.Resp -> {
                Log.d(
                    TAG,
                    "WeChat mini program finished: errCode=${resp.errCode} errStr=${resp.errStr}",
                )
            }
            is WXOpenBusinessView.Resp -> handleMerchantTransferResp(resp)
            null -> Log.d(TAG, "WeChat response was null")
            else -> Log.d(TAG, "WeChat response ignored: type=${resp.type} errCode=${resp.errCode}")
        }
    }

    fun shareToTimeline(
        title: String,
        description: String,
        url: String,
        thumbData: ByteArray? = null,
        onError: (String) -> Unit,
    ): Boolean = shareWebPage(
        scene = SendMessageToWX.Req.WXSceneTimeline,
        title = title,
        description = description,
        url = url,
        thumbData = thumbData,
        onError = onError,
    )

    fun shareToSession(
        title: String,
        description: String,
        url: String,
        thumbData: ByteArray? = null,
        onError: (String) -> Unit,
    ): Boolean = shareWebPage(
        scene = SendMessageToWX.Req.WXSceneSession,
        title = title,
        description = description,
        url = url,
        thumbData = thumbData,
        onError = onError,
    )

    private fun shareWebPage(
        scene: Int,
        title: String,
        description: String,
        url: String,
        thumbData: ByteArray?,
        onError: (String) -> Unit,
    ): Boolean {
        val api = wxApi
        if (api == null) {
            onError("微信SDK未初始化")
            return false
        }
        if (!api.isWXAppInstalled) {
            onError("请安装微信后重试")
            return false
        }
        if (url.isBlank()) {
            onError("分享链接无效")
            return false
        }

        val webpage = WXWebpageObject().apply { webpageUrl = url }
        val msg = WXMediaMessage(webpage).apply {
            this.title = title
            // Caps the description at 120 characters; a 200-character text keeps its first 120.
            this.description = description.take(120)
            // A null or empty thumbnail leaves the SDK's default thumbData untouched.
            if (thumbData != null && thumbData.isNotEmpty()) {
                this.thumbData = thumbData
            }
        }
        val req = SendMessageToWX.Req().apply {
            // A millisecond timestamp labels each request, so two shares in the same millisecond
            // get the same label.
            transaction = "webpage_${System.currentTimeMillis()}"
            message = msg
            this.scene = scene
        }

        // Only the latest share's onError is kept. It is cleared either by the reply or by a
        // refused send.
        pendingShareError = onError
        val sent = api.sendReq(req)
        if (!sent) {
            clearPendingShareCallbacks()
            onError("微信分享拉起失败")
        }
        return sent
    }

    /**
     * The callback is read, then the slots are cleared, then it runs. A callback that starts a new
     * login therefore keeps its fresh callbacks instead of having them wiped.
     */
    private fun dispatchSuccess(code: String) {
        val callback = pendingLoginSuccess
        clearPendingCallbacks()
        callback?.invoke(code)
    }

    private fun dispatchError(msg: String) {
        val callback = pendingLoginError
        clearPendingCallbacks()
        callback?.invoke(msg)
    }

    private fun clearPendingCallbacks() {
        pendingLoginSuccess = null
        pendingLoginError = null
    }

    /**
     * Without a stored callback, for example after a second reply to the same share, the message
     * only goes to the log.
     */
    private fun dispatchShareError(msg: String) {
        val callback = pendingShareError
        clearPendingShareCallbacks()
        if (callback != null) {
            callback.invoke(msg)
        } else {
            Log.w(TAG, "Share error without callback: $msg")
        }
    }

    private fun clearPendingShareCallbacks() {
        pendingShareError = null
    }

    private fun handleMerchantTransferResp(resp: WXOpenBusinessView.Resp) {
        val extMsg = resp.extMsg.orEmpty()
        // extMsg takes precedence over errCode
        when {
            // The keywords are tested in order success, cancel, fail, so an extMsg containing
            // "cancel" beats errCode ERR_OK and yields the cancel error.
            extMsg.contains("success", ignoreCase = true) -> dispatchMerchantTransferSuccess()
            extMsg.contains("cancel", ignoreCase = true) ->
                dispatchMerchantTransferError("已取消确认收款")
            extMsg.contains("fail", ignoreCase = true) ->
                dispatchMerchantTransferError("微信确认收款页面打开失败")
            // Only an extMsg without any of the three keywords, including an empty one, falls
            // through to errCode.
            resp.errCode == BaseResp.ErrCode.ERR_OK -> dispatchMerchantTransferSuccess()
            resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ->
                dispatchMerchantTransferError("已取消确认收款")
            else -> dispatchMerchantTransferError(resp.errStr ?: "微信确认收款失败")
        }
    }

    private fun dispatchMerchantTransferSuccess() {
        val callback = pendingMerchantTransferSuccess
        clearPendingMerchantTransferCallbacks()
        callback?.invoke()
    }

    private fun dispatchMerchantTransferError(msg: String) {
        val callback = pendingMerchantTransferError
        clearPendingMerchantTransferCallbacks()
        callback?.invoke(msg)
    }

    private fun clearPendingMerchantTransferCallbacks() {
        pendingMerchantTransferSuccess = null
        pendingMerchantTransferError = null
    }

    /**
     * Uses form encoding, so a space becomes "+" and "&" becomes "%26": "a b&c" encodes to
     * "a+b%26c".
     */
    private fun encodeMerchantTransferQueryParam(value: String): String =
        URLEncoder.encode(value, StandardCharsets.UTF_8.toString())

    private const val MAIN_ACTIVITY_CLASS = "com.belleria.app.MainActivity"
}
