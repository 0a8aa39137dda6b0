/*
 * Singleton holding one nullable suspend callback that takes a target type and an optional name.
 * It starts as null.
 */
package com.belleria.app.ui.lumi

/** 应用级单例，持有探测通知点击回调。 */
object LumiHomeHeroCoordinator {
    var onProbeNoticeClick: (suspend (targetType: String, targetName: String?) -> Unit)? = null
}
