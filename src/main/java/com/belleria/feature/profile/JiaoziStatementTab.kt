package com.belleria.feature.profile

/**
 * Tabs of the Jiaozi details page. The codes match MineBalanceStatementItem.statementType:
 * 1 入账 2 出账 3 冻结 4 解冻.
 */
enum class JiaoziStatementTab(val statementTypes: List<Int>, val title: String) {
    FREEZE(listOf(3, 4), "冻结明细"),
    USAGE(listOf(1, 2), "使用明细"),
}
