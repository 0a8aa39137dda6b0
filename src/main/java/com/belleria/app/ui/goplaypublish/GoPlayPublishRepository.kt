package com.belleria.app.ui.goplaypublish

import com.belleria.feature.lumi.data.SenseNetRealNameStatusDto

/** 接口返回 verified 为 true 时视为已实名 */
fun isSenseNetRealNameVerified(body: SenseNetRealNameStatusDto?): Boolean =
    body?.verified == true
