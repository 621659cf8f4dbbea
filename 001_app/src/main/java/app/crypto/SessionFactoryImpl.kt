package app.crypto

import android.content.Context
import com.assaabloy.mobilekeys.api.ApplicationProperty
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import app.ble.CredentialStore2
import app.ble.PreferenceKeyStore
import app.ble.PreferenceMigrator
import java.util.Queue

class SessionFactoryImpl(
    private val context: Context,
    private val listener: ProfileEventListener
) : SessionFactory {
    override fun createDefaultSession(): StepProcessor = StepProcessor(
        listOf(
            CredentialStore2(context),
            PreferenceKeyStore(context),
            PreferenceMigrator(context)
        ),
        listener
    )

    override fun createTask(
        callback: MobileKeysCallback,
        httpClient: HttpClient,
        transactionContext: TransactionContext,
        sessionStore: SessionStore,
        queue: Queue<SessionKey>,
        list: List<ApplicationProperty>
    ): StepProcessor = StepProcessor(listOf(EndpointChecker(sessionStore)), listener, callback)
}
