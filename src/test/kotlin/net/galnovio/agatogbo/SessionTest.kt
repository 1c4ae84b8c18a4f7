/*
 * Tests the log-in session. It covers how roles read from the server shape MainActivity's toolbar
 * menu and first screen, how a soon-to-expire access token is refreshed when MainActivity starts,
 * log-out through its confirm dialog, and profile changes through UserRouter. call and menu block
 * until an answer arrives or the toolbar's menu exists, and account reads the stored account row.
 * Users switch through logIn and logOut, and each restart goes through nextStarted and start, so
 * every check sees the latest stored session.
 */
package net.galnovio.agatogbo

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.Menu
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import net.galnovio.agatogbo.datasource.user.UserAccountDataSource
import net.galnovio.agatogbo.router.MyStringRequest
import net.galnovio.agatogbo.router.UserRouter
import net.galnovio.agatogbo.utils.UserUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class SessionTest : AppTest() {

    /** Sends one router call and returns the server's answer, which must be a success. */
    private fun call(send: (MyStringRequest.OnResultListener) -> Unit): JSONObject {
        var answer: String? = null
        send(object : MyStringRequest.OnResultListener {
            override fun onResult(state: Boolean, response: String?) {
                // A failed call fails the test at once, with the response as its message.
                assertTrue("$response", state)
                answer = response
            }
        })
        // answer is set only on success, so this wait ends only for a successful call.
        waitFor { answer != null }
        return JSONObject(answer!!)
    }

    private fun menu(main: MainActivity): Menu {
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar_ic)
        // The menu is filled after the activity starts, so the presence of the logout item shows
        // it is ready.
        waitFor { toolbar.menu.findItem(R.id.action_logout) != null }
        return toolbar.menu
    }

    /**
     * Visibilities come back in the order the ids are given.
     */
    private fun visible(main: MainActivity, vararg ids: Int) = ids.map { menu(main).findItem(it).isVisible }

    private fun account() = UserAccountDataSource(app).run { open(); userCurrentAccount.also { close() } }

    /** Logs out through the menu and its confirm dialog; returns the MainActivity started then. */
    private fun logOut(main: MainActivity): MainActivity {
        main.onOptionsItemSelected(menu(main).findItem(R.id.action_logout))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Log-out starts a new MainActivity; it is started here from the intent the old one
        // issued.
        return start(nextStarted(main), MainActivity::class.java)
    }

    @Test
    fun rolesAreRefreshedOnStartAndShapeTheMenu() {
        val admin = logIn()
        assertEquals(listOf(true, true, true), visible(admin, R.id.action_accounts, R.id.action_print_pdf, R.id.action_statistic))
        call { UserRouter(app).addUser("simple1", "password1", it) }
        // The admin account loses its admin role on the server: the next start sees it and restarts.
        call { UserRouter(app).setUserRole(account().userId, 2, it) }
        val stale = launchMain()
        // The stale MainActivity finishes and issues a restart, and starting that intent gives the
        // screen for the new roles.
        val modo = start(nextStarted(stale), MainActivity::class.java)
        assertTrue(stale.isFinishing)
        assertFalse(UserUtils.getIsAdminUser(app))
        assertTrue(UserUtils.getIsModoUser(app))
        assertNotNull(modo.supportFragmentManager.findFragmentByTag("MembersFragment"))
        // Without the admin role the accounts item is hidden, while print and statistics stay
        // visible.
        assertEquals(listOf(false, true, true), visible(modo, R.id.action_accounts, R.id.action_print_pdf, R.id.action_statistic))

        logOut(modo)
        val simple = logIn("simple1", "password1")
        assertFalse(UserUtils.getIsModoUser(app))
        assertNotNull(simple.supportFragmentManager.findFragmentByTag("STATISTIC_FRAGMENT"))
        // Of these six items, a simple user sees only log out.
        assertEquals(listOf(false, false, false, false, false, true),
            visible(simple, R.id.action_accounts, R.id.action_print_pdf, R.id.action_print_calc, R.id.action_search, R.id.action_statistic, R.id.action_logout))
    }

    @Test
    fun anAccessTokenExpiringWithin24HoursIsRefreshedOnStart() {
        // Tokens from this log-in last 8 seconds, far inside the 24-hour window.
        server.setAccessTokenLifetime(8)
        val login = launchMain()
        login.findViewById<EditText>(R.id.username).setText(ADMIN)
        login.findViewById<EditText>(R.id.password).setText(ADMIN_PASSWORD)
        login.findViewById<View>(R.id.submit_btn).performClick()
        // The intent is kept and started only after the longer lifetime below is set, so the
        // refresh receives the long token.
        val intent = nextStarted(login)
        val old = account()
        assertEquals(UserUtils.getUserToken(app), old.accessToken)
        server.setAccessTokenLifetime(7 * 86400L)
        start(intent, MainActivity::class.java)
        waitFor { account().accessToken != old.accessToken }
        val now = System.currentTimeMillis() / 1000
        // The new expiry is seven days from now, with 60 seconds allowed for the time since the
        // refresh.
        assertTrue(account().accessTokenExpire in now + 7 * 86400L - 60..now + 7 * 86400L)
        // The refresh keeps the same refresh token.
        assertEquals(old.refreshToken, account().refreshToken)
        // Once the first token has expired, calls still pass with the refreshed one.
        waitFor { System.currentTimeMillis() / 1000 > old.accessTokenExpire }
        assertEquals(ADMIN, call { UserRouter(app).loadCurrentUser(it) }.getJSONObject("data").getString("username"))
    }

    @Test
    fun logOutAfterConfirmShowsTheLoginScreenAgain() {
        val login = logOut(logIn())
        assertNotNull(login.supportFragmentManager.findFragmentByTag("LOGIN_FRAGMENT"))
        assertEquals("", UserUtils.getUserToken(app))
        assertEquals(0L, account().userId)
    }

    @Test
    fun profileCallsChangeTheCurrentUser() {
        logIn()
        call { UserRouter(app).updateFullName("Ada", "Lovelace", it) }
        call { UserRouter(app).setPhone(229, "97000000", it) }
        call { UserRouter(app).setAbout("Treasurer", it) }
        val user = call { UserRouter(app).loadCurrentUser(it) }.getJSONObject("data")
        // code is compared as an Int, so the JSON must carry it as a number.
        assertEquals(listOf("Ada", "Lovelace", 229, "97000000", "Treasurer"),
            listOf("firstname", "lastname", "code", "phone", "about").map { user.get(it) })
    }
}
