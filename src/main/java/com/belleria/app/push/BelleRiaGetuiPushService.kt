package com.belleria.app.push

import com.igexin.sdk.PushService

/**
 * Empty subclass of the Getui PushService; all its behaviour comes from the SDK.
 */
class BelleRiaGetuiPushService : PushService()
