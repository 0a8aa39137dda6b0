package com.belleria.app.ui.explore.circle

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * Draws one banner card per grid index. Every entry in items must be an ExploreCircleListItem.
 */
internal class ItemContent(
    private val items: List<Any?>,
    private val onCircleClick: (String, String) -> Unit
) : Function4<LazyGridItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C464@19670L22:LazyGridDsl.kt#7791vq")
        // Mark which arguments changed so the item can be skipped when nothing did
        var dirty = changed
        if ((changed and 6) == 0) {
            dirty = dirty or if (composer.changed(scope)) 4 else 2
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // Skips only when the flags mark scope and index as unchanged and the composer allows
        // skipping. Otherwise the card is composed again.
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    699646206, dirty, -1,
                    "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:464)"
                )
            }
            // The cast throws if this entry is not an ExploreCircleListItem. An index outside
            // items also throws.
            val item = this.items[index] as ExploreCircleListItem
            composer.startReplaceGroup(-1608932860)
            sourceInformation(composer, "C*364@17087L47,362@16959L214:ExploreCircleListScreen.kt#3caavj")
            composer.startReplaceGroup(-1021728456)
            sourceInformation(composer, "CC(remember):ExploreCircleListScreen.kt#9igjgp")
            // A new click handler is built only when the callback or the item changes. Otherwise
            // recompositions reuse the stored one.
            val invalid = composer.changed(this.onCircleClick) or composer.changedInstance(item)
            var remember =
                composer.rememberedValue()
            if (invalid || remember === Composer.Empty) {
                remember =
                    MyInstance(this.onCircleClick, item)
                composer.updateRememberedValue(remember)
            }
            @Suppress("UNCHECKED_CAST")
            val onClick = remember as () -> Unit
            composer.endReplaceGroup()
            ExploreCircleBannerCard(item, onClick, composer, 0)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

    /**
     * Forwards the item's groupId and groupName to onCircleClick, in that order.
     */
    internal class MyInstance(
        private val onCircleClick: (String, String) -> Unit,
        private val item: ExploreCircleListItem
    ) : Function0<Unit> {
        override fun invoke() {
            this.onCircleClick(this.item.groupId, this.item.groupName)
        }
    }
}
