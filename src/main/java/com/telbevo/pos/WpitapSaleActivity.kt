/*
 * Sends its caller's WPI_ extras to whichever app handles the PROCESS_TRANSACTION action, waits
 * for the answer, then returns that answer and closes. Control runs from onCreate to
 * startTransactionIntent and launcher. The answer then comes back through deliverResult to
 * handleTransactionResponse, which calls setResult and finish. The only state is launcher, and
 * only onCreate on first creation sends a request.
 */
package com.telbevo.pos

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts

class WpitapSaleActivity : ComponentActivity() {

    /**
     * Initialized as a field so that registration is done before the activity starts, as the
     * ActivityResult API demands; each result goes through deliverResult.
     */
    private val launcher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> deliverResult(this, result) }

    private fun handleTransactionResponse(intent: Intent) {
        val responseString = intent.getStringExtra("WPI_RESPONSE")
        val serviceType = intent.getStringExtra("WPI_SERVICE_TYPE")
        val version = intent.getStringExtra("WPI_VERSION")
        val sessionIdResponse = intent.getStringExtra("WPI_SESSION_ID")

        // Pass the payment app's response back to the caller unchanged.
        val resultIntent = Intent().apply {
            putExtra("WPI_RESPONSE", responseString)
            putExtra("WPI_SERVICE_TYPE", serviceType)
            putExtra("WPI_VERSION", version)
            putExtra("WPI_SESSION_ID", sessionIdResponse)
        }
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    /**
     * WPI_VERSION is pinned to "2.1". If launch throws, the activity finishes at once with
     * RESULT_CANCELED and an "error" extra containing the exception message.
     */
    private fun startTransactionIntent(serviceType: String, transactionJson: String, sessionId: String) {
        val transactionIntent = Intent("com.worldline.payment.action.PROCESS_TRANSACTION")
        Log.d("KT LDB", "${serviceType} ${sessionId}")
        Log.d("KT LDB", "${transactionJson}")
        transactionIntent.putExtra("WPI_SERVICE_TYPE", serviceType)
        transactionIntent.putExtra("WPI_REQUEST", transactionJson)
        transactionIntent.putExtra("WPI_VERSION", "2.1")
        transactionIntent.putExtra("WPI_SESSION_ID", sessionId)
        try {
            launcher.launch(transactionIntent)
        } catch (e: Exception) {
            Log.e("LauncherError", "Failed to launch intent", e)
            val errorIntent = Intent()
            errorIntent.putExtra("error", "Failed to launch WPI sales: " + e.message)
            setResult(RESULT_CANCELED, errorIntent)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val serviceType = intent.getStringExtra("WPI_SERVICE_TYPE") ?: ""
        // The request defaults to the JSON text "{}", and the service type and session id default
        // to "", so the outgoing intent always carries every extra.
        val transactionJson = intent.getStringExtra("WPI_REQUEST") ?: "{}"
        val sessionId = intent.getStringExtra("WPI_SESSION_ID") ?: ""

        // A recreated activity waits for the answer to the request it already sent.
        if (savedInstanceState == null) startTransactionIntent(serviceType, transactionJson, sessionId)
    }

    companion object {
        @JvmStatic
        fun deliverResult(activity: WpitapSaleActivity, result: ActivityResult) {
            // Only results that carry an Intent are handled. The result code is never read, so a
            // reply with data always comes back as RESULT_OK.
            if (result.data != null) {
                activity.handleTransactionResponse(result.data!!)
            }
        }
    }
}
