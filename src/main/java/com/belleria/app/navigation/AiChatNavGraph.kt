/*
 * Registers two Compose destinations for the assistant chat, a topic search screen and a voice
 * call screen, and adds helpers that route an assistant checkout card to its order detail or cash
 * desk. The search screen returns the chosen session id to the home tab through that entry's saved
 * state handle, then pops itself. The voice call screen connects the call UI to a goods-checkout
 * view model, turning each card action into a view model call or a navigation. It also keeps its
 * own flag for the address sheet. Before the cash desk opens for a pending card, the card's order
 * detail is loaded and stored as the checkout session's created order.
 */
package com.belleria.app.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.compose.runtime.saveable.rememberSaveable
import com.belleria.app.AppGraph
import com.belleria.app.order.CreatedOrderContext
import com.belleria.app.ui.AppRoutes
import com.belleria.app.ui.explore.AiChatCheckoutAddressSheet
import com.belleria.app.ui.order.AiChatGoodsCheckoutViewModel
import com.belleria.app.ui.order.AiChatGoodsCheckoutViewModelFactory
import com.belleria.core.network.api.ReceiverAddressData
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.aiChat.AiChatCheckoutCardState
import com.belleria.feature.aiChat.AiChatCheckoutPreviewTarget
import com.belleria.feature.aiChat.AiChatCheckoutRouteHint
import com.belleria.feature.aiChat.AiChatCheckoutTradeType
import com.belleria.feature.aiChat.AiChatFlightDetailTarget
import com.belleria.feature.aiChat.AiChatSessionSummary
import com.belleria.feature.aiChat.AiChatViewModel
import com.belleria.feature.aiChat.ui.AiTopicSearchScreen
import com.belleria.feature.aiChat.ui.VoiceCallScreen
import com.belleria.feature.airTicket.AirTicketFlightDetailContext
import com.belleria.feature.airTicket.AirTicketFlightDetailSession
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * The route scope supplies everything these destinations read from outside: the nav controller,
 * the login session (null when signed out), the shared voice call view model and the login
 * redirect helper.
 */
