/*
 * Filter choices for a bounty list, each carrying its display label.
 */
package com.belleria.app.ui.bounty

enum class MyBountyFilter(val label: String) {
    ALL("全部"),
    IN_PROGRESS("进行中"),
    COMPLETED("已完成"),
}
