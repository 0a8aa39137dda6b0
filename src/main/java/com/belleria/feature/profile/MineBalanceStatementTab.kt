/*
 * Lists statement filter tabs; ALL carries a null type, the rest types 1 to 4.
 */
package com.belleria.feature.profile

enum class MineBalanceStatementTab(val statementType: Int?, val title: String) {
    ALL(null, "全部"),
    CREDIT(1, "入账"),
    DEBIT(2, "出账"),
    FREEZE(3, "冻结"),
    UNFREEZE(4, "解冻"),
}
