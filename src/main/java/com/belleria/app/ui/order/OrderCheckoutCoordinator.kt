package com.belleria.app.ui.order

private const val SHOP_TYPE = 1

private const val DEFAULT_SHOP_NAME = "示例小店"

private const val SHOP_ENVIRONMENT = "4"

/**
 * Same value as the private DEFAULT_SHOP_ID in CartViewModel.kt.
 */
private const val DEFAULT_SHOP_ID = 16
