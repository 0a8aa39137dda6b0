/*
 * Lists the four tabs the floating social bottom bar can select.
 */
package com.belleria.feature.lumi

enum class NexusSocialTab { Home, Explore, Chat, Profile }
