/*
 * Bundles the media style choices; by default it uses the controls layout and mint accent, shows
 * artwork and leaves the custom accent off.
 */
package com.brateza.app.core.data

data class MediaUiStyle(
    val layoutStyle: MediaLayoutStyle = MediaLayoutStyle.CONTROLS,
    val accentStyle: CoverAccentStyle = CoverAccentStyle.MINT,
    val customAccentEnabled: Boolean = false,
    val customAccentColor: Int = 0xFF5AF1CA.toInt(),
    val showArtwork: Boolean = true
)
