/*
 * A key function whose result is always null, whatever item it gets.
 */
package com.belleria.feature.profile.ui.member

private object MemberBillItemNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
