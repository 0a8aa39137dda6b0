/*
 * Keeps at most one WebView alive across UI rebuilds, keyed by the resolved H5 URL, and owns its
 * destruction. A screen calls prepareWebViewForRoute to get a view and a reuse flag,
 * markUrlCommitted once the URL is loaded, and detachKeepAlive when it leaves. The pooled view,
 * its URL key and lastCommittedResolvedUrl are cleared together whenever the view is destroyed.
 */
package com.belleria.app.ui

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import android.webkit.WebView
import androidx.lifecycle.ViewModel

private const val TAG = "AppWebViewRetainer"

/**
 * 按解析后的 H5 URL 保留同一个 WebView，供路由重建时复用。
 *
 * - URL 不变：复用实例，并从原父视图移除以便重新挂载。
 * - URL 变化：销毁旧实例并新建。
 */
internal class AppWebViewRetainerViewModel : ViewModel() {

    /**
     * Key and instance are set and cleared as a pair, so a non-null view was created for
     * pooledResolvedUrl.
     */
    private var pooledResolvedUrl: String? = null
    private var pooledWebView: WebView? = null

    /** 最近一次由 [markUrlCommitted] 记录的 URL。 */
    var lastCommittedResolvedUrl: String? = null
        private set

    /**
     * 为当前 [resolvedUrl] 准备 [WebView]；返回值中第二项表示是否为同一 URL 的复用实例（无需再 load）。
     */
    fun prepareWebViewForRoute(context: Context, resolvedUrl: String): Pair<WebView, Boolean> {
        val existing = pooledWebView
        // Exact string comparison: the same page with a different query or fragment counts as a
        // new URL and gets a fresh WebView.
        if (existing != null && pooledResolvedUrl == resolvedUrl) {
            // 从原父视图移除，便于重新挂载。
            runCatching {
                (existing.parent as? ViewGroup)?.removeView(existing)
            }
            return existing to true
        }
        if (existing != null) {
            // The old view is destroyed before replacement, and the committed URL is cleared
            // because it belonged to that view.
            runCatching { existing.destroy() }
            pooledWebView = null
            pooledResolvedUrl = null
            lastCommittedResolvedUrl = null
        }
        val next = WebView(context)
        pooledWebView = next
        pooledResolvedUrl = resolvedUrl
        return next to false
    }

    fun markUrlCommitted(resolvedUrl: String) {
        lastCommittedResolvedUrl = resolvedUrl
    }

    fun detachKeepAlive(webView: WebView) {
        // The identity check ignores any view other than the pooled one; the pooled view is only
        // unparented here, not destroyed.
        if (pooledWebView !== webView) {
            return
        }
        runCatching {
            (webView.parent as? ViewGroup)?.removeView(webView)
        }
    }

    fun destroyPooledBecauseRouteRemoved() {
        pooledWebView?.let { runCatching { it.destroy() } }
        pooledWebView = null
        pooledResolvedUrl = null
        lastCommittedResolvedUrl = null
    }

    /** 渲染进程异常后丢弃当前实例，下次 [prepareWebViewForRoute] 会按 URL 重建。 */
    fun discardAfterRenderProcessCrash(webView: WebView) {
        // Pool state is cleared only when this is the pooled view, but the given view is destroyed
        // in every case.
        if (pooledWebView === webView) {
            pooledWebView = null
            pooledResolvedUrl = null
            lastCommittedResolvedUrl = null
        }
        runCatching { webView.destroy() }
        Log.w(TAG, "discarded WebView after render process crash")
    }

    override fun onCleared() {
        // Destroys the pooled view when the ViewModel is cleared, so the WebView does not outlive
        // its owner.
        destroyPooledBecauseRouteRemoved()
    }
}
