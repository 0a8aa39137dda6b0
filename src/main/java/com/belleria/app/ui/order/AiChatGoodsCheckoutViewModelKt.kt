/*
 * Declares a log tag that only this file can see.
 */
package com.belleria.app.ui.order

private const val TAG = "AiChatGoodsCheckoutVM"
