/*
 * Tabs for the store goods list, each carrying its display label; Selling is listed first.
 */
package com.belleria.feature.order.ui.store

enum class StoreGoodsTab(val label: String) {
    Selling("进行中"),
    SoldOut("已抢光"),
    Expired("已过期"),
}
