/*
 * A callable object that, when invoked, asks the held controller to navigate up.
 */
package com.brateza.app.app

import androidx.navigation.NavHostController

internal class BackgroundHelpNavigateUpReference(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigateUp()
    }
}
