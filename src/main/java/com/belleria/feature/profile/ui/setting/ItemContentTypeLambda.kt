package com.belleria.feature.profile.ui.setting

/** items(contentType) 专用 lambda —— 捕获 items 列表按下标查询类型 */
class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?, private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * idx must be within items; contentType receives the element, not its index.
     */
    override fun invoke(idx: Int): Any? = contentType.invoke(items[idx])
}
