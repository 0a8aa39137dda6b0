package com.belleria.app.ui.bounty

import com.belleria.app.data.model.BountyPoolAnswerItem

/**
 * Every row of items gets the same null content type.
 */
class ItemContentTypeLambda(
    private val items: List<BountyPoolAnswerItem>
) : (Int) -> Any? {
    // Items share no content type; the lookup only checks the index.
    override fun invoke(idx: Int): Any? {
        items[idx]
        return null
    }
}