fun NavGraphBuilder.registerAiChatNavGraph(s: AppNavRouteScope) {
    val navController = s.navController
    val session = s.session

// The view model comes from viewModel() with a factory, so it is scoped to this back stack entry
// and is rebuilt only when the entry is recreated.
composable("aichat/search") {
                val vm: AiChatViewModel = viewModel(
                    factory = AiChatViewModel.Factory(AppGraph.aiChatRepository),
                )
                val onBack = remember(navController) {
                    {
                        navController.popBackStack()
                        Unit
                    }
                }
                // The remember keys are the composable's receiver scope and the controller, so the
                // lambda is rebuilt only when one of them changes.
                val onSessionSelected = remember(this, navController) {
                    { summary: AiChatSessionSummary ->
                        runCatching {
                            // getBackStackEntry throws when "tab/home" is not on the back stack,
                            // and runCatching turns that into null. In that case the id is dropped
                            // but the pop still happens. The id is written before the pop so it is
                            // already in the home entry's saved state when that entry resumes.
                            navController.getBackStackEntry("tab/home")
                        }.getOrNull()?.savedStateHandle?.set("ai_chat_open_session_id", summary.sessionId)
                        navController.popBackStack()
                        Unit
                    }
                }
                AiTopicSearchScreen(
                    viewModel = vm,
                    onBack = onBack,
                    onSessionSelected = onSessionSelected,
                )
            }
            // Both view models are scoped to this entry, while the voice call view model comes
            // from the route scope and outlives this destination.
            composable("aichat/voice") {
                val vm: AiChatViewModel = viewModel(
                    factory = AiChatViewModel.Factory(AppGraph.aiChatRepository),
                )
                val checkoutVm: AiChatGoodsCheckoutViewModel = viewModel(
                    factory = AiChatGoodsCheckoutViewModelFactory(
                        repository = AppGraph.orderRepository,
                        cartRepository = AppGraph.cartRepository,
                        goodsRepository = AppGraph.goodsRepository,
                        addressRepository = AppGraph.addressRepository,
                        profileRepository = AppGraph.profileRepository,
                        checkoutSession = AppGraph.orderCheckoutSession,
                        localStore = AppGraph.aiChatCheckoutLocalStore,
                    ),
                )
                // 作用：整单级地址选择面板开关，只在语音通话页内部生效。
                var showCheckoutAddressSheet by rememberSaveable { mutableStateOf(false) }
                // collectAsStateWithLifecycle collects only while the entry is at least STARTED,
                // so card updates pause while the screen is in the background.
                val checkoutCardState by checkoutVm.cardState.collectAsStateWithLifecycle()
                val historicalCheckoutCardStates by checkoutVm.historicalCardStates.collectAsStateWithLifecycle()
                val aiChatState by vm.uiState.collectAsStateWithLifecycle()
                val scope = rememberCoroutineScope()
                val voiceCallVm = s.voiceCallViewModel
                val convId = aiChatState.conversationID
                // Keying the effect on conversationID cancels the running block and launches a new
                // one whenever the conversation changes, so the voice call view model is handed
                // vm.uiState again for each conversation.
                LaunchedEffect(convId) {
                    voiceCallVm.collectVoiceCallState(vm.uiState)
                }
                // The Box stacks the address sheet after VoiceCallScreen, so the sheet draws above
                // the call UI.
                Box(modifier = Modifier.fillMaxSize()) {
                VoiceCallScreen(
                    viewModel = voiceCallVm,
                    onBack = remember(navController) { { navController.popBackStack(); Unit } },
                    onFlightDetailRequested = remember(navController) {
                        { target: AiChatFlightDetailTarget ->
                            AirTicketFlightDetailSession.set(
                                AirTicketFlightDetailContext(
                                    flightNo = target.flightNo,
                                    airlineCode = target.airlineCode,
                                    airlineName = target.airlineName.orEmpty(),
                                    departureCityName = target.departureCityName,
                                    arrivalCityName = target.arrivalCityName,
                                    departureDate = target.departureDate,
                                    departureTime = target.departureTime.orEmpty(),
                                    arrivalTime = target.arrivalTime.orEmpty(),
                                    departureAirport = target.departureAirport.orEmpty(),
                                    departureTerm = target.departureTerm.orEmpty(),
                                    arrivalAirport = target.arrivalAirport.orEmpty(),
                                    arrivalTerm = target.arrivalTerm.orEmpty(),
                                    duration = target.duration.orEmpty(),
                                    listLowestPriceYuan = target.listFareYuan?.toDouble() ?: 0.0,
                                ),
                            )
                            // The route carries no arguments, so the flight is passed through
                            // AirTicketFlightDetailSession, which is set just before navigating.
                            // Missing optional fields become empty strings and a null list fare
                            // becomes 0.0.
                            navController.navigate("airticket/detail")
                        }
                    },
                    onProductCardRequested = remember(navController) {
                        { productId: String, channel: Int? ->
                            navigateFromAiChatProductCard(
                                navController = navController,
                                goodsId = productId,
                                sourceType = channel,
                            )
                        }
                    },
                    onOrderRequested = remember(navController) {
                        { orderId: String ->
                            navController.navigate(AppRoutes.airTicketOrderDetail(orderId))
                        }
                    },
                    onActivityRequested = remember(navController) {
                        { activityId: String -> navController.navigate(AppRoutes.goPlayDetail(activityId)) }
                    },
                    onSignalRequested = remember(navController) {
                        { signalId: String -> navController.navigate(AppRoutes.signalDetail(signalId)) }
                    },
                    onMemberRequested = remember(navController) {
                        { memberId: String -> navController.navigate(AppRoutes.userProfile(memberId)) }
                    },
                    onCircleRequested = remember(navController) {
                        { circleId: String, circleName: String ->
                            navController.navigate(
                                AppRoutes.msgCircleDetail(circleId, circleName.ifBlank { "圈子" }),
                            )
                        }
                    },
                    peekCheckoutCardState = remember(checkoutVm) {
                        { target: AiChatCheckoutPreviewTarget, bindDraft: Boolean ->
                            checkoutVm.peekCardState(target, bindDraft)
                        }
                    },
                    checkoutStatePair = checkoutCardState to historicalCheckoutCardStates,
                    onCheckoutPreviewRequested = remember(checkoutVm, navController) {
                        { target: AiChatCheckoutPreviewTarget ->
                            val hasDraft = checkoutVm.resolveCardState(target) != null ||
                                checkoutVm.ensureBoundCardState(target) != null
                            // The || short-circuits, so ensureBoundCardState runs only when
                            // resolveCardState finds nothing. With no draft from either call, the
                            // preview route opens. With a draft, confirmPayment runs and reports
                            // through one of three callbacks: the cash desk, the order detail or a
                            // weak prompt carrying the failure message.
                            if (!hasDraft) {
                                navigateFromAiChatCheckoutPreview(navController, target)
                            } else {
                                checkoutVm.confirmPayment(
                                    onNavigateToPay = { orderNo -> openAiChatCheckoutCashDesk(navController, target, orderNo) },
                                    onNavigateToOrderDetail = { orderNo ->
                                        navController.navigate(AppRoutes.orderDetail(orderNo))
                                    },
                                    onFailure = { msg ->
                                        NcWeakPrompt.show(msg)
                                    },
                                )
                            }
                        }
                    },
                    onCheckoutManageRequested = remember(session, s) {
                        { _target: AiChatCheckoutPreviewTarget ->
                            if (session == null) {
                                // A signed-out user is sent to login with the address list as the
                                // redirect, and the sheet stays closed.
                                s.navigateToLoginWithRedirect("profile/address_list")
                            } else {
                                // The flag is held in rememberSaveable, so an open sheet stays
                                // open across configuration changes.
                                showCheckoutAddressSheet = true
                            }
                            Unit
                        }
                    },
                    onCheckoutAddressSelected = remember(checkoutVm) {
                        { _target: AiChatCheckoutPreviewTarget, addressId: String ->
                            checkoutVm.selectCheckoutAddress(addressId)
                            // The target argument is unused here and in the edit callbacks below.
                            // Each one passes only the changed value to checkoutVm, and the
                            // explicit Unit keeps the lambda's return type at Unit.
                            Unit
                        }
                    },
                    onCheckoutRemarkChanged = remember(checkoutVm) {
                        { _target: AiChatCheckoutPreviewTarget, remark: String ->
                            checkoutVm.updateRemark(remark)
                            Unit
                        }
                    },
                    onCheckoutCouponSelected = remember(checkoutVm) {
                        { _target: AiChatCheckoutPreviewTarget, couponId: Long? ->
                            checkoutVm.selectCoupon(couponId)
                            Unit
                        }
                    },
                    onCheckoutJiaoziToggled = remember(checkoutVm) {
                        { _target: AiChatCheckoutPreviewTarget, checked: Boolean ->
                            checkoutVm.toggleJiaozi(checked)
                            Unit
                        }
                    },
                    onCheckoutPaid = remember(navController) {
                        { _target: AiChatCheckoutPreviewTarget, cardState: AiChatCheckoutCardState ->
                            openAiChatCheckoutOrderDetail(navController, _target, cardState)
                        }
                    },
                    onCheckoutCashDeskRequested = remember(navController) {
                        { target: AiChatCheckoutPreviewTarget, orderNo: String ->
                            scope.launch { reopenAiChatCheckoutCashDesk(navController, target, orderNo) }
                            // reopenAiChatCheckoutCashDesk suspends on a network call, so it runs
                            // in the composition's coroutine scope. Leaving this destination
                            // cancels that scope, and with it any pending navigation.
                            Unit
                        }
                    },
                    onCheckoutGoodsSpecSelected = remember(checkoutVm) {
                        { _target: AiChatCheckoutPreviewTarget, optionId: Long, selectedValueId: Long ->
                            checkoutVm.selectGoodsSpecOption(optionId, selectedValueId)
                            Unit
                        }
                    },
                    onCheckoutQuantityChanged = remember(checkoutVm) {
                        { _target: AiChatCheckoutPreviewTarget, quantity: Int ->
                            checkoutVm.setGoodsQuantity(quantity)
                            Unit
                        }
                    },
                    onCheckoutDraftRefreshRequested = remember(checkoutVm) {
                        {
                            // A refresh request carries no target; checkoutVm.refreshDraftStates
                            // is called with no arguments.
                            checkoutVm.refreshDraftStates()
                            Unit
                        }
                    },
                )
                // The sheet reads the same saveable flag that onCheckoutManageRequested sets, and
                // both of its own exits reset the flag to false.
                AiChatCheckoutAddressSheet(
                    visible = showCheckoutAddressSheet,
                    onDismiss = remember { { showCheckoutAddressSheet = false } },
                    onAddressApplied = remember(checkoutVm) {
                        { address: ReceiverAddressData ->
                            // 作用：优先把真实 addressId 送回 ViewModel。
                            val addressId = when (val id = address.id) {
                                is Number -> id.toLong().toString()
                                is String -> id.trim().takeUnless { it.isBlank() || it == "null" }
                                else -> null
                            }
                            // The id is turned into text before use. A Number 42 or 42.0 becomes
                            // "42", and the String " 17 " becomes "17". A blank string, the text
                            // "null" or any other type gives null, and then the whole address
                            // entity goes to updateAddress instead.
                            if (!addressId.isNullOrBlank()) {
                                checkoutVm.selectCheckoutAddress(addressId)
                            } else {
                                // 作用：没有可用 addressId 时，直接使用地址实体。
                                checkoutVm.updateAddress(address)
                            }
                            Unit
                        }
                    },
                    onNeedsLogin = remember(s) {
                        {
                            // The sheet is closed before the login redirect so it is not still
                            // showing when the user comes back.
                            showCheckoutAddressSheet = false
                            s.navigateToLoginWithRedirect("profile/address_list")
                        }
                    },
                )
                }
            }

}

