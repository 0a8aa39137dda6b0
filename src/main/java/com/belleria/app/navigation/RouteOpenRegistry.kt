/*
 * Turns a route id and its query into one dispatch action. Aliases resolve to a canonical id
 * before any contributor is asked. The same contributor list also backs the set of registered
 * canonical ids, so adding a contributor extends both.
 */
package com.belleria.app.navigation

import com.belleria.app.link.RouteIdAliasRegistry
import com.belleria.app.link.RouteOpenContributor
import com.belleria.app.link.ScanDispatchAction

/**
 * 功能：封装统一跳转分发注册表。
 */
object RouteOpenRegistry {
    const val MissingParamsMessage = "缺少必要参数"
    const val UnknownRouteMessage = "暂不支持打开该页面"

    /**
     * 按顺序尝试的分发处理器，首个返回非空动作者生效。
     */
    private val contributors: List<RouteOpenContributor> = listOf(
        SignalRouteOpen,
        BountyRouteOpen,
        LifeRouteOpen,
        CommodityRouteOpen,
        ShoppingRouteOpen,
        WatchingRouteOpen,
        OrderRouteOpen,
        MapRouteOpen,
        GoPlayRouteOpen,
        AgentRouteOpen,
        ProfileRouteOpen,
        MessageRouteOpen
    )

    /**
     * 功能：按 routeId 分发为对应动作，未命中时返回提示消息。
     */
    fun dispatch(
        routeId: String,
        query: Map<String, String>
    ): ScanDispatchAction {
        // Contributors match only canonical ids, so alias resolution must run first.
        val canonicalRouteId = RouteIdAliasRegistry.resolve(routeId)
        // The routeId key is dropped so contributors see only their own parameters; for example,
        // {routeId=x, id=5} becomes {id=5}.
        val params = query.filterKeys { it != "routeId" }
        for (contributor in contributors) {
            val action = contributor.dispatch(canonicalRouteId, params)
            if (action != null) return action
        }
        return ScanDispatchAction.ShowMessage(UnknownRouteMessage)
    }

    /**
     * 功能：查找并返回已注册标准路由id集合。
     */
    fun registeredCanonicalRouteIds(): Set<String> = contributors
        .flatMap { it.supportedCanonicalRouteIds() }
        .toSet()
}
