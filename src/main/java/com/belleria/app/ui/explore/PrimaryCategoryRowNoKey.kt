package com.belleria.app.ui.explore

/** 与 `LazyRow` 的 `items` 默认 contentType 一致：恒为 null。 */
object PrimaryCategoryRowNoKey : (Any?) -> Any? {
    /**
     * Ignores the item, so every row entry shares one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
