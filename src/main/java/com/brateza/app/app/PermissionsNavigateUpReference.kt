/*
 * A callable object whose invocation makes the held controller navigate up.
 */
package com.brateza.app.app

import androidx.navigation.NavHostController

internal class PermissionsNavigateUpReference(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigateUp()
    }
}