/** The order detail of an ordered assistant checkout card (its 订单详情), from the voice call and the home tab's full chat. */
internal fun openAiChatCheckoutOrderDetail(
    navController: NavController,
    target: AiChatCheckoutPreviewTarget,
    cardState: AiChatCheckoutCardState,
) {
    // A target counts as a commodity order when either its trade type is Life or its route hint is
    // LifeConfirm. openAiChatCheckoutCashDesk uses the same test, so the two should be changed
    // together.
    val isCommodityTarget =
        target.tradeType == AiChatCheckoutTradeType.Life ||
            target.routeHint == AiChatCheckoutRouteHint.LifeConfirm

    // orderId wins when it is non-blank; otherwise orderNo is used. For example, orderId null and
    // orderNo "A1" gives "A1", while two null or blank fields give "".
    val explicitStoreNo = cardState.orderId.orEmpty().ifBlank {
        cardState.orderNo.orEmpty()
    }
    // Commodity orders go to the store order detail, with status and status time defaulting to
    // empty strings. Every other case, including a commodity target with no id, falls to the
    // general order detail.
    if (isCommodityTarget && explicitStoreNo.isNotBlank()) {
        navController.navigate(
            AppRoutes.storeOrderDetail(
                orderId = explicitStoreNo,
                status = cardState.orderStatus.orEmpty(),
                statusTime = cardState.orderStatusTime.orEmpty(),
            ),
        )
    } else {
        val orderNo = cardState.orderId.orEmpty()
            .ifBlank { cardState.orderNo.orEmpty() }
        // When both ids are blank, no navigation happens and the tap does nothing.
        if (orderNo.isNotBlank()) {
            navController.navigate(AppRoutes.orderDetail(orderNo))
        }
    }
}

