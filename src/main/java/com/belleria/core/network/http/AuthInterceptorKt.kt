/*
 * Shop id that AuthInterceptor puts in every request's shopid header.
 */
@file:JvmName("AuthInterceptorKt")

package com.belleria.core.network.http

internal const val FIXED_SHOP_ID = "16"
