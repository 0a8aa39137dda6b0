/*
 * Carries one account's balance amounts as BigDecimal values for the balance screen state.
 */
package com.belleria.feature.profile

import java.math.BigDecimal

/**
 * Every field defaults to null, so any amount may be absent.
 */
data class MineBalanceSummary(
  val accountId: String? = null,
  val withdrawableAmount: BigDecimal? = null,
  val settlementAmount: BigDecimal? = null,
  val totalIncomeAmount: BigDecimal? = null,
  val totalWithdrawnAmount: BigDecimal? = null,
  val freezeAmount: BigDecimal? = null,
)
