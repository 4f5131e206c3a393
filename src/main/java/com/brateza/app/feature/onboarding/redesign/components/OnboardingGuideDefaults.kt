package com.brateza.app.feature.onboarding.redesign.components

/**
 * Default onboarding guide scenario.
 */
object OnboardingGuideDefaults {
    /**
     * Steps are listed in id order with y rising from 0.02 to 0.69, and every x plus width stays
     * at or below 1, e.g. 0.48 + 0.48 = 0.96. Step 3 keeps the default raised.
     */
    val steps: List<OnboardingGuideStepModel> = listOf(
        OnboardingGuideStepModel(
            index = 1,
            title = "Agreement confirmation",
            subtitle = "Accept the agreement and complete the check",
            xFraction = 0f,
            yFraction = 0.02f,
            widthFraction = 0.48f,
            raised = true
        ),
        OnboardingGuideStepModel(
            index = 2,
            title = "Permission check",
            subtitle = "Open permission settings and grant the required access",
            xFraction = 0.48f,
            yFraction = 0.24f,
            widthFraction = 0.48f,
            raised = true
        ),
        OnboardingGuideStepModel(
            index = 3,
            title = "Enter the activation code and bind the device",
            subtitle = "Enter the activation code and complete the device binding",
            xFraction = 0.04f,
            yFraction = 0.46f,
            widthFraction = 0.52f
        ),
        OnboardingGuideStepModel(
            index = 4,
            title = "Open Home and Settings",
            subtitle = "Continue using the app",
            xFraction = 0.44f,
            yFraction = 0.69f,
            widthFraction = 0.5f,
            raised = true
        )
    )
}
