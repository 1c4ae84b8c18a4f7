package net.galnovio.agatogbo

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import net.galnovio.agatogbo.utils.Utils
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * Base of the app's tests: each test starts the server replacement on a free loopback port and
 * points the app's server setting at it, then drives the app from its screens.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        const val ADMIN = "admin"
        const val ADMIN_PASSWORD = "admin1234"
    }

    lateinit var server: StubServer
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = StubServer(0, ADMIN, ADMIN_PASSWORD)
        server.setLogging(false)
        server.start()
        Utils.setServerUrl(app, server.baseUrl())
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Runs the main looper until what() holds: server answers reach the app through it. */
    fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 60000
        while (!what()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    fun nextStarted(activity: Activity): Intent {
        var intent: Intent? = null
        waitFor { intent = shadowOf(activity).nextStartedActivity; intent != null }
        return intent!!
    }

    fun <T : Activity> start(intent: Intent, type: Class<T>): T =
        Robolectric.buildActivity(type, intent).setup().get()

    fun launchMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Logs in through the login screen; returns the MainActivity that the app then starts. */
    fun logIn(username: String = ADMIN, password: String = ADMIN_PASSWORD): MainActivity {
        val login = launchMain()
        login.findViewById<EditText>(R.id.username).setText(username)
        login.findViewById<EditText>(R.id.password).setText(password)
        login.findViewById<View>(R.id.submit_btn).performClick()
        return start(nextStarted(login), MainActivity::class.java)
    }
}
