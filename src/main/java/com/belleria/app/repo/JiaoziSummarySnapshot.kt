/*
 * Integer balance, income, expense and frozen totals, each defaulting to zero.
 */
package com.belleria.app.repo

data class JiaoziSummarySnapshot(
    val balance: Int = 0,
    val totalIncome: Int = 0,
    val totalExpense: Int = 0,
    val frozenBalance: Int = 0,
)
