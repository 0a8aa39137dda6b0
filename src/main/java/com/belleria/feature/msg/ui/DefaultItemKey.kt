package com.belleria.feature.msg.ui

// items 默认的 contentType：任何条目都返回 null。
object DefaultItemContentType : (Any?) -> Any? {
    /**
     * Null contentType makes every item count as the same type for reuse.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
