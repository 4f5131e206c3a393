/*
 * Names the six preview states of the cover viewport, one per constant.
 */
package com.brateza.app.core.overlay

public enum class CoverViewportPreviewMode {
    SETUP,
    WAITING,
    STANDBY,
    CALL,
    NOTIFICATION,
    MEDIA,
}
