package com.belleria.app.ui.explore

import com.belleria.feature.msg.ui.ChatAttachmentProductItem
import java.math.BigDecimal

/**
 * The product card shared from the commodity detail page: sale price with a ¥ prefix and no
 * trailing zeros ("¥38.8"), validity as the time line, the first hero image (else the video poster)
 * as cover. A trade SKU id of 0 or less is sent as no SKU.
 */
internal fun CommodityDetailUiModel.toChatAttachmentProductItem(): ChatAttachmentProductItem =
    ChatAttachmentProductItem(
        id = id,
        commodityId = id,
        skuId = tradeSkuId.takeIf { it > 0L }?.toString(),
        title = title,
        priceText = "¥" + BigDecimal.valueOf(salePrice).stripTrailingZeros().toPlainString(),
        timeText = validityText,
        imageUrl = heroImages.firstOrNull { it.isNotBlank() } ?: heroPosterUrl.orEmpty(),
    )
