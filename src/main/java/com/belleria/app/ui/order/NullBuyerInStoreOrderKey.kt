/*
 * Returns null as the key for any in-store order passed in.
 */
package com.belleria.app.ui.order

private object NullBuyerInStoreOrderKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
