/*
 * Renders the product card in the order detail list and wires its two actions to the view model.
 * Choosing a product for after-sales resets form state owned by the caller, starts loading reasons
 * and eligible products, and opens the popup. Buying again submits a one-item order. A private
 * class renders after-sales records by list index.
 */
package com.belleria.app.ui.order

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.belleria.app.repo.CancelReasonOption
import com.belleria.app.repo.OrderProductItem
import com.belleria.app.repo.UploadFileResult
import com.belleria.core.network.gateway.OrderDetailGatewayItem
import com.belleria.core.network.gateway.OrderProductGatewayItem
import com.belleria.app.repo.AfterSalesItem

/**
 * 商品卡片项：售后入口清空已选数量与凭证，加载取消原因和可售后商品，
 * 重置售后表单并打开售后弹层；再次购买按该商品构造单条下单项。
 */
@Composable
internal fun LazyItemScope.AfterSalesItemContent(
  item: OrderDetailGatewayItem,
  viewModel: OrderDetailViewModel?,
  onNavigateToGoodsDetail: (String, String) -> Unit,
  selectedAfterSaleCount: SnapshotStateMap<String, Int>,
  proofFiles: MutableState<List<UploadFileResult>>,
  afterSalesStep: MutableState<Int>,
  selectedAfterSalesType: MutableState<Int?>,
  selectedAfterSalesReason: MutableState<CancelReasonOption?>,
  problemDesc: MutableState<String>,
  selectedDeliveryType: MutableState<Int?>,
  showAfterSalesPopup: MutableState<Boolean>,
) {
  // Keyed only on viewModel, so the lambda is rebuilt when the view model changes. The state
  // holders it writes belong to the caller, and each call wipes the previous selection before a
  // new after-sales flow begins.
  val onSelectProduct: (OrderProductGatewayItem) -> Unit = remember(viewModel) {
    { product: OrderProductGatewayItem ->
      selectedAfterSaleCount.clear()
      proofFiles.value = emptyList()
      viewModel?.loadCancelReasons()
      // Products without an orderProductId are looked up by productId instead.
      viewModel?.loadAfterSaleProducts(product.orderProductId ?: product.productId)
      // The form restarts at step 1, and type, reason, description and delivery type are cleared
      // so nothing carries over from an earlier product.
      afterSalesStep.value = 1
      selectedAfterSalesType.value = null
      selectedAfterSalesReason.value = null
      problemDesc.value = ""
      selectedDeliveryType.value = null
      // The popup opens last, after every field has been reset.
      showAfterSalesPopup.value = true
    }
  }
  // Missing fields fall back to defaults: text fields become empty, quantity becomes "1" and
  // deliveryType becomes 1. priceType is passed through as given.
  val onBuyAgain: (OrderProductGatewayItem) -> Unit = remember(viewModel) {
    { product: OrderProductGatewayItem ->
      viewModel?.buyAgain(
        listOf(
          OrderProductItem(
            productId = product.productId,
            skuId = product.skuId,
            skuPic = product.logo.orEmpty(),
            productName = product.name.orEmpty(),
            category = product.category.orEmpty(),
            spec = product.spec.orEmpty(),
            quantity = product.quantity ?: "1",
            price = product.refPrice.orEmpty(),
            deliveryType = product.deliveryType ?: 1,
            priceType = product.priceType
          )
        )
      )
    }
  }
  ProductCard(
    item,
    onSelectProduct,
    onBuyAgain,
    onNavigateToGoodsDetail
  )
}

/**
 * Maps a list position to an after-sales record card. The index must lie within items, or the
 * lookup throws.
 */
private class AfterSalesItemContent(
    private val items: List<AfterSalesItem>,
    private val onNavigateToAfterSalesDetail: (AfterSalesItem) -> Unit,
    private val onNavigateToGoodsDetail: (Long?, Long) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // Product ids that do not parse as Long are ignored. For example, "123" navigates with
        // (null, 123), while "abc" does nothing. The second click argument is not used.
        ReturnGoodsItemCard(
            item = item,
            onClick = { onNavigateToAfterSalesDetail(item) },
            onProductClick = { goodsId, _ -> goodsId.toLongOrNull()?.let { onNavigateToGoodsDetail(null, it) } }
        )
    }
}
