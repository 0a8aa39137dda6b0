/*
 * Defines constant scene id strings for the circle, activity and user group contexts.
 */
package com.belleria.core.ui.jiaozi

object JiaoziScene {
    const val IM_GROUP_CIRCLE = "im.group.circle"

    const val IM_GROUP_ACTIVITY = "im.group.activity"

    const val IM_GROUP_USER = "im.group.user"
}
