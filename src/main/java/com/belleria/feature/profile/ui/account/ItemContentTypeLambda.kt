/*
 * Adapts a per-bill content type selector to index form by looking up each bill in items.
 */
package com.belleria.feature.profile.ui.account

import com.belleria.core.network.api.BillRecordDto

class ItemContentTypeLambda(
    private val contentType: (BillRecordDto) -> Any?,
    private val items: List<BillRecordDto>,
) : (Int) -> Any?
{
    override fun invoke(index: Int): Any? = contentType(items[index])
}
