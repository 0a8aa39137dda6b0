/*
 * A key function that ignores its item and always returns null.
 */
package com.belleria.feature.profile.ui.member

private object ActivateMemberItemNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
