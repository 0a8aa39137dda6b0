/*
 * Adapts a list of bargain rows and two navigation callbacks into something a lazy list can call
 * per index. The click handler reads the item's display status to choose a destination, then
 * passes the normalized ids, name, image and prices.
 */
package com.belleria.feature.bargain.ui.mybargain

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.belleria.core.network.api.MyBargainDto
import com.belleria.feature.bargain.BargainSessionStatus
import com.belleria.feature.bargain.asPriceDouble
import com.belleria.feature.bargain.displayStatus
import com.belleria.feature.bargain.normalizedProductId
import com.belleria.feature.bargain.normalizedSessionId
import com.belleria.feature.bargain.normalizedSkuId

// Renders one bargain row; finished or grace-period bargains open the confirm page, others the detail page
class MyBargainItemContent(
    private val items: List<Any>,
    private val onNavigateToConfirm: (String, String, String?, String?, String, Double, Double) -> Unit,
    private val onNavigateToDetail: (String, String?, String?) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The element at index must be a MyBargainDto; any other type throws ClassCastException,
        // and an out-of-range index throws IndexOutOfBoundsException.
        val item = items[index] as MyBargainDto
        return MyBargainItem(
                dto = item,
                onClick = {
                    val status = item.displayStatus()
                    when {
                        // Only these two statuses lead to confirm; every other status falls
                        // through to the detail branch.
                        status == BargainSessionStatus.Completed || status == BargainSessionStatus.GracePeriod -> {
                            // Missing session or product ids become empty strings, a missing image
                            // becomes empty, and unparsable prices become 0.0, while the sku id
                            // stays nullable.
                            onNavigateToConfirm(
                                item.normalizedSessionId() ?: "",
                                item.normalizedProductId() ?: "",
                                item.normalizedSkuId(),
                                item.productName,
                                item.productImage.orEmpty(),
                                item.originalPrice.asPriceDouble() ?: 0.0,
                                item.currentPrice.asPriceDouble() ?: 0.0
                            )
                        }
                        else -> {
                            // The detail route defaults only the session id to an empty string;
                            // product and sku ids are forwarded as null when absent.
                            onNavigateToDetail(
                                item.normalizedSessionId() ?: "",
                                item.normalizedProductId(),
                                item.normalizedSkuId()
                            )
                        }
                    }
                }
            )
    }
}
