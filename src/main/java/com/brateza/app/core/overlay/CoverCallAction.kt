package com.brateza.app.core.overlay

/**
 * What a button of the cover's call page asks the host to do with the ringing call.
 */
enum class CoverCallAction {
    ANSWER,
    HANG_UP,
}
