package com.belleria.app.ui.signalpublish

/** Yields a null value for every item. */
private object PoiPickerSheetNullKey : (Any?) -> Any? {
    /**
     * invoke ignores its argument, so every item maps to null.
     */
    override fun invoke(item: Any?): Any? = null
}
