/*
 * Defines three fixed order creation modes: BUYER, GROUP and B2B.
 */
package com.belleria.app.repo

enum class OrderCreateMode {
    BUYER,
    GROUP,
    B2B,
}
