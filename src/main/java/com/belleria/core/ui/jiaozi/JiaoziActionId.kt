/*
 * String identifiers naming Jiaozi actions.
 */
package com.belleria.core.ui.jiaozi

object JiaoziActionId {
  const val SUMMARIZE = "summarize"
  const val HIGH_EQ_REPLY = "high_eq_reply"
  const val XIAOFANG_QA = "xiaofang_qa"
  const val CONNECT_XIAOFANG = "connect_xiaofang"
}
