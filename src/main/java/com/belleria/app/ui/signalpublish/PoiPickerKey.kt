/*
 * Maps an index to the key of the slot at that position.
 */
package com.belleria.app.ui.signalpublish

private class PoiPickerKey(
    private val key: (PoiPickerFixedSlot) -> Any,
    private val items: List<PoiPickerFixedSlot>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
