package com.belleria.app.ui.order

/**
 * items() 的默认 lambda：对任何条目都返回 null。
 */
val DefaultItemKey: (Any?) -> Any? = { _ -> null }
