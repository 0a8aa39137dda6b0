/*
 * Refreshes the home tab's IM notice badge and online-activity unread badge one after the other.
 */
package com.belleria.app.ui

import com.belleria.app.AppGraph
import com.belleria.core.im.runtime.ImEventRepository
import kotlinx.coroutines.CoroutineScope

/** 刷新首页 Tab 角标：IM 通知快照 + 线上活动未读数，两步失败各自忽略。 */
private suspend fun CoroutineScope.refreshTabHomeBadges() {
    runCatching { ImEventRepository.ensureNoticeBadgeSnapshotIfNeeded() }
    // This call still runs if the first one threw, because each call has its own runCatching.
    runCatching { AppGraph.onlineActivityRepository.refreshUnreadBadge() }
}
