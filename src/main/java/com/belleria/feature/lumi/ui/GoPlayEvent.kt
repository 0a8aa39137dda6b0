/*
 * Defines the events the GoPlay screen sends its UI: toasts and alerts, navigation to insurance
 * confirmation or order payment with order and activity ids and an optional price in fen,
 * returning to the list, host verification completion, category activity choice and map focus.
 * Being sealed, a when over it can be exhaustive without an else.
 */
package com.belleria.feature.lumi.ui

sealed interface GoPlayEvent {
    data class Toast(val message: String) : GoPlayEvent

    /**
     * 导航到保险确认页。
     * @param activityPriceFen 活动价格（分），可选。
     */
    data class NavigateToInsuranceConfirm(
        val insureUrl: String,
        val orderNo: String,
        val orderId: String,
        val activityId: String,
        val activityPriceFen: Long? = null,
    ) : GoPlayEvent

    /** 导航到订单支付页。 */
    data class NavigateToOrderPay(
        val orderNo: String,
        val orderId: String,
        val activityId: String,
        val activityPriceFen: Long? = null,
    ) : GoPlayEvent

    /** 订单支付状态提示，以弹窗展示。 */
    data class OrderPayStatusAlert(
        val message: String,
        val activityId: String,
    ) : GoPlayEvent

    /** 返回「去玩」列表。 */
    data object ReturnToGoPlayList : GoPlayEvent
    /**
     * Has no fields, so it only signals that host verification finished.
     */
    data object HostVerifyCompleted : GoPlayEvent

    /** 弹出该分类的 GoPlay 活动选择。 */
    data class ShowCategoryActivities(
        val category: String,
    ) : GoPlayEvent

    /** 请求将地图中心跳到指定经纬度。 */
    data class FocusMapPoint(
        val latitude: Double,
        val longitude: Double,
    ) : GoPlayEvent

    data class Alert(val message: String) : GoPlayEvent

}
