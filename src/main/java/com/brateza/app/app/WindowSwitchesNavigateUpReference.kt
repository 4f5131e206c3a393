/*
 * Invoking this callable makes the held controller navigate up, and it keeps no other state.
 */
package com.brateza.app.app

import androidx.navigation.NavHostController

internal class WindowSwitchesNavigateUpReference(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigateUp()
    }
}
