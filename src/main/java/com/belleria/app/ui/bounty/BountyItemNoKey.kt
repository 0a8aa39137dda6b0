/*
 * A key selector that returns null for every item it is given.
 */
package com.belleria.app.ui.bounty

internal object BountyItemNoKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
