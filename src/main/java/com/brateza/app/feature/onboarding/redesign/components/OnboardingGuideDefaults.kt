package com.brateza.app.feature.onboarding.redesign.components

/**
 * Default onboarding guide scenario.
 */
object OnboardingGuideDefaults {
    /**
     * Steps are listed in id order with y rising from 0.02 to 0.69, and every x plus width stays
     * at or below 1, e.g. 0.48 + 0.48 = 0.96. Step 3 keeps the default isActive.
     */
    val steps: List<OnboardingGuideStepModel> = listOf(
        OnboardingGuideStepModel(
            id = 1,
            title = "Agreement confirmation",
            description = "Accept the agreement and complete the check",
            x = 0f,
            y = 0.02f,
            width = 0.48f,
            isActive = true
        ),
        OnboardingGuideStepModel(
            id = 2,
            title = "Permission check",
            description = "Open permission settings and grant the required access",
            x = 0.48f,
            y = 0.24f,
            width = 0.48f,
            isActive = true
        ),
        OnboardingGuideStepModel(
            id = 3,
            title = "Enter the activation code and bind the device",
            description = "Enter the activation code and complete the device binding",
            x = 0.04f,
            y = 0.46f,
            width = 0.52f
        ),
        OnboardingGuideStepModel(
            id = 4,
            title = "Open Home and Settings",
            description = "Continue using the app",
            x = 0.44f,
            y = 0.69f,
            width = 0.5f,
            isActive = true
        )
    )
}
