/*
 * Three media source states: Empty, plus Camera and Album.
 */
package com.belleria.app.ui.productpublish

enum class ProductPublishMediaSource {
    Empty,
    Camera,
    Album
}
