package com.belleria.feature.profile.ui.account

/**
 * Key provider for the Jiaozi Balance statement list: passes the index and the item at that index to [key].
 */
class JiaoziStatementKey(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {

    /**
     * Out-of-range indexes throw; keys from [key] must be unique across the list.
     */
    override fun invoke(i: Int): Any = key.invoke(i, items[i])

}
