/*
 * Holds call screen appearance settings; defaults give a poster layout, mint accent, custom accent
 * off and contact avatar shown as avatar.
 */
package com.brateza.app.core.data

data class CallUiStyle(
    val layoutStyle: CallLayoutStyle = CallLayoutStyle.POSTER,
    val accentStyle: CoverAccentStyle = CoverAccentStyle.MINT,
    val customAccentEnabled: Boolean = false,
    val customAccentColor: Int = 0xFF5AF1CA.toInt(),
    val contactAvatarEnabled: Boolean = true,
    val contactAvatarDisplayMode: CallAvatarDisplayMode = CallAvatarDisplayMode.AVATAR,
)
