/*
 * Holds one product's id, cover image, name and price, each as a plain string.
 */
package com.belleria.feature.life.ui

data class ProductMock(val id: String, val coverImage: String, val name: String, val price: String)
