/*
 * Shows a chat conversation as one lazily scrolled list: an optional empty-state item first, then
 * one item per message, then optional tail content, with a fading overlay stacked on top of the
 * list. The same messages list feeds the item keys, the per-item renderer and the overlay. The one
 * LazyListState is shared by the list and the overlay, so the overlay reads and drives the same
 * scroll position the user sees. The callbacks are handed through to the item renderer unchanged,
 * and the function keeps no state of its own.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.belleria.feature.aiChat.AiChatCheckoutCardState
import com.belleria.feature.aiChat.AiChatCheckoutPreviewTarget
import com.belleria.feature.aiChat.AiChatFlightDetailTarget
import com.belleria.feature.aiChat.AiChatMessage

/**
 * Stateless: every input comes from the caller. checkoutCardStateProvider is the only parameter
 * with a default, and that default returns null for any target.
 */
@Composable
internal fun AiChatConversationContent(
    homeHeroOverlayActive: Boolean,
    topContentGap: Dp,
    homeTopBarContentInset: Dp,
    contentLiftOffset: Dp,
    lumiListTopOverlapInset: Dp,
    homeBottomExtraInset: Dp,
    compactMode: Boolean,
    visualStyle: AiChatHomeVisualStyle,
    listModifier: Modifier,
    listStateHolder: LazyListState,
    showEmptyState: Boolean,
    messages: List<AiChatMessage>,
    conversationId: String,
    latestAssistantMessageId: String,
    onImageClick: (String) -> Unit,
    onGoodsDetailClick: (String, Int) -> Unit,
    onSignalActivityClick: (String) -> Unit,
    onSignalDetailClick: (String) -> Unit,
    onSignalPersonClick: (String) -> Unit,
    onSignalCircleClick: (String, String) -> Unit,
    onFlightDetailClick: (AiChatFlightDetailTarget) -> Unit,
    onCheckoutPreviewConfirm: (AiChatCheckoutPreviewTarget) -> Unit,
    checkoutCardStateProvider: (AiChatCheckoutPreviewTarget, Boolean) -> AiChatCheckoutCardState? = { _, _ -> null },
    onCheckoutAddressEdit: ((AiChatCheckoutPreviewTarget) -> Unit)?,
    onSelectCheckoutAddress: ((AiChatCheckoutPreviewTarget, String?) -> Unit)?,
    checkoutCardStateRefresh: Any?,
    onCheckoutRemarkEdit: ((AiChatCheckoutPreviewTarget, String) -> Unit)?,
    onCheckoutCouponSelect: ((AiChatCheckoutPreviewTarget, Long?) -> Unit)?,
    onCheckoutJiaoziToggle: ((AiChatCheckoutPreviewTarget, Boolean) -> Unit)?,
    onCheckoutOrderDetailClick: ((AiChatCheckoutPreviewTarget, AiChatCheckoutCardState?) -> Unit)?,
    onCheckoutOpenCashDesk: ((AiChatCheckoutPreviewTarget, String?) -> Unit)?,
    onCheckoutGoodsSpecOption: ((AiChatCheckoutPreviewTarget, Long, Long?) -> Unit)?,
    onCheckoutGoodsQuantityChange: ((AiChatCheckoutPreviewTarget, Int) -> Unit)?,
    onOrderCardDetailClick: (String) -> Unit,
    onTurn3RecommendClick: (String) -> Unit,
    trackMessagePresentation: Boolean,
    trackAssistantTurnStatus: Boolean,
    onMessageVisible: (String) -> Unit,
    onCopyMessage: (String) -> Unit,
    onRetryMessage: (AiChatMessage) -> Unit,
    tailContent: (@Composable () -> Unit)?,
    messageNavigatorVisible: Boolean
) {
    // The overlay is declared after the LazyColumn, so it draws above the list and is anchored at
    // the top-left of the full-size box.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // The top padding adds four insets and the bottom padding adds a fixed 16dp. For example,
        // gap 8, top bar 56, lift 0 and overlap 12 give 76dp on top, and an extra inset of 24
        // gives 40dp at the bottom. contentLiftOffset goes into both. While the hero overlay is
        // active, user scrolling is off, but code can still scroll the list through the shared
        // state.
        LazyColumn(
            modifier = listModifier,
            state = listStateHolder,
            contentPadding = PaddingValues(
                top = topContentGap + homeTopBarContentInset + contentLiftOffset + lumiListTopOverlapInset,
                bottom = 16.dp + homeBottomExtraInset + contentLiftOffset
            ),
            verticalArrangement = Arrangement.spacedBy(
                when {
                    // Compact mode is checked first, so a compact Lumi list still uses 8dp
                    // spacing.
                    compactMode -> 8.dp
                    // The Lumi spacing constant applies only when not in compact mode. Every other
                    // style falls back to 16dp.
                    visualStyle == AiChatHomeVisualStyle.Lumi -> LumiListColumnSpacingLumi
                    else -> 16.dp
                }
            ),
            userScrollEnabled = !homeHeroOverlayActive
        ) {
            // This check does not depend on messages, so the empty state can appear above messages
            // if the caller sets both. Its fixed key keeps its scroll identity stable as messages
            // arrive.
            if (showEmptyState) {
                item(key = "ai-chat-empty-state") {
                    AiChatEmptyState()
                }
            }
            // Items are keyed by message id, so ids must be unique within the list, or LazyColumn
            // rejects the duplicate keys. contentType lets compositions be reused only between
            // messages of the same kind. The AiChatConversationItem call's result serves as the
            // content lambda for each item, and the whole list is passed in as messagesSnapshot.
            items(
                items = messages,
                key = { it.id },
                contentType = { it.lazyContentType },
                itemContent = AiChatConversationItem(
                    messagesSnapshot = messages,
                    visualStyle = visualStyle,
                    conversationId = conversationId,
                    latestAssistantMessageId = latestAssistantMessageId,
                    onImageClick = onImageClick,
                    onGoodsDetailClick = onGoodsDetailClick,
                    onSignalActivityClick = onSignalActivityClick,
                    onSignalDetailClick = onSignalDetailClick,
                    onSignalPersonClick = onSignalPersonClick,
                    onSignalCircleClick = onSignalCircleClick,
                    onFlightDetailClick = onFlightDetailClick,
                    onCheckoutPreviewConfirm = onCheckoutPreviewConfirm,
                    checkoutCardStateProvider = checkoutCardStateProvider,
                    onCheckoutAddressEdit = onCheckoutAddressEdit,
                    onSelectCheckoutAddress = onSelectCheckoutAddress,
                    checkoutCardStateRefresh = checkoutCardStateRefresh,
                    onCheckoutRemarkEdit = onCheckoutRemarkEdit,
                    onCheckoutCouponSelect = onCheckoutCouponSelect,
                    onCheckoutJiaoziToggle = onCheckoutJiaoziToggle,
                    onCheckoutOrderDetailClick = onCheckoutOrderDetailClick,
                    onCheckoutOpenCashDesk = onCheckoutOpenCashDesk,
                    onCheckoutGoodsSpecOption = onCheckoutGoodsSpecOption,
                    onCheckoutGoodsQuantityChange = onCheckoutGoodsQuantityChange,
                    onOrderCardDetailClick = onOrderCardDetailClick,
                    onTurn3RecommendClick = onTurn3RecommendClick,
                    trackMessagePresentation = trackMessagePresentation,
                    trackAssistantTurnStatus = trackAssistantTurnStatus,
                    compactMode = compactMode,
                    onMessageVisible = onMessageVisible,
                    onCopyMessage = onCopyMessage,
                    onRetryMessage = onRetryMessage
                )
            )
            // The tail item always follows the last message. Its fixed key must not collide with
            // any message id.
            if (tailContent != null) {
                item(key = "ai-chat-home-decor") {
                    tailContent()
                }
            }
        }
        // Both fades last 200ms. Entry decelerates and exit accelerates.
        AnimatedVisibility(
            visible = messageNavigatorVisible,
            enter = fadeIn(animationSpec = tween(durationMillis = 200, easing = LinearOutSlowInEasing)),
            exit = fadeOut(animationSpec = tween(durationMillis = 200, easing = FastOutLinearInEasing))
        ) {
            // The overlay gets the same insets as the list except contentLiftOffset, which is not
            // passed to it.
            AiChatConversationOverlayContent(
                messages = messages,
                listStateHolder = listStateHolder,
                topContentGap = topContentGap,
                homeTopBarContentInset = homeTopBarContentInset,
                lumiListTopOverlapInset = lumiListTopOverlapInset,
                homeBottomExtraInset = homeBottomExtraInset
            )
        }
    }
}
