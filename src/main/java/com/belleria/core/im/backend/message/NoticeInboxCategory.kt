/*
 * Groups for the notice inbox, each holding a raw string equal to its constant name.
 */
package com.belleria.core.im.backend.message

/** 系统通知分组 */
enum class NoticeInboxCategory(val rawValue: String) {
    SYSTEM("SYSTEM"),
    ACTIVITY("ACTIVITY"),
    SOCIAL("SOCIAL");
}
