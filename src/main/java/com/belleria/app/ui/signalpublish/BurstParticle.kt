package com.belleria.app.ui.signalpublish

/** 连拍飞向槽位的微粒 */
internal data class BurstParticle(
    val driftX: Float,
    val lift: Float,
    val id: String,
    val imageUrl: String = "",
)
