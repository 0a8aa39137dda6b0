package com.belleria.feature.lumi.data

/** Lumi 推荐条目。 */
data class LumiRecoItem(
    val id: String,
    val coverUrl: String,
    val title: String,
    val author: String,
)
