/*
 * Turns a key function of index and item into a key lookup that takes only a list index.
 */
package com.belleria.app.ui.bounty

import com.belleria.app.data.model.BountyPoolAnswerItem

class ItemKeyLambda(
    private val key: (Int, Any?) -> Any,
    private val items: List<BountyPoolAnswerItem>
) : (Int) -> Any {
    override fun invoke(idx: Int): Any = key(idx, items[idx])
}
