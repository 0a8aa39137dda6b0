/*
 * Turns a group-profile load failure into a user message: "404" or "403" in the text gets a fixed
 * message, with 404 checked first, and any other text is cut to 80 characters.
 */
@file:JvmName("GroupProfileViewModelKt")

package com.belleria.feature.msg

private const val GROUP_PROFILE_TAG = "GroupProfileVM"

internal fun groupProfileErrorMessage(error: Throwable): String {
    val message = error.message.orEmpty()
    return when {
        message.contains("404") -> "群二维码已过期"
        message.contains("403") -> "无权限查看该群"
        message.isNotBlank() -> message.take(80)
        else -> "加载群资料失败"
    }
}
