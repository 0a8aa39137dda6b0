package com.belleria.feature.aiChat.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.belleria.feature.aiChat.AiChatCheckoutCardState
import com.belleria.feature.aiChat.AiChatCheckoutPreviewTarget
import com.belleria.feature.aiChat.AiChatContentSegment
import com.belleria.feature.aiChat.AiChatFlightDetailTarget
import com.belleria.feature.aiChat.AiChatMessage

// Content of an interleaved bubble: renders the revealed segments as a card column.
internal fun interleavedBubbleCardColumnContent(
    modifier: Modifier,
    safeRevealed: Int,
    segments: List<AiChatContentSegment>?,
    message: AiChatMessage,
    conversationId: String,
    isStreaming: Boolean,
    homeVisualStyle: AiChatHomeVisualStyle,
    syncCheckoutBindForLatestAssistant: Boolean,
    checkoutCardStateRefresh: Any,
    onGoodsDetailClick: (String, Int) -> Unit,
    onSignalActivityClick: (String) -> Unit,
    onSignalDetailClick: (String) -> Unit,
    onSignalPersonClick: (String) -> Unit,
    onSignalCircleClick: (String, String) -> Unit,
    onFlightDetailClick: (AiChatFlightDetailTarget) -> Unit,
    onCheckoutPreviewConfirm: (AiChatCheckoutPreviewTarget) -> Unit,
    checkoutCardStateProvider: (AiChatCheckoutPreviewTarget, Boolean) -> AiChatCheckoutCardState?,
    onCheckoutAddressEdit: (AiChatCheckoutPreviewTarget) -> Unit,
    onSelectCheckoutAddress: (AiChatCheckoutPreviewTarget, String) -> Unit,
    onCheckoutRemarkEdit: (AiChatCheckoutPreviewTarget, String) -> Unit,
    onCheckoutCouponSelect: (AiChatCheckoutPreviewTarget, Long) -> Unit,
    onCheckoutJiaoziToggle: (AiChatCheckoutPreviewTarget, Boolean) -> Unit,
    onCheckoutOrderDetailClick: (AiChatCheckoutPreviewTarget, AiChatCheckoutCardState) -> Unit,
    onCheckoutOpenCashDesk: (AiChatCheckoutPreviewTarget, String) -> Unit,
    onCheckoutGoodsSpecOption: (AiChatCheckoutPreviewTarget, Long, Long) -> Unit,
    onCheckoutGoodsQuantityChange: (AiChatCheckoutPreviewTarget, Int) -> Unit,
    onOrderCardDetailClick: (String) -> Unit,
    onLongPressCopy: () -> Unit,
): @Composable () -> Unit = {
    InterleavedBubbleCardColumn(
        modifier,
        safeRevealed,
        segments!!,
        message,
        conversationId,
        isStreaming,
        homeVisualStyle,
        syncCheckoutBindForLatestAssistant,
        checkoutCardStateRefresh,
        onGoodsDetailClick,
        onSignalActivityClick,
        onSignalDetailClick,
        onSignalPersonClick,
        onSignalCircleClick,
        onFlightDetailClick,
        onCheckoutPreviewConfirm,
        checkoutCardStateProvider,
        onCheckoutAddressEdit,
        onSelectCheckoutAddress,
        onCheckoutRemarkEdit,
        onCheckoutCouponSelect,
        onCheckoutJiaoziToggle,
        onCheckoutOrderDetailClick,
        onCheckoutOpenCashDesk,
        onCheckoutGoodsSpecOption,
        onCheckoutGoodsQuantityChange,
        onOrderCardDetailClick,
        onLongPressCopy,
    )
}
