package com.belleria.app.ui.productpublish

/** 自动取消策略：None 无需自动取消；AfterOrder 下单后自动取消；BeforeEnd 售卖结束前自动取消 */
enum class ProductPublishAutoCancelRule {
    None,
    AfterOrder,
    BeforeEnd,
}
