/*
 * Supplies an indication factory whose nodes do nothing, so components given this indication show
 * no pressed or hover visual.
 */
package com.belleria.app.ui

import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.DelegatableNode

/** 返回空节点的 [IndicationNodeFactory]，用于去掉点击指示效果（ripple）。 */
object AppNoOpIndication : IndicationNodeFactory {
    /**
     * Each call returns a new empty node that draws nothing.
     */
    override fun create(interactionSource: InteractionSource): DelegatableNode =
        object : Modifier.Node() {}

    override fun hashCode(): Int = 0
    /**
     * Identity equality matches the constant hash code because only this one object exists.
     */
    override fun equals(other: Any?): Boolean = other === this
}
