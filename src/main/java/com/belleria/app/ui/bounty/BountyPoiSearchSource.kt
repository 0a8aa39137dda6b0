/*
 * Enumerates two search origins, TargetAround and CurrentAround, carrying no extra data.
 */
package com.belleria.app.ui.bounty

enum class BountyPoiSearchSource { TargetAround, CurrentAround }
