/*
 * A content-type function that returns null for any item.
 */
package com.belleria.app.ui.explore

internal object DefaultCouponItemContentType : (Any) -> Nothing? {
    override fun invoke(item: Any) = null
}
