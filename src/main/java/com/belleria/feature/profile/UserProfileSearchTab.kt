/*
 * Two fixed tabs for profile search; declaration order sets each tab's ordinal.
 */
package com.belleria.feature.profile

enum class UserProfileSearchTab {
    SIGNALS,
    ACTIVITIES,
}
