/*
 * Renders SkillsHeroCard as a lazy list item, passing both counts through unchanged.
 */
package com.belleria.app.ui.agentlab

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.SkillsHeroItem(
    identifiedCount: Int,
    abilityCount: Int
) {
    SkillsHeroCard(identifiedCount, abilityCount)
}
