/*
 * Drives the accounts screen as the admin against the server replacement. Users are made through
 * UserRouter, the screen is opened from the main menu, and rows, popup menus and sheets are worked
 * through Robolectric shadows. waitFor pumps the main looper until server answers land, while idle
 * only runs what is already queued. Server-side effects are checked by logging in as the affected
 * user through tryLogIn, which first logs the admin out.
 */
package net.galnovio.agatogbo

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import net.galnovio.agatogbo.adapter.account.AccountsAdapter
import net.galnovio.agatogbo.objects.account.Account
import net.galnovio.agatogbo.router.MyStringRequest
import net.galnovio.agatogbo.router.UserRouter
import net.galnovio.agatogbo.utils.UserUtils
import net.galnovio.agatogbo.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

class AccountsTest : AppTest() {

    private fun rv(a: AccountsActivity) = a.findViewById<RecyclerView>(R.id.recycler_view)
    private fun swipe(a: AccountsActivity) = a.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
    /**
     * Every list item is cast to Account, so any other item type would throw here.
     */
    private fun names(a: AccountsActivity) = (rv(a).adapter as AccountsAdapter).accountList.map { (it as Account).username }
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The admin logs in and opens the accounts screen from the main menu; its first page loaded. */
    private fun openAccounts(main: MainActivity): AccountsActivity {
        shadowOf(main).clickMenuItem(R.id.action_accounts)
        val a = start(nextStarted(main), AccountsActivity::class.java)
        // The first page counts as loaded once the refresh spinner stops.
        waitFor { !swipe(a).isRefreshing }
        return a
    }

    /** Users made through UserRouter with the admin logged in. */
    private fun addUsers(vararg names: String) {
        // done counts every answer, refusals included, because the listener ignores state.
        var done = 0
        names.forEach { UserRouter(app).addUser(it, "password1", object : MyStringRequest.OnResultListener {
            override fun onResult(state: Boolean, response: String?) { done++ } }) }
        waitFor { done == names.size }
    }

