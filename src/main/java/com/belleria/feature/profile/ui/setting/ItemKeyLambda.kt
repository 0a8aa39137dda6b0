package com.belleria.feature.profile.ui.setting

/** items(key) 专用 lambda —— 捕获 items 列表按下标查询 key */
class ItemKeyLambda(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any? {
    /**
     * idx must be within items; key receives the element, not its index.
     */
    override fun invoke(idx: Int): Any? = key.invoke(items[idx])
}
