package com.belleria.app.link

/**
 * User-facing texts for an unsupported route and for missing required parameters.
 */
object RouteOpenMessages {
    const val UnknownRoute = "暂不支持打开该页面"
    const val MissingParams = "缺少必要参数"
}
