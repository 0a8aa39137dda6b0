/*
 * Pairs a share option's icon asset with its label; private, so only code in this file can use it.
 */
package com.belleria.feature.goods.ui.detail

private data class GoodsShareAction(val iconAsset: String, val label: String)
