/*
 * A callable that tells the captured controller to navigate up and discards the returned Boolean.
 */
package com.brateza.app.app

import androidx.navigation.NavHostController

internal class SettingsProfileNavigateUp(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigateUp()
    }
}
