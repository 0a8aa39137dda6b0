/*
 * Names the two sender roles a battle message can have.
 */
package com.belleria.feature.bargain

enum class BargainBattleRole {
    User,
    Assistant,
}
