/*
 * Times how long a detail page stays on screen and reports it when the page leaves composition.
 * Each composable keeps one remembered MallPageViewSession and hooks it to
 * MallPageForegroundRegistry so that foreground and background changes reach it. It starts the
 * session when the DisposableEffect enters, then unregisters and finishes the session on dispose.
 * It then sends the duration, the touch count and a one-item content JSON to
 * SensorsAnalyticsManager.trackPageViewMall. The first variant freezes the content values into the
 * effect lambda, while the second reads the latest values at dispose time.
 */
package com.belleria.app.analytics

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState

import com.belleria.core.analytics.MallContentObject
import com.belleria.core.analytics.MallPageViewSession
import com.belleria.core.analytics.mallContentObjectsJson

/**
 * 详情页 $pageview：进入页时记录 `page_url`，离开时上报驻留时长；可选 content_type / id / name。
 *
 * 需至少在副作用里固定一种取值方式：传 [contentIdAtSessionStart]，或上游使用 [MallDetailPageViewLatestStateDisposable]。
 */
@Composable
fun MallDetailPageViewSessionDisposable(
    pageName: String,
    pageUrl: String,
    contentType: String,
    key: Any?,
    contentIdAtSessionStart: String,
    contentName: String?,
    contentCategory: String? = null,
) {
    // The session is remembered without keys, so the same instance is reused across key changes
    // and each new effect calls start on it again.
    val session = remember { MallPageViewSession() }
    val cid = contentIdAtSessionStart.trim()
    // The name is trimmed, cut to 120 characters, and becomes null when blank, so "  " gives null
    // and a 200-character name keeps only its first 120.
    val cname = contentName?.trim()?.take(120)?.takeIf { it.isNotBlank() }
    val ccat = contentCategory?.trim()?.takeIf { it.isNotBlank() }
    // 同一 session 实例跨 key 复用：必须 start/finish 闭包绑定「建 DisposableEffect 时」的商品快照，
    // 否则换品关 session 的 onDispose 会写入下一页 id（异步清理 race）。
    val effect: DisposableEffectScope.() -> DisposableEffectResult =
        remember(session, cid, contentType, cname, ccat, pageName, pageUrl) {
            {
                // The remover returned here is called first in onDispose, so a session that has
                // ended stops receiving foreground callbacks.
                val remove = MallPageForegroundRegistry.register { isForeground, eventMs ->
                    session.onAppForegroundChanged(isForeground, eventMs)
                }
                session.start(System.currentTimeMillis(), true)
                onDispose {
                    remove()
                    if (session.isStarted) {
                        // With an empty id nothing is reported, and the session is left without
                        // finishDurationMs being called.
                        if (cid.isEmpty()) {
                            return@onDispose
                        }
                        val duration = session.finishDurationMs(System.currentTimeMillis())
                        // By this point cid is non-empty, so this always builds a single
                        // MallContentObject, and contentType and contentId below are never null.
                        val oc = if (cid.isNotEmpty()) {
                            listOf(MallContentObject(contentType, cid, cname, ccat))
                        } else {
                            emptyList()
                        }
                        SensorsAnalyticsManager.trackPageViewMall(
                            pageName,
                            pageUrl,
                            duration,
                            session.touchCount(),
                            mallContentObjectsJson(oc),
                            contentType = if (cid.isNotEmpty()) contentType else null,
                            contentCategory = ccat,
                            contentId = if (cid.isNotEmpty()) cid else null,
                            contentName = cname,
                        )
                    }
                }
            }
        }
    // The effect lambda is also a key, and it is rebuilt whenever any remembered value changes. A
    // new name or category, not just a new key, therefore disposes the old effect, which reports
    // with the old values, and starts a new one.
    DisposableEffect(key, effect)
}

/**
 * 同一页面内切换 [contentId] 而 key 不变的详情页：会话在整页退出时才结束，
 * 离开时按当时最新的 id/name/category 上报 [SensorsAnalyticsManager.trackPageViewMall]。
 * 上游每次重组传入读取最新值的 [contentId] / [contentName] / [contentCategory]。
 */
@Composable
fun MallDetailPageViewLatestStateDisposable(
    pageName: String,
    pageUrl: String,
    contentType: String,
    contentId: () -> String,
    contentName: () -> String?,
    contentCategory: () -> String? = { null },
) {
    val session = remember { MallPageViewSession() }
    // Holding the values in rememberUpdatedState keeps the same State objects across
    // recompositions, so the effect below is not rebuilt when the id, name or category change.
    val idState = rememberUpdatedState((contentId() ?: "").trim())
    val nameState = rememberUpdatedState(
        contentName()?.trim()?.take(120)?.takeIf { it.isNotBlank() },
    )
    val catState = rememberUpdatedState(
        contentCategory()?.trim()?.takeIf { it.isNotBlank() },
    )
    val effect: DisposableEffectScope.() -> DisposableEffectResult =
        remember(session, idState, nameState, catState, contentType, pageName, pageUrl) {
            {
                val remove = MallPageForegroundRegistry.register { isForeground, eventMs ->
                    session.onAppForegroundChanged(isForeground, eventMs)
                }
                session.start(System.currentTimeMillis(), true)
                onDispose {
                    remove()
                    // A session that is not started produces no report.
                    if (!session.isStarted) {
                        return@onDispose
                    }
                    // The session is finished before the id check, so it ends even when the id
                    // turns out empty and nothing is sent.
                    val duration = session.finishDurationMs(System.currentTimeMillis())
                    // The value is read at dispose time: if the id moved from "A1" to "B2" during
                    // the visit, the report carries "B2".
                    val id = idState.value.trim()
                    if (id.isEmpty()) {
                        return@onDispose
                    }
                    val name = nameState.value
                    val category = catState.value
                    val oc = if (id.isNotEmpty()) {
                        listOf(MallContentObject(contentType, id, name, category))
                    } else {
                        emptyList()
                    }
                    SensorsAnalyticsManager.trackPageViewMall(
                        pageName,
                        pageUrl,
                        duration,
                        session.touchCount(),
                        mallContentObjectsJson(oc),
                        contentType = if (id.isNotEmpty()) contentType else null,
                        contentCategory = category,
                        contentId = if (id.isNotEmpty()) id else null,
                        contentName = name,
                    )
                }
            }
        }
    // The effect runs once per entry into composition. It restarts only if contentType, pageName
    // or pageUrl change, because those rebuild the effect lambda used as a key.
    DisposableEffect(Unit, effect)
}
