/*
 * Wraps navigateUp as a reusable () -> Unit object for back callbacks.
 */
package com.brateza.app.app

import androidx.navigation.NavHostController

internal class NavigateUpAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigateUp()
    }
}
