package com.belleria.app.push

import android.content.Context
import com.belleria.core.common.integration.PushManager

/**
 * Adapts the Getui SDK to PushManager.PushSdk; every call passes the application context, never
 * the caller's own.
 */
class GetuiPushSdk : PushManager.PushSdk {
    override fun preInit(context: Context) {
        com.igexin.sdk.PushManager.getInstance().preInit(context.applicationContext)
    }

    override fun initialize(context: Context) {
        com.igexin.sdk.PushManager.getInstance().initialize(context.applicationContext)
    }

    override fun getClientId(context: Context): String? {
        return com.igexin.sdk.PushManager.getInstance().getClientid(context.applicationContext)
    }
}