    /** The row shown for that user, scrolled into view. */
    private fun row(a: AccountsActivity, name: String): View {
        // An absent name gives -1, which finds no view holder and makes the !! below throw.
        val pos = names(a).indexOf(name)
        rv(a).scrollToPosition(pos)
        idle()
        return rv(a).findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** Picks an entry of the row's "more" menu. */
    private fun rowAction(a: AccountsActivity, name: String, id: Int) {
        row(a, name).findViewById<View>(R.id.more_btn).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The shadow's listener is called directly with the found item, as if that item had been
        // tapped.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(id))
    }

    private fun confirm() =
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    /** Fills and submits the sheet under that tag; returns it. */
    private fun fill(a: AccountsActivity, tag: String, vararg values: Pair<Int, String>): DialogFragment {
        // Idling first commits a sheet that was just shown, so findFragmentByTag can see it.
        idle()
        val d = a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
        // Fields not named keep their current text, and the add-user test relies on that between
        // submits.
        values.forEach { (id, v) -> d.requireView().findViewById<EditText>(id).setText(v) }
        d.requireView().findViewById<View>(R.id.submit_btn).performClick()
        return d
    }

    /** Logs the admin out, then tries the login screen: the MainActivity started, or null on refusal. */
    private fun tryLogIn(user: String, password: String): MainActivity? {
        UserUtils.logout(app)
        val login = launchMain()
        login.findViewById<EditText>(R.id.username).setText(user)
        login.findViewById<EditText>(R.id.password).setText(password)
        login.findViewById<View>(R.id.submit_btn).performClick()
        val before = ShadowDialog.getLatestDialog()
        // The dialog seen before the click is excluded by identity, so an older one still showing
        // does not end the wait. peek leaves the started intent in place for the next line.
        waitFor { shadowOf(login).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog().let { it !== before && it.isShowing } }
        // No started activity means the login was refused and a dialog came up instead.
        val next = shadowOf(login).nextStartedActivity ?: return null
        return start(next, MainActivity::class.java)
    }

    @Test
    fun listPagesSearchesAndRefreshes() {
        val main = logIn()
        // 21 users plus the admin make 22 accounts: a first page of 20, then 2 more.
        addUsers(*Array(21) { "user%02d".format(it) })
        val a = openAccounts(main)
        assertEquals(20, names(a).size)
        Utils.setServerUrl(app, server.baseUrl() + "/down") // the next page fails, then is asked again
        rv(a).scrollToPosition(19)
        idle()
        waitFor { !swipe(a).isRefreshing }
        Utils.setServerUrl(app, server.baseUrl())
        // Scrolling away and back to row 19 after the address is restored asks for the page again,
        // and only this retry can bring the list to 22.
        rv(a).scrollToPosition(0)
        idle()
        rv(a).scrollToPosition(19)
        idle()
        waitFor { names(a).size == 22 }
        assertEquals("user20", row(a, "user20").findViewById<TextView>(R.id.username).text.toString())

        shadowOf(a).clickMenuItem(R.id.action_search)
        waitFor { !swipe(a).isRefreshing }
        val search = a.findViewById<Toolbar>(R.id.search_toolbar_ic).menu.findItem(R.id.action_filter_search).actionView as SearchView
        synchronized(server) { // typed on before the first answer: only the last search is shown
            search.setQuery("user", false)
            search.setQuery("user1", false)
        }
        waitFor { !swipe(a).isRefreshing && names(a).size >= 10 }
        // The pause and the idle let any late answer to the first query arrive before the check.
        Thread.sleep(300)
        idle()
        // Only the ten names user10 to user19 match "user1". Seeing the 21 matches of "user" would
        // mean the first answer had been applied.
        assertEquals((10..19).map { "user$it" }, names(a).sorted())

        addUsers("user1x")
        swipe(a).isRefreshing = true
        // Setting isRefreshing does not call the refresh listener, so the private mListener field
        // is read by reflection and its onRefresh is called by hand.
        SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .let { (it.get(swipe(a)) as SwipeRefreshLayout.OnRefreshListener).onRefresh() }
        // 11 names, user10 to user19 plus user1x, show that the refresh kept the "user1" filter
        // and fetched the new user.
        waitFor { !swipe(a).isRefreshing && names(a).size == 11 }
    }

    @Test
    fun nonAdminIsSentBack() {
        logIn()
        addUsers("simple")
        // simple was made by the admin with no role change, so its own login must succeed and
        // still set no admin flag.
        assertTrue(tryLogIn("simple", "password1") != null)
        assertFalse(UserUtils.getIsAdminUser(app))
        val a = start(Intent(app, AccountsActivity::class.java), AccountsActivity::class.java)
        assertTrue(a.isFinishing)
    }

    @Test
    fun addUserChecksPasswordsAndShowsServerReason() {
        val a = openAccounts(logIn())
        a.findViewById<View>(R.id.add_fab).performClick()
        val tag = "USER_ADD_DIALOG"
        // "short" is refused on the password field itself, with no dialog awaited, so this check
        // runs before any request.
        var d = fill(a, tag, R.id.username to "anna", R.id.password to "short", R.id.password_conf to "short")
        assertEquals(a.getString(R.string.error_short_password), d.requireView().findViewById<EditText>(R.id.password).error)
        d = fill(a, tag, R.id.password to "password1", R.id.password_conf to "password2")
        assertEquals(a.getString(R.string.error_password_not_match), d.requireView().findViewById<EditText>(R.id.password_conf).error)
        // The password field still holds password1 from the previous fill, so only the name
        // decides the refusal, whose reason shows as the dialog's message.
        for ((name, reason) in listOf(ADMIN to R.string.error_used_username, "a b" to R.string.error_invalid_username)) {
            val before = ShadowDialog.getLatestDialog()
            fill(a, tag, R.id.username to name, R.id.password_conf to "password1")
            waitFor { ShadowDialog.getLatestDialog().let { it !== before && it.isShowing } }
            assertEquals(a.getString(reason), shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).message)
        }
        val progress = synchronized(server) { // closed before the server's refusal arrives
            // The sheet is dismissed while its request is held back, and its progress layout is
            // kept so the test can see it hidden once the refusal arrives.
            fill(a, tag, R.id.username to ADMIN).run { requireView().findViewById<View>(R.id.progress_layout).also { dismiss(); idle() } }
        }
        waitFor { progress.visibility == View.GONE }
        a.findViewById<View>(R.id.add_fab).performClick()
        fill(a, tag, R.id.username to "anna", R.id.password to "password1", R.id.password_conf to "password1")
        waitFor { a.supportFragmentManager.findFragmentByTag(tag) == null && !swipe(a).isRefreshing && "anna" in names(a) }
        // A user added without a role choice is shown with the role Utilisateur.
        assertEquals("Utilisateur", row(a, "anna").findViewById<TextView>(R.id.role_name).text.toString())
    }

    @Test
    fun changedPasswordIsTheOnlyOneThatLogsIn() {
        val main = logIn()
        addUsers("bob")
        val a = openAccounts(main)
        rowAction(a, "bob", R.id.action_change_password)
        val d = fill(a, "USER_PASSWORD_CHANGE_DIALOG", R.id.password to "newpass99", R.id.password_conf to "newpass99")
        waitFor { !d.isAdded }
        assertNull(tryLogIn("bob", "password1"))
        assertTrue(tryLogIn("bob", "newpass99") != null)
    }

    @Test
    fun roleSetAfterConfirmShowsAndGivesMenus() {
        val admin = logIn()
        addUsers("carl")
        val a = openAccounts(admin)
        rowAction(a, "carl", R.id.action_set_as_moderator)
        confirm()
        waitFor { row(a, "carl").findViewById<TextView>(R.id.role_name).text == "Modérateur" }
        val main = tryLogIn("carl", "password1")!!
        val menu = main.findViewById<Toolbar>(R.id.toolbar_ic).menu
        assertTrue(menu.findItem(R.id.action_statistic).isVisible)
        assertFalse(menu.findItem(R.id.action_accounts).isVisible)
    }

    @Test
    fun deletedUserGoesAndCannotLogIn() {
        val main = logIn()
        addUsers("dave")
        val a = openAccounts(main)
        rowAction(a, "dave", R.id.action_delete)
        confirm()
        // Removal from the list is awaited before the login check, because tryLogIn ends the admin
        // session.
        waitFor { "dave" !in names(a) }
        assertNull(tryLogIn("dave", "password1"))
    }
}
