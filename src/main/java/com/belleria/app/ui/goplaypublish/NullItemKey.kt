/*
 * Key function that ignores the item and always returns null.
 */
package com.belleria.app.ui.goplaypublish

private object NullItemKey : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
