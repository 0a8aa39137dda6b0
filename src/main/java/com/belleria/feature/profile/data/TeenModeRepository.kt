/*
 * Wraps user-setting calls for teen mode so each returns a Result instead of throwing. Every
 * action except fetchSetting runs on the IO dispatcher through runTeenModeAction. That helper
 * turns any thrown error into a failure, using a message cleaned by normalizeTeenModePinError with
 * a fallback text chosen per action.
 */
package com.belleria.feature.profile.data

import com.belleria.core.network.api.SenseNetUserSettingDto
import com.belleria.core.network.http.toUserFacingNetworkMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object TeenModeRepository {
    suspend fun fetchSetting(): Result<SenseNetUserSettingDto> {
        // A successful but null setting becomes a failure, because mapCatching catches the error
        // thrown here.
        return UserSettingRepository.getUserSetting().mapCatching { it ?: error("加载失败") }
    }

    suspend fun enableTeenMode(password: String?): Result<Unit> = withContext(Dispatchers.IO) {
        runTeenModeAction(fallback = "开启失败") {
            UserSettingRepository.enableTeenMode(password)
        }
    }

    suspend fun disableTeenMode(password: String): Result<Unit> = withContext(Dispatchers.IO) {
        runTeenModeAction(fallback = "密码错误") {
            UserSettingRepository.disableTeenMode(password)
        }
    }

    suspend fun verifyTeenModePassword(password: String): Result<Unit> = withContext(Dispatchers.IO) {
        runTeenModeAction(fallback = "密码错误") {
            UserSettingRepository.verifyTeenModePassword(password)
        }
    }

    suspend fun changeTeenModePassword(
        oldPassword: String,
        newPassword: String
    ): Result<Unit> = withContext(Dispatchers.IO) {
        runTeenModeAction(fallback = "密码错误") {
            UserSettingRepository.changeTeenModePassword(oldPassword, newPassword)
        }
    }

    fun hasPasswordConfigured(setting: SenseNetUserSettingDto): Boolean {
        // A password made only of whitespace counts as not configured; for example "  " trims to
        // empty, so this returns false.
        return !setting.teenModePassword?.trim().isNullOrEmpty()
    }

    private suspend fun runTeenModeAction(
        fallback: String,
        block: suspend () -> Unit
    ): Result<Unit> {
        return try {
            block()
            Result.success(Unit)
        } catch (error: Throwable) {
            // The user-facing message, with the per-action fallback passed in case none can be
            // derived, is filtered again before being wrapped in a plain Exception.
            val message = normalizeTeenModePinError(
                raw = error.toUserFacingNetworkMessage(fallback),
                fallback = fallback
            )
            Result.failure(Exception(message))
        }
    }

    // Maps wrong-password messages to a fixed text and hides server-side errors behind the fallback.
    private fun normalizeTeenModePinError(raw: String, fallback: String): String {
        val message = raw.trim()
        // The wrong-password check runs first, so a message containing both this text and a
        // server-error marker still yields the fixed wrong-password text.
        if (message.contains("密码错误")) {
            return "密码错误"
        }
        if (message.contains("服务器内部") ||
            message.contains("InternalServerError", ignoreCase = true) ||
            message.contains("Internal Server Error", ignoreCase = true)
        ) {
            return fallback
        }
        // A message that is blank after trimming is replaced by the fallback.
        return message.ifEmpty { fallback }
    }
}
