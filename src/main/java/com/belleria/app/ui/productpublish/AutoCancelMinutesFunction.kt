/*
 * Passes each edited minutes string to the receiver, cast to the publish view model.
 */
package com.belleria.app.ui.productpublish

internal class AutoCancelMinutesFunction(private val receiver: Any?) : (String) -> Unit {
    override fun invoke(value: String): Unit {
        (this.receiver as ProductPublishViewModel).updateAutoCancelMinutesText(value)
    }
}
