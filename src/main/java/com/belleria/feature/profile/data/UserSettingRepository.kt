package com.belleria.feature.profile.data

import com.belleria.core.im.runtime.auth.AuthManager
import com.belleria.core.network.AppEnvironment
import com.belleria.core.network.api.ProfileApiService
import com.belleria.core.network.api.SenseNetTeenModeChangePasswordRequest
import com.belleria.core.network.api.SenseNetTeenModePasswordRequest
import com.belleria.core.network.api.SenseNetUpdateUserSettingRequest
import com.belleria.core.network.api.SenseNetUserSettingDto
import com.belleria.core.network.http.buildNetworkMoshi
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * SenseNet 用户设置仓库（青少年模式 / 个性化设置等）。
 * 使用 senseNetBaseUrl。
 */
object UserSettingRepository {

    /**
     * Built once on first use, so the base URL and timeouts (30 s connect, 60 s read) are fixed
     * from then on; a later change to AppEnvironment.senseNetBaseUrl only takes effect after a
     * restart.
     */
    private val api: ProfileApiService by lazy {
        val baseUrl = AppEnvironment.senseNetBaseUrl
        val okHttp = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val token = AuthManager.token.value?.takeIf { it.isNotBlank() }
                // The token is read again for every request, so a login or token refresh after the
                // client was built is still picked up. A null or blank token sends the request
                // without any auth headers.
                val request = chain.request().newBuilder()
                    .apply {
                        if (!token.isNullOrBlank()) {
                            // 同时携带三种令牌请求头
                            addHeader("accessToken", token)
                            addHeader("accesstoken", token)
                            // The same token is added under the two accessToken spellings and as a
                            // Bearer Authorization value.
                            addHeader("Authorization", "Bearer $token")
                        }
                    }
                    .build()
                chain.proceed(request)
            }
            .build()
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttp)
            .addConverterFactory(MoshiConverterFactory.create(buildNetworkMoshi()))
            .build()
            .create(ProfileApiService::class.java)
    }

    /**
     * Every API call below runs this first, so with no logged-in user or no memberId it throws
     * before any request is made.
     */
    private fun requireMemberId(): Long {
        val memberId = AuthManager.user.value?.memberId
        if (memberId == null) {
            throw IllegalStateException("未登录")
        }

        return memberId
    }

    /**
     * Runs on the IO dispatcher. runCatching turns the not-logged-in exception and network or HTTP
     * errors into Result.failure instead of throwing, and the same holds for the three update
     * methods.
     */
    suspend fun getUserSetting(): Result<SenseNetUserSettingDto?> = withContext(Dispatchers.IO) {
        runCatching {
            api.getSenseNetUserSetting(memberId = requireMemberId().toString())
        }
    }

    /**
     * Only enablePersonalized is passed; the request's other fields keep their constructor
     * defaults, so each update touches just one setting.
     */
    suspend fun updateEnablePersonalized(enabled: Boolean): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            api.updateSenseNetUserSetting(
                memberId = requireMemberId().toString(),
                body = SenseNetUpdateUserSettingRequest(enablePersonalized = enabled)
            )
        }
    }

    suspend fun updateEnablePersonalizedAd(enabled: Boolean): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            api.updateSenseNetUserSetting(
                memberId = requireMemberId().toString(),
                body = SenseNetUpdateUserSettingRequest(enablePersonalizedAd = enabled)
            )
        }
    }

    /**
     * The age is passed through unchanged, with no range check here.
     */
    suspend fun updateTeenModeContentAge(age: Int): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            api.updateSenseNetUserSetting(
                memberId = requireMemberId().toString(),
                body = SenseNetUpdateUserSettingRequest(teenModeContentAge = age)
            )
        }
    }

    /**
     * 开启青少年模式：提交用户设置的密码。
     */
    suspend fun enableTeenMode(password: String?) {
        // Unlike the setting methods above, the teen-mode calls have no runCatching, so a missing
        // login or a failed request throws to the caller. A null password is sent as an empty
        // string.
        api.enableTeenMode(
            memberId = requireMemberId().toString(),
            body = SenseNetTeenModePasswordRequest(password = password ?: "")
        )
    }

    /**
     * 关闭青少年模式：校验当前密码。
     */
    suspend fun disableTeenMode(password: String) {
        api.disableTeenMode(
            memberId = requireMemberId().toString(),
            body = SenseNetTeenModePasswordRequest(password = password)
        )
    }

    /**
     * 验证青少年模式密码。
     */
    suspend fun verifyTeenModePassword(password: String) {
        api.verifyTeenModePassword(
            memberId = requireMemberId().toString(),
            body = SenseNetTeenModePasswordRequest(password = password)
        )
    }

    /**
     * 修改青少年模式密码。
     */
    suspend fun changeTeenModePassword(oldPassword: String, newPassword: String) {
        // Both passwords go in one request, and they are not compared with each other locally.
        api.changeTeenModePassword(
            memberId = requireMemberId().toString(),
            body = SenseNetTeenModeChangePasswordRequest(
                oldPassword = oldPassword,
                newPassword = newPassword
            )
        )
    }
}
