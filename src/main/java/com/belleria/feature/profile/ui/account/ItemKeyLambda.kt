/*
 * Adapts a per-bill key selector to index form by reading items at the given index.
 */
package com.belleria.feature.profile.ui.account

import com.belleria.core.network.api.BillRecordDto

class ItemKeyLambda(
    private val key: (BillRecordDto) -> Any?,
    private val items: List<BillRecordDto>,
) : (Int) -> Any?
{
    override fun invoke(index: Int): Any? = key(items[index])
}
