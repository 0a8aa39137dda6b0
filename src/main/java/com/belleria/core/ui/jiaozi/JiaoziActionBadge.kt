package com.belleria.core.ui.jiaozi

/** Small marker text shown on a dock action, such as a count or "new". */
data class JiaoziActionBadge(val text: String)
