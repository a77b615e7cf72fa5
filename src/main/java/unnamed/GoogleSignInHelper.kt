package unnamed

import android.annotation.SuppressLint
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.dornenex.toolsutils.log.LogUtils

/**
 * Holds one shared client across calls; ensureClient creates it lazily and releaseClient clears
 * it.
 */
object GoogleSignInHelper {
    const val WEB_CLIENT_ID = "YOUR_GOOGLE_WEB_CLIENT_ID"
    const val SIGN_IN_REQUEST_CODE = 9001

    // Hold the client so we don't create a new one every time
    @SuppressLint("StaticFieldLeak")
    var signInClient: GoogleSignInClient? = null

    /**
     * Initialize the sign-in client if it does not exist yet.
     */
    fun ensureClient(activity: AppCompatActivity) {
        // The client is built once, so later calls with a different activity reuse the first one
        // until releaseClient sets it to null.
        if (signInClient == null) {
            val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(WEB_CLIENT_ID)
                .requestEmail()
                .build()
            signInClient = GoogleSignIn.getClient(activity, options)
        }
    }

    /**
     * Get the last signed-in account, if available.
     */
    fun getLastSignedInAccount(activity: AppCompatActivity, callback: (GoogleSignInAccount?) -> Unit) {
        // The callback runs synchronously, with null when no account is stored.
        callback(GoogleSignIn.getLastSignedInAccount(activity))
    }

    /**
     * Release the sign-in client.
     */
    fun releaseClient() {
        // The next ensureClient call builds a fresh client.
        signInClient = null
    }

    /**
     * Parse the result returned in [Activity.onActivityResult].
     */
    fun parseSignInResult(
        data: Intent,
        callbackUpdateUI: (GoogleSignInAccount?, Int?) -> Unit
    ) {
        try {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            // getResult throws ApiException on failure, so the account is non-null only on this
            // path.
            val account = task.getResult(ApiException::class.java)
            callbackUpdateUI(account, null)
        } catch (e: ApiException) {
            LogUtils.instance.logWithAppTag("Google 登录, signInResult:failed code=${e.statusCode}")
            // On failure the account is null and the status code is set; on success the code is
            // null.
            callbackUpdateUI(null, e.statusCode)
        }
    }

    /**
     * Silent sign-in flow; reports true once the task completes.
     */
    fun silentSignIn(activity: AppCompatActivity, function: (Boolean) -> Unit) {
        ensureClient(activity)
        // Non-null here because ensureClient has just assigned it.
        val client = signInClient!!
        // The listener is tied to the activity's lifecycle; the task result is not inspected, so
        // true only means it finished.
        client.silentSignIn().addOnCompleteListener(activity) {
            function(true)
        }
    }

    /**
     * Start the interactive sign-in flow.
     */
    fun signIn(activity: AppCompatActivity) {
        ensureClient(activity)
        val client = signInClient!!
        val signInIntent = client.signInIntent
        // The result comes back through onActivityResult with SIGN_IN_REQUEST_CODE, and that data
        // is passed to parseSignInResult.
        activity.startActivityForResult( signInIntent, SIGN_IN_REQUEST_CODE)
    }

    /**
     * Sign out; reports true once the task completes.
     */
    fun signOut(activity: AppCompatActivity, callback: (Boolean) -> Unit) {
        ensureClient(activity)
        val client = signInClient!!
        client.signOut().addOnCompleteListener(activity) {
            callback(true)
        }
    }
}
