/*
 * Lays out a scrollable balance statement view inside a box that knows its maximum size. A
 * LazyColumn holds the caller's header items, one keyed tab-section item and the body items, and
 * the body receives a minimum height. That minimum height is kept across recompositions and
 * recomputed only when the box height, tab height, padding or pinning inputs change. When the tabs
 * are pinned and have a positive height, an opaque overlay at the top draws stickyTabsContent a
 * second time over the list. The overlay wires listState, scope and stickyNestedScrollConnection
 * into its own scroll handling. tabSectionHeight is shared with
 * BalanceStatementTabSectionItemLambda and also sets the overlay's height here.
 */
package com.belleria.feature.profile.ui.account

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyDslKt
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.belleria.core.ui.theme.NcColors
import kotlin.jvm.internal.Intrinsics
import kotlinx.coroutines.CoroutineScope

/** 「余额流水」页的LazyColumn滚动宿主。 */
internal class BalanceStatementScrollHostLambda(
    private val contentPadding: PaddingValues,
    private val keepTabsPinned: Boolean,
    private val tabSectionHeight: MutableState<Dp>,
    private val isStickyPinned: State<Boolean>,
    private val listState: LazyListState,
    private val verticalArrangement: Arrangement.Vertical,
    private val headerContent: LazyListScope.() -> Unit,
    private val density: Density,
    private val stickyTabsContent: Function2<Composer, Int, Unit>,
    private val bodyContent: LazyListScope.(Dp) -> Unit,
    private val scope: CoroutineScope,
    private val stickyNestedScrollConnection: NestedScrollConnection,
    private val contentHorizontalPadding: Dp
) : Function3<BoxWithConstraintsScope, Composer, Int, Unit> {
    /**
     * Composes the list and the optional overlay each time the box scope is recomposed. i carries
     * change flags for boxScope, and each start marker, group and node opened below is closed in
     * reverse order near the end.
     */
    override fun invoke(boxScope: BoxWithConstraintsScope, composer: Composer, i: Int) {
        var i2 = i
        ComposerKt.sourceInformation(composer, "C137@5499L447,152@5956L2267:BalanceStatementSection.kt#4c0lpz")
        // If the caller has not said whether boxScope changed, compare it now and record 4 for
        // changed or 2 for unchanged.
        if ((i2 and 6) == 0) {
            i2 = i2 or if (composer.changed(boxScope)) 4 else 2
        }
        // Skip everything when boxScope is flagged unchanged and the composer allows skipping. A
        // boxScope flagged 4 fails this mask test, so the body runs again.
        if ((i2 and 19) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Tracing runs only while a trace is active, and the matching end is at the bottom of the
        // method.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-303994319, i2, -1, "com.belleria.feature.profile.ui.account.BalanceStatementScrollHost.<anonymous> (BalanceStatementSection.kt:137)")
        }
        // Reading these state values during composition makes this scope recompose when the tab
        // height or pinned flag changes.
        val maxHeight = boxScope.maxHeight
        val value = tabSectionHeight.value
        val value2 = isStickyPinned.value
        composer.startReplaceGroup(-145502275)
        ComposerKt.sourceInformation(composer, "CC(remember):BalanceStatementSection.kt#9igjgp")
        // These five inputs decide whether the remembered minimum body height is stale. If none
        // has changed since the last pass, the stored Dp is reused.
        val changed = composer.changed(maxHeight.value) or composer.changed(value.value) or
            composer.changed(contentPadding) or
            composer.changed(value2) or
            composer.changed(keepTabsPinned)
        var rememberedValue = composer.rememberedValue()
        if (changed || rememberedValue == Composer.Companion.getEmpty()) {
            // 标签吸顶或常驻时，内容区至少占满视口减去标签区与上下内边距后的高度
            val fixedHeight: Dp = if (isStickyPinned.value || keepTabsPinned) {
                (
                    boxScope.maxHeight -
                        tabSectionHeight.value -
                        contentPadding.calculateTopPadding() -
                        contentPadding.calculateBottomPadding()
                    ).coerceAtLeast(0.dp)
            } else {
                // Zero means the body gets no minimum height while the tabs scroll away with the
                // list.
                0.dp
            }
            // Worked example: with maxHeight 800dp, tabs 48dp, top padding 16dp and bottom padding
            // 24dp, the value stored is 712dp. If the tabs and padding exceed the viewport, the
            // value is clamped to 0dp.
            composer.updateRememberedValue(fixedHeight)
            rememberedValue = fixedHeight
        }
        // The slot holds a Dp on either path: it was just stored above, or it was stored on an
        // earlier pass with the same inputs.
        val minBodyHeight = rememberedValue as Dp
        composer.endReplaceGroup()
        // The root box fills the constraints, so the overlay can be aligned to its top edge over
        // the list.
        val rootModifier = Modifier.fillMaxSize()
        ComposerKt.sourceInformationMarkerStart(composer, 733328855, "CC(Box)P(2,1,3)72@3384L130:Box.kt#2w3rfo")
        val rememberBoxMeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.getTopStart(), false)
        ComposerKt.sourceInformationMarkerStart(composer, -1323940314, "CC(Layout)P(!1,2)79@3208L23,82@3359L411:Layout.kt#80mrfh")
        val currentCompositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
        val currentCompositionLocalMap = composer.getCurrentCompositionLocalMap()
        val materializeModifier = ComposedModifierKt.materializeModifier(composer, rootModifier)
        val constructor = ComposeUiNode.Companion.getConstructor()
        ComposerKt.sourceInformationMarkerStart(composer, -692256719, "CC(ReusableComposeNode)P(1,2)376@14062L9:Composables.kt#9igjgp")
        // This emits the root Box layout node. It is created when first inserted and reused on
        // later passes, with its measure policy, locals and modifier updated in place.
        if (!(composer.getApplier() is Applier<*>)) {
            ComposablesKt.invalidApplier()
        }
        composer.startReusableNode()
        if (composer.getInserting()) {
            composer.createNode(constructor)
        } else {
            composer.useNode()
        }
        val nodeComposer = Updater.`constructor-impl`(composer)
        Updater.`set-impl`(nodeComposer, rememberBoxMeasurePolicy, ComposeUiNode.Companion.getSetMeasurePolicy())
        Updater.`set-impl`(nodeComposer, currentCompositionLocalMap, ComposeUiNode.Companion.getSetResolvedCompositionLocals())
        val setCompositeKeyHash = ComposeUiNode.Companion.getSetCompositeKeyHash()
        // The composite key hash is pushed to the node only on insertion or when it differs from
        // the stored one.
        if (nodeComposer.getInserting() || !Intrinsics.areEqual(nodeComposer.rememberedValue(), Integer.valueOf(currentCompositeKeyHash))) {
            nodeComposer.updateRememberedValue(Integer.valueOf(currentCompositeKeyHash))
            nodeComposer.apply(Integer.valueOf(currentCompositeKeyHash), setCompositeKeyHash)
        }
        Updater.`set-impl`(nodeComposer, materializeModifier, ComposeUiNode.Companion.getSetModifier())
        ComposerKt.sourceInformationMarkerStart(composer, -2146769399, "C73@3429L9:Box.kt#2w3rfo")
        val box = BoxScopeInstance.INSTANCE
        ComposerKt.sourceInformationMarkerStart(composer, -261298561, "C160@6271L673,153@5998L946:BalanceStatementSection.kt#4c0lpz")
        // The list stays at z-index 0, and the overlay uses BalanceStatementStickyOverlayZIndex.
        val listModifier = Modifier.fillMaxSize().zIndex(0.0f)
        composer.startReplaceGroup(2069788190)
        ComposerKt.sourceInformation(composer, "CC(remember):BalanceStatementSection.kt#9igjgp")
        // The list content lambda is rebuilt only when one of these inputs changes.
        // tabSectionHeight is not a key because it is passed on as the MutableState itself.
        val changed2 = composer.changed(headerContent) or composer.changed(isStickyPinned) or
            composer.changed(density) or composer.changed(stickyTabsContent) or
            composer.changed(bodyContent) or composer.changed(minBodyHeight.value)
        var rememberedValue2 = composer.rememberedValue()
        if (changed2 || rememberedValue2 == Composer.Companion.getEmpty()) {
            // Items are added in a fixed order: header, then the single tab item under the fixed
            // key "balance_statement_tab_section", then the body with minBodyHeight. The fixed key
            // keeps that item's identity when the number of header items changes.
            val listContent: LazyListScope.() -> Unit = {
                headerContent(this)
                item(
                    "balance_statement_tab_section",
                    null,
                    ComposableLambdaKt.composableLambdaInstance(
                        1552212683,
                        true,
                        BalanceStatementTabSectionItemLambda(density, isStickyPinned, tabSectionHeight, stickyTabsContent)
                    )
                )
                bodyContent(this, minBodyHeight)
            }
            composer.updateRememberedValue(listContent)
            rememberedValue2 = listContent
        }
        @Suppress("UNCHECKED_CAST")
        val content = rememberedValue2 as LazyListScope.() -> Unit
        composer.endReplaceGroup()
        // LazyColumn gets listState and contentPadding, the same state and padding the overlay
        // uses for its scroll forwarding and its height.
        LazyDslKt.LazyColumn(
            listModifier,
            listState,
            contentPadding,
            false,
            verticalArrangement,
            null,
            null,
            false,
            content,
            composer,
            6,
            232
        )
        // This group wraps the optional overlay, so the group structure is the same whether or not
        // the overlay is emitted.
        composer.startReplaceGroup(2069810756)
        ComposerKt.sourceInformation(composer, "181@7173L1026")
        // The overlay appears only when pinned and after the tab height is positive. While the
        // height is still 0dp, the overlay is skipped. Example: 16dp top padding plus 48dp tabs
        // gives a 64dp overlay.
        if (isStickyPinned.value && tabSectionHeight.value > 0.dp) {
            val contentTop = contentPadding.calculateTopPadding()
            // The chain pins the band to the top and spans the full width. It covers the top
            // padding plus the tab height and paints pageBg so list rows under it are hidden. It
            // then hands listState and scope to forwardVerticalScrollToLazyList and joins
            // stickyNestedScrollConnection.
            val modifier = with(box) { Modifier.align(Alignment.TopStart) }
                .fillMaxWidth()
                .height(contentTop + tabSectionHeight.value)
                .zIndex(BalanceStatementStickyOverlayZIndex)
                .background(NcColors.pageBg)
                .forwardVerticalScrollToLazyList(listState, scope)
                .nestedScroll(stickyNestedScrollConnection)
            // The outer overlay box node is set up the same way as the root box, with its own key
            // hash and modifier.
            ComposerKt.sourceInformationMarkerStart(composer, 733328855, "CC(Box)P(2,1,3)72@3384L130:Box.kt#2w3rfo")
            val rememberBoxMeasurePolicy2 = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.getTopStart(), false)
            ComposerKt.sourceInformationMarkerStart(composer, -1323940314, "CC(Layout)P(!1,2)79@3208L23,82@3359L411:Layout.kt#80mrfh")
            val currentCompositeKeyHash2 = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val currentCompositionLocalMap2 = composer.getCurrentCompositionLocalMap()
            val materializeModifier2 = ComposedModifierKt.materializeModifier(composer, modifier)
            val constructor2 = ComposeUiNode.Companion.getConstructor()
            ComposerKt.sourceInformationMarkerStart(composer, -692256719, "CC(ReusableComposeNode)P(1,2)376@14062L9:Composables.kt#9igjgp")
            if (!(composer.getApplier() is Applier<*>)) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            if (composer.getInserting()) {
                composer.createNode(constructor2)
            } else {
                composer.useNode()
            }
            val nodeComposer2 = Updater.`constructor-impl`(composer)
            Updater.`set-impl`(nodeComposer2, rememberBoxMeasurePolicy2, ComposeUiNode.Companion.getSetMeasurePolicy())
            Updater.`set-impl`(nodeComposer2, currentCompositionLocalMap2, ComposeUiNode.Companion.getSetResolvedCompositionLocals())
            val setCompositeKeyHash2 = ComposeUiNode.Companion.getSetCompositeKeyHash()
            if (nodeComposer2.getInserting() || !Intrinsics.areEqual(nodeComposer2.rememberedValue(), Integer.valueOf(currentCompositeKeyHash2))) {
                nodeComposer2.updateRememberedValue(Integer.valueOf(currentCompositeKeyHash2))
                nodeComposer2.apply(Integer.valueOf(currentCompositeKeyHash2), setCompositeKeyHash2)
            }
            Updater.`set-impl`(nodeComposer2, materializeModifier2, ComposeUiNode.Companion.getSetModifier())
            ComposerKt.sourceInformationMarkerStart(composer, -2146769399, "C73@3429L9:Box.kt#2w3rfo")
            val box2 = BoxScopeInstance.INSTANCE
            ComposerKt.sourceInformationMarkerStart(composer, -1305037860, "C194@7754L427:BalanceStatementSection.kt#4c0lpz")
            // The inner box uses contentHorizontalPadding on both the start and end sides and
            // contentTop on top, with no bottom padding. This places the tabs just below the top
            // padding band.
            val horizontalPadding = contentHorizontalPadding
            val modifier2 = Modifier
                .fillMaxWidth()
                .padding(horizontalPadding, contentTop, horizontalPadding)
            // The inner box node holds the pinned tabs and is built with the same node steps as
            // the outer boxes.
            ComposerKt.sourceInformationMarkerStart(composer, 733328855, "CC(Box)P(2,1,3)72@3384L130:Box.kt#2w3rfo")
            val rememberBoxMeasurePolicy3 = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.getTopStart(), false)
            ComposerKt.sourceInformationMarkerStart(composer, -1323940314, "CC(Layout)P(!1,2)79@3208L23,82@3359L411:Layout.kt#80mrfh")
            val currentCompositeKeyHash3 = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val currentCompositionLocalMap3 = composer.getCurrentCompositionLocalMap()
            val materializeModifier3 = ComposedModifierKt.materializeModifier(composer, modifier2)
            val constructor3 = ComposeUiNode.Companion.getConstructor()
            ComposerKt.sourceInformationMarkerStart(composer, -692256719, "CC(ReusableComposeNode)P(1,2)376@14062L9:Composables.kt#9igjgp")
            if (!(composer.getApplier() is Applier<*>)) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            if (composer.getInserting()) {
                composer.createNode(constructor3)
            } else {
                composer.useNode()
            }
            val nodeComposer3 = Updater.`constructor-impl`(composer)
            Updater.`set-impl`(nodeComposer3, rememberBoxMeasurePolicy3, ComposeUiNode.Companion.getSetMeasurePolicy())
            Updater.`set-impl`(nodeComposer3, currentCompositionLocalMap3, ComposeUiNode.Companion.getSetResolvedCompositionLocals())
            val setCompositeKeyHash3 = ComposeUiNode.Companion.getSetCompositeKeyHash()
            if (nodeComposer3.getInserting() || !Intrinsics.areEqual(nodeComposer3.rememberedValue(), Integer.valueOf(currentCompositeKeyHash3))) {
                nodeComposer3.updateRememberedValue(Integer.valueOf(currentCompositeKeyHash3))
                nodeComposer3.apply(Integer.valueOf(currentCompositeKeyHash3), setCompositeKeyHash3)
            }
            Updater.`set-impl`(nodeComposer3, materializeModifier3, ComposeUiNode.Companion.getSetModifier())
            ComposerKt.sourceInformationMarkerStart(composer, -2146769399, "C73@3429L9:Box.kt#2w3rfo")
            val box3 = BoxScopeInstance.INSTANCE
            ComposerKt.sourceInformationMarkerStart(composer, 2130731541, "C203@8140L19:BalanceStatementSection.kt#4c0lpz")
            // This is the same stickyTabsContent the list item receives, so while pinned the tabs
            // are composed both in the list and here.
            stickyTabsContent.invoke(composer, 0)
            // These calls close the markers and nodes in reverse order: first the inner tab box,
            // then the outer overlay box. They must match the starts above exactly.
            ComposerKt.sourceInformationMarkerEnd(composer)
            ComposerKt.sourceInformationMarkerEnd(composer)
            composer.endNode()
            ComposerKt.sourceInformationMarkerEnd(composer)
            ComposerKt.sourceInformationMarkerEnd(composer)
            ComposerKt.sourceInformationMarkerEnd(composer)
            ComposerKt.sourceInformationMarkerEnd(composer)
            ComposerKt.sourceInformationMarkerEnd(composer)
            composer.endNode()
            ComposerKt.sourceInformationMarkerEnd(composer)
            ComposerKt.sourceInformationMarkerEnd(composer)
            ComposerKt.sourceInformationMarkerEnd(composer)
        }
        // This closes the overlay group on both paths, matching the start above the pinned check.
        composer.endReplaceGroup()
        ComposerKt.sourceInformationMarkerEnd(composer)
        ComposerKt.sourceInformationMarkerEnd(composer)
        // This closes the root Box node opened before the LazyColumn.
        composer.endNode()
        ComposerKt.sourceInformationMarkerEnd(composer)
        ComposerKt.sourceInformationMarkerEnd(composer)
        ComposerKt.sourceInformationMarkerEnd(composer)
        // The trace ends here only if a trace was active, which pairs it with the start at the
        // top.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd()
        }
    }
}
