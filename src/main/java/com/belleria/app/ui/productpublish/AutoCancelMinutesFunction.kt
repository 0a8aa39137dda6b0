package com.belleria.app.ui.productpublish

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * One-argument bound reference to updateAutoCancelMinutesText. A receiver that is not a
 * ProductPublishViewModel makes invoke throw ClassCastException.
 */
private class AutoCancelMinutesFunction(receiver: Any?) :
    FunctionReferenceImpl(
        1,
        receiver,
        ProductPublishViewModel::class.java,
        "updateAutoCancelMinutesText",
        "updateAutoCancelMinutesText(Ljava/lang/String;)V",
        0,
    ), Function1<String, Unit> {
    override fun invoke(value: String): Unit {
        (this.receiver as ProductPublishViewModel).updateAutoCancelMinutesText(value)
    }
}
