package com.belleria.feature.profile

/** 资料昵称最长字数。 */
const val PROFILE_NICKNAME_MAX_LENGTH = 20
