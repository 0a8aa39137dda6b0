/*
 * Holds the WeChat open platform app id, iOS universal link and app URL scheme as compile-time
 * constants.
 */
package com.belleria.core.common.integration

object WeChatOpenPlatformConfig {
    const val APP_ID = "YOUR_WECHAT_APP_ID"

    const val IOS_UNIVERSAL_LINK = "https://applinks.app.example/uni-universallinks/YOUR_UNI_APP_ID/"

    const val APP_URL_SCHEME = "belleria"
}
