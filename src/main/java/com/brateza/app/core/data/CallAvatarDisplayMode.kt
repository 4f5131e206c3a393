/*
 * Chooses how the contact avatar is shown on the call screen.
 */
package com.brateza.app.core.data

enum class CallAvatarDisplayMode {
    AVATAR,
    BACKGROUND,
}
