// A stand-in for Google sign-in through Credential Manager, written for this project from the call that
// feature/activation/GoogleCredentialSignIn.kt makes. It is not Google's service: no account is signed in,
// and the ID token it hands out is made up (no server can verify it). It is a Robolectric shadow of
// androidx.credentials' CredentialManagerImpl, registered for the tests and the start command only
// (src/test/resources/robolectric.properties); under Robolectric the real getCredential never answers.
//
// - With the system property smartwindow.google.account set to "Display Name <e-mail>", a request that
//   asks for Sign in with Google (or a Google ID token) is answered with a Google ID token credential for
//   that account, in the form Credential Manager hands it to the app (a custom credential of the Google
//   ID token type carrying GoogleIdTokenCredential's data).
// - Without it, or for a request that asks for no Google credential: "no credential" (NoCredentialException).
package stubs.signin

import android.content.Context
import android.os.CancellationSignal
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialManagerImpl
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.Base64
import java.util.concurrent.Executor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(value = CredentialManagerImpl::class, isInAndroidSdk = false)
class GoogleSignInStandIn {
    @Implementation
    fun getCredentialAsync(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>,
    ) {
        val account = System.getProperty(ACCOUNT_PROPERTY)?.trim()?.takeIf { it.isNotEmpty() }
        val asksGoogle = request.credentialOptions.any { it is GetSignInWithGoogleOption || it is GetGoogleIdOption }
        executor.execute {
            if (account == null || !asksGoogle) {
                callback.onError(NoCredentialException("No Google account is signed in on this device."))
                return@execute
            }
            // "Display Name <e-mail>", or a bare e-mail.
            val email = account.substringAfterLast('<').substringBefore('>').trim()
            val displayName = account.substringBeforeLast('<', "").trim()
            val google = GoogleIdTokenCredential.Builder()
                .setId(email)
                .setDisplayName(displayName.ifEmpty { null })
                .setIdToken("stand-in." + Base64.getUrlEncoder().withoutPadding().encodeToString(email.toByteArray()))
                .build()
            callback.onResult(
                GetCredentialResponse(CustomCredential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, google.data))
            )
        }
    }

    companion object {
        const val ACCOUNT_PROPERTY = "smartwindow.google.account"
    }
}
