/*
 * A content-type function that returns null for every activity item.
 */
package com.belleria.feature.lumi.ui

import com.belleria.feature.lumi.data.GoPlayActivityItemDto

internal object MyActivityNullKey : (GoPlayActivityItemDto) -> Any? {
    override fun invoke(item: GoPlayActivityItemDto): Any? = null
}
