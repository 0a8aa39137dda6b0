/*
 * Adds fixed client headers and the current session's identity to each outgoing request. The
 * customer id comes from the session's member id, or else from a stored preference. The warehouse
 * id comes only from preferences. Each optional header is set only when its value is not blank.
 */
package com.belleria.core.network.http

import com.belleria.core.common.store.AppStorageKeys
import com.belleria.core.common.store.PreferencesStore
import com.belleria.core.common.store.SessionStore
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor(
    private val sessionStore: SessionStore,
    private val preferencesStore: PreferencesStore,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val session = sessionStore.currentSession()
        // A blank or null member id falls back to the stored value, which is checked for blank
        // again below.
        val customerId = session?.memberId?.takeIf { it.isNotBlank() }
            ?: preferencesStore.getString("session." + AppStorageKeys.X_CUSTOMER_ID.key)
        val warehouseId = preferencesStore.getString("session." + AppStorageKeys.X_WAREHOUSE_ID.key)

        // header() replaces any value the caller already set under that name.
        val request = chain.request().newBuilder().apply {
            header("Content-Type", "application/json")
            header("Accept-Language", "zh-CN")
            header("source", "2")
            header("environment", "2")
            header("site", "1")

            // With no usable token, neither accessToken nor Authorization is set.
            session?.accessToken?.takeIf { it.isNotBlank() }?.let {
                header("accessToken", it)
                header("Authorization", "Bearer $it")
            }

            header("shopid", FIXED_SHOP_ID)
            customerId?.takeIf { it.isNotBlank() }?.let {
                header("X-Customer-Id", it)
            }
            warehouseId?.takeIf { it.isNotBlank() }?.let {
                header("X-Warehouse-Id", it)
            }
        }.build()

        return chain.proceed(request)
    }
}
