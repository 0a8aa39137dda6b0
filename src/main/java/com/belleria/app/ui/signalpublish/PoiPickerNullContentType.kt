/*
 * Content type function that ignores its item and always returns null.
 */
package com.belleria.app.ui.signalpublish

private object PoiPickerNullContentType : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? = null
}
