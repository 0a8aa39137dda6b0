package com.belleria.app.ui

import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.util.Log
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.RenderProcessGoneDetail
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * 应用 WebView 客户端，处理页面加载和 URL 拦截。
 */
internal class AppWebViewClient(
	private val mainHandler: Handler,
	private val latestOnNavigateToUrl: State<(String, String) -> Unit>,
	private val currentPageUrl: MutableState<String>,
	private val isPageLoading: MutableState<Boolean>,
	private val pageLoadProgress: MutableFloatState,
	private val activity: ComponentActivity?,
	private val isRealNameAuthUrl: Boolean,
	private val showRealNameLoadingOverlay: MutableState<Boolean>,
	private val pendingFilePathCallback: MutableState<ValueCallback<Array<Uri>>?>,
	private val pendingWebPermissionRequest: MutableState<PermissionRequest?>,
	private val pendingGeolocationPermission: MutableState<Pair<String, GeolocationPermissions.Callback>?>,
	private val retainer: AppWebViewRetainerViewModel,
	private val webViewSession: MutableIntState
) : WebViewClient() {
	override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
		val url = request?.url?.toString().orEmpty()
		// Only the belleria scheme, matched case-insensitively, is taken over. Returning true
		// stops WebView from loading it, and every other URL loads normally.
		if (url.startsWith("belleria://", true)) {
			// Reading .value inside the posted block calls whichever callback the state holds when
			// the post runs, not the one present when this client was built; the second argument
			// is always empty here.
			mainHandler.post { latestOnNavigateToUrl.value(url, "") }
			return true
		}
		return false
	}

	@Deprecated("Deprecated in Java")
	override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
		// A null URL becomes empty, which never matches the prefix, so WebView loads it normally.
		val target = url.orEmpty()
		if (target.startsWith("belleria://", true)) {
			mainHandler.post { latestOnNavigateToUrl.value(target, "") }
			return true
		}
		return false
	}

	override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
		super.onPageStarted(view, url, favicon)
		mainHandler.post {
			markPageLoadStarted(isPageLoading, pageLoadProgress)
			// A null or blank URL keeps the last known page URL instead of clearing it.
			url?.takeIf { it.isNotBlank() }?.let { currentPageUrl.value = it }
		}
	}

	override fun onPageFinished(view: WebView?, url: String?) {
		super.onPageFinished(view, url)
		mainHandler.post {
			markPageLoadFinished(
				pageLoadProgress,
				mainHandler,
				isPageLoading,
				isRealNameAuthUrl,
				showRealNameLoadingOverlay
			)
			url?.takeIf { it.isNotBlank() }?.let { currentPageUrl.value = it }
		}
		// Safe-area injection runs only when both the view and an activity are present; otherwise
		// it is skipped without error.
		if (view != null && activity != null) enqueueSafeAreaInjection(view, mainHandler, activity)
		// The script reruns on every page finish: window.uni.postMessage is replaced each time and
		// forwards the JSON-encoded message to nativeApp, while each dispatch/wait pair is
		// installed only if missing, so existing resolvers survive. Waits default to 120000 ms
		// (authorization) and 300000 ms (address); a resolver is deleted before it runs, so a
		// duplicate or late result for the same requestId is ignored.
		view?.evaluateJavascript(
			"""
			(function() {
			  if (!window.uni) { window.uni = {}; }
			  window.uni.postMessage = function(msg) {
			    nativeApp.postMessage(JSON.stringify(msg || {}));
			  };
			  var existing = window.__BELLERIA_NATIVE__;
			  if (!existing) { existing = {}; }
			  if (!existing.dispatchWechatAuthorizeResult) {
			    var wechatResolvers = existing._wechatAuthorizeResolvers || {};
			    existing._wechatAuthorizeResolvers = wechatResolvers;
			    existing.dispatchWechatAuthorizeResult = function(result) {
			      if (!result || !result.requestId) { return; }
			      var resolver = wechatResolvers[result.requestId];
			      if (!resolver) { return; }
			      delete wechatResolvers[result.requestId];
			      resolver(result);
			    };
			    existing.waitWechatAuthorizeResult = function(requestId, timeoutMs) {
			      timeoutMs = timeoutMs || 120000;
			      return new Promise(function(resolve, reject) {
			        var timer = setTimeout(function() {
			          delete wechatResolvers[requestId];
			          reject(new Error('微信授权超时，请重试'));
			        }, timeoutMs);
			        wechatResolvers[requestId] = function(result) {
			          clearTimeout(timer);
			          if (result && result.success) {
			            resolve(result);
			            return;
			          }
			          reject(new Error((result && result.message) || '微信授权失败'));
			        };
			      });
			    };
			  }
			  if (!existing.dispatchAddressSelectedResult) {
			    var addressResolvers = existing._addressSelectedResolvers || {};
			    existing._addressSelectedResolvers = addressResolvers;
			    existing.dispatchAddressSelectedResult = function(result) {
			      if (!result || !result.requestId) { return; }
			      var resolver = addressResolvers[result.requestId];
			      if (!resolver) { return; }
			      delete addressResolvers[result.requestId];
			      resolver(result);
			    };
			    existing.waitAddressSelectedResult = function(requestId, timeoutMs) {
			      timeoutMs = timeoutMs || 300000;
			      return new Promise(function(resolve, reject) {
			        var timer = setTimeout(function() {
			          delete addressResolvers[requestId];
			          reject(new Error('选择地址超时，请重试'));
			        }, timeoutMs);
			        addressResolvers[requestId] = function(result) {
			          clearTimeout(timer);
			          if (result && result.success) {
			            resolve(result);
			            return;
			          }
			          reject(new Error((result && result.message) || '选择地址失败'));
			        };
			      });
			    };
			  }
			  window.__BELLERIA_NATIVE__ = existing;
			})();
			""".trimIndent(),
			null
		)
	}

	/**
	 * Returning true tells WebView the app handled the crash, so the app process is not killed
	 * along with the renderer.
	 */
	override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
		Log.e(
			"AppWebViewScreen",
			"WebView render process gone (didCrash=${detail.didCrash()}); recreating WebView"
		)
		mainHandler.post {
			// Pending callbacks are cleared before the view is discarded, so no file chooser or
			// permission prompt is left waiting on a dead WebView.
			clearAppWebViewPendingState(
				pendingFilePathCallback,
				pendingWebPermissionRequest,
				pendingGeolocationPermission
			)
			retainer.discardAfterRenderProcessCrash(view)
			// Incrementing the counter, for example from 3 to 4, gives every reader of
			// webViewSession a new value once the crashed view has been discarded.
			webViewSession.intValue += 1
		}
		return true
	}
}
