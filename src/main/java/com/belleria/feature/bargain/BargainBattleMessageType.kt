/*
 * Names the two kinds of content a battle message can carry.
 */
package com.belleria.feature.bargain

enum class BargainBattleMessageType {
    Text,
    Image,
}
