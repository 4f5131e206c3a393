/*
 * Lists the two agreement documents, user agreement and privacy policy, as fixed constants.
 */
package com.brateza.app.feature.onboarding

enum class AgreementDocument {
    UserAgreement,
    PrivacyPolicy,
}