/** The cash desk of an assistant checkout card's order, after its 确认付款 and (through [reopenAiChatCheckoutCashDesk]) its 待支付. */
internal fun openAiChatCheckoutCashDesk(navController: NavController, target: AiChatCheckoutPreviewTarget, orderNo: String) {
    // Only the tradeType text handed to the cash desk route depends on the target; the order
    // number is passed through unchanged.
    val tradeType = if (target.tradeType == AiChatCheckoutTradeType.Life ||
        target.routeHint == AiChatCheckoutRouteHint.LifeConfirm
    ) {
        "commodity"
    } else {
        "ORDER"
    }
    // The trade type is "commodity" for Life targets or the LifeConfirm route hint, and "ORDER" otherwise.
    navController.navigate(AppRoutes.orderCashDesk(orderNo, tradeType))
}

/**
 * An ordered card's 待支付, from the voice call and the home tab's full chat: the cash desk pays and shows the session's
 * created order, which may be a later card's, so it is first made the card's own order from its detail, as the order
 * list's and the order detail's 去支付 do. An order whose detail can't be loaded opens as before.
 */
internal suspend fun reopenAiChatCheckoutCashDesk(navController: NavController, target: AiChatCheckoutPreviewTarget, orderNo: String) {
    // runCatching also catches CancellationException, so it is rethrown here to keep cancellation
    // working. Any other failure gives null, and then the session is left unchanged.
    runCatching { AppGraph.orderRepository.getOrderDetail(orderNo) }
        .onFailure { if (it is CancellationException) throw it }
        .getOrNull()?.let { detail ->
        AppGraph.orderCheckoutSession.clearBeforePayment()
        // The session is cleared before the order is set. Reversing the two calls would wipe the
        // order that was just stored.
        AppGraph.orderCheckoutSession.setCreatedOrder(
            CreatedOrderContext(
                orderIds = listOf(detail.orderId),
                orderNo = detail.orderNo,
                storeId = detail.storeId,
                amount = detail.totalAmount,
                orderAutoCanceledAt = detail.orderAutoCanceledAt,
                legacyFinanceFlow = true,
            ),
        )
    }
    // The cash desk opens whether or not the detail loaded; only cancellation skips this line.
    // When the load succeeded, the session already holds this card's order by the time the cash
    // desk reads it.
    openAiChatCheckoutCashDesk(navController, target, orderNo)
}
