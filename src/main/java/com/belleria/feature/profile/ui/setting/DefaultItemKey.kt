package com.belleria.feature.profile.ui.setting

/** items 的默认 lambda —— 无捕获，仅需单例，恒返回 null */
object DefaultItemKey : (Any?) -> Nothing? { override fun invoke(ignored: Any?): Nothing? = null }
