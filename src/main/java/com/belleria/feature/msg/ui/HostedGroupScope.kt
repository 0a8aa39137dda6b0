/*
 * Declares four group scope constants: SYSTEM, USER, CIRCLE, ACTIVITY.
 */
package com.belleria.feature.msg.ui

enum class HostedGroupScope {
    SYSTEM,
    USER,
    CIRCLE,
    ACTIVITY,
}
