/*
 * Maps Jiaozi dock actions to bundled drawable resource IDs for their icons.
 */
package com.belleria.core.ui.jiaozi

import com.belleria.core.ui.R

/** Bundled action icons. */
object JiaoziActionIcon {
  /**
   * These are drawable IDs, the kind of value JiaoziFloatingAction.iconRes holds.
   */
  val SUMMARIZE: Int = R.drawable.nc_jiaozi_action_summarize
  val HIGH_EQ_REPLY: Int = R.drawable.nc_jiaozi_action_high_eq
  val REALTIME_VOICE: Int = R.drawable.jiaozi_action_voice_mic
  val TEXT_CHAT: Int = R.drawable.jiaozi_action_ai_chat
  val COMMENT_GENERATE: Int = R.drawable.jiaozi_action_comment_generate
  val REPLY_ASSIST: Int = R.drawable.jiaozi_action_reply_assist
}
