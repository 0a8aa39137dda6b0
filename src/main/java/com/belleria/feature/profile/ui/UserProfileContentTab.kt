/*
 * Lists the three profile content tabs in display order, each with its Chinese label.
 */
package com.belleria.feature.profile.ui

internal enum class UserProfileContentTab(val label: String) {
    MOMENTS("动态"),
    CIRCLES("圈子"),
    ACTIVITIES("活动")
}
