/*
 * Covers the login screen. A blank password is refused on its field before any request, and a
 * wrong password brings up a dialog and sets no admin flag. The admin reaches the members list
 * holding both the admin and moderator flags.
 */
package net.galnovio.agatogbo

import android.view.View
import android.widget.EditText
import net.galnovio.agatogbo.utils.UserUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class LoginTest : AppTest() {

    @Test
    fun startShowsLoginAndRefusesAnEmptyField() {
        val main = launchMain()
        assertNotNull(main.supportFragmentManager.findFragmentByTag("LOGIN_FRAGMENT"))
        main.findViewById<EditText>(R.id.username).setText("admin")
        main.findViewById<View>(R.id.submit_btn).performClick()
        // No wait is needed, because the required-field error is set during the click itself.
        assertEquals(main.getString(R.string.error_required_field), main.findViewById<EditText>(R.id.password).error)
    }

    @Test
    fun wrongPasswordShowsAnErrorDialog() {
        val main = launchMain()
        main.findViewById<EditText>(R.id.username).setText(ADMIN)
        main.findViewById<EditText>(R.id.password).setText("wrong-password")
        main.findViewById<View>(R.id.submit_btn).performClick()
        // ?. lets the wait go on while no dialog has been shown yet.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertFalse(UserUtils.getIsAdminUser(app))
    }

    @Test
    fun adminLogsInToTheMembersList() {
        val main = logIn()
        assertTrue(UserUtils.getIsAdminUser(app) && UserUtils.getIsModoUser(app))
        assertNotNull(main.supportFragmentManager.findFragmentByTag("MembersFragment"))
    }
}
