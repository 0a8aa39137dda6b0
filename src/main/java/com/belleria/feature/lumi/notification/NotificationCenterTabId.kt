/*
 * Defines the three notification-center tabs, each pairing a display label with the inbox category
 * it loads.
 */
package com.belleria.feature.lumi.notification

import com.belleria.core.im.backend.message.NoticeInboxCategory

enum class NotificationCenterTabId(
    val label: String,
    val category: NoticeInboxCategory,
) {
    System("系统", NoticeInboxCategory.SYSTEM),
    Activity("活动", NoticeInboxCategory.ACTIVITY),
    Social("社交", NoticeInboxCategory.SOCIAL),
    ;

    companion object {
        /**
         * The when is exhaustive, so adding a category stops compilation until it is mapped here.
         */
        fun fromCategory(category: NoticeInboxCategory): NotificationCenterTabId = when (category) {
            NoticeInboxCategory.SYSTEM -> System
            NoticeInboxCategory.ACTIVITY -> Activity
            NoticeInboxCategory.SOCIAL -> Social
        }
    }
}
