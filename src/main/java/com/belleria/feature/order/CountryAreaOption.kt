package com.belleria.feature.order

/** 国家/地区选项（含电话区号与号码长度） */
data class CountryAreaOption(
    val code: String,
    val name: String,
    val telCode: String,
    val telLength: Int?
)
