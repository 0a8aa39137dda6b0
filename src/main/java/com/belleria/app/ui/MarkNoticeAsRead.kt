/*
 * Reports a notification entry as read using its notice type and id, and discards any exception
 * thrown by the call.
 */
package com.belleria.app.ui

import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType
import com.belleria.feature.lumi.notification.NotificationCenterRepository
import com.belleria.feature.lumi.notification.NotificationListEntry

// Failures are ignored.
internal suspend fun markNoticeAsRead(
    noticeType: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType,
    listEntry: NotificationListEntry,
) {
    runCatching {
        // Each call builds its own repository, and the result is dropped.
        NotificationCenterRepository().markNoticeItemRead(noticeType, listEntry.id)
    }
}
