/*
 * A key function that returns null for every item it receives.
 */
package com.belleria.feature.profile.ui.member

private object MemberDetailItemNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
