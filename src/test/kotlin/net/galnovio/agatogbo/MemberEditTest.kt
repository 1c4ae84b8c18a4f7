/*
 * Tests editing a member as a modo user: members are created on the test server through
 * MemberRouter, then changed through the update dialog opened from a list row's menu or from the
 * member's view screen. MembersAppTest holds the shared steps. call blocks on one router callback,
 * saveMember adds or updates a member and reads back its id, localMember reads the app's local
 * store, and membersList waits until rows are laid out. Both tests log in, seed the server, and
 * only then launch screens, so the screens find the data when they start.
 */
package net.galnovio.agatogbo

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import java.net.HttpURLConnection
import java.net.URL
import net.galnovio.agatogbo.datasource.member.MemberDataSource
import net.galnovio.agatogbo.dialog.MemberUpdateDialogFragment
import net.galnovio.agatogbo.router.MemberRouter
import net.galnovio.agatogbo.router.MyStringRequest
import net.galnovio.agatogbo.utils.UserUtils
import net.galnovio.agatogbo.utils.Utils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/** Members made on the server as the app makes them (MemberRouter, the admin logged in). */
abstract class MembersAppTest : AppTest() {
    /** Waits for one router call's answer; returns its body. */
    fun call(send: (MyStringRequest.OnResultListener) -> Unit): String {
        // Null means no answer yet; a null response becomes an empty string, so the wait below
        // still ends and the !! cannot fail.
        var answer: String? = null
        send(object : MyStringRequest.OnResultListener {
            override fun onResult(state: Boolean, response: String?) { answer = response ?: "" }
        })
        // Blocks until the listener has run; the state flag is ignored, so a failed call returns
        // its body as well.
        waitFor { answer != null }
        return answer!!
    }

    /** Adds (id null) or updates a member; returns its id. */
    fun saveMember(lastname: String, firstname: String, gender: Int = 1, studyLevel: String = "Licence", id: Long? = null): Long {
        val r = MemberRouter(app)
        val body = call {
            // A null id takes the add path, otherwise updateMember gets the same fixed field
            // values, so calls differ only in names, gender, studyLevel and id.
            if (id == null) r.addMember(lastname, firstname, gender, "Kodjo", "Afi", 946684800, "Togo", "Lomé", "", "",
                "Bénin", "Cotonou", "Rue 12", "BAC", "Vodoun", 1, 2, 1500.0, studyLevel, false, it)
            else r.updateMember(id, lastname, firstname, gender, "Kodjo", "Afi", 946684800, "Togo", "Lomé", "", "",
                "Bénin", "Cotonou", "Rue 12", "BAC", "Vodoun", 1, 2, 1500.0, studyLevel, false, it)
        }
        // Both calls answer with JSON whose data object carries the member id; a body without it,
        // such as the empty string from a null response, makes JSONObject throw here.
        return JSONObject(body).getJSONObject("data").getLong("id")
    }

    /**
     * Opens the local member table, reads one member and then closes it; also returns the read
     * member while close runs after the read.
     */
    fun localMember(id: Long) = MemberDataSource(app).run { open(); getMember(id).also { close() } }

    /** The members list of a (modo) MainActivity, once it shows count rows. */
    fun membersList(main: MainActivity, count: Int): RecyclerView {
        val list = main.findViewById<RecyclerView>(R.id.recycler_view)
        // Waiting for the holder at the last position, not just the item count, means the row
        // views exist before a test clicks them; a count of 0 would wait on position -1.
        waitFor { list.adapter!!.itemCount == count && list.findViewHolderForAdapterPosition(count - 1) != null }
        return list
    }
}

class MemberEditTest : MembersAppTest() {

    /**
     * Throws if the row at pos is not laid out, so callers first wait through membersList.
     */
    private fun row(list: RecyclerView, pos: Int) = list.findViewHolderForAdapterPosition(pos)!!.itemView

    /** A photo for member id, sent as the app's upload sends it (multipart, field "image"). */
    private fun uploadPhoto(id: Long) {
        // Sends straight to the picture endpoint without going through a screen, so the member
        // already has a picture before any screen opens.
        val c = URL("${server.baseUrl()}/member/update_member_picture/$id").openConnection() as HttpURLConnection
        c.doOutput = true
        // Uses the token saved by logIn, so this must run after logging in.
        c.setRequestProperty("Authorization", "Bearer " + UserUtils.getUserToken(app))
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b")
        // One part named image with a tiny body, closed by the boundary b declared in the
        // Content-Type above.
        c.outputStream.write("--b\r\nContent-Disposition: form-data; name=\"image\"; filename=\"a.jpg\"\r\n\r\nJPEG\r\n--b--\r\n".toByteArray())
        // Reading responseCode sends the request; any status but 200 fails the test here, not
        // later at the picture check.
        assertEquals(200, c.responseCode)
    }

    /** Types a new last name into the shown update dialog and saves it. */
    private fun submitUpdate(host: () -> Fragment?, lastname: String): EditText {
        // host is a lambda so that each poll looks the dialog up again; it is null until its
        // fragment manager has added it.
        waitFor { host()?.view != null }
        val v = (host() as MemberUpdateDialogFragment).requireView()
        v.findViewById<EditText>(R.id.lastname).setText(lastname)
        v.findViewById<View>(R.id.submit_btn).performClick()
        // Returns the lastname field, so callers can read its error or reach the dialog's root
        // view after the click.
        return v.findViewById(R.id.lastname)
    }

    @Test
    fun updateFromTheListItemMenuKeepsTheDeadState() {
        logIn()
        val id = saveMember("Adjo", "Komla")
        // Marks the member dead on the server before the app loads it; the later assert checks
        // that the update carries this flag through.
        call { MemberRouter(app).updateMemberDeadState(id, true, it) }
        // The picture is also set before launch, and the last assert checks that its stored path
        // survives the update.
        uploadPhoto(id)
        val main = launchMain()
        val list = membersList(main, 1)
        // Opens the row's overflow popup, then fires its update item by calling the popup's click
        // listener directly.
        fun openUpdate() {
            row(list, 0).findViewById<View>(R.id.more_btn).performClick()
            val popup = ShadowPopupMenu.getLatestPopupMenu()
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.action_update))
        }
        openUpdate()
        // The update dialog belongs to the members fragment's child manager, so the lookup goes
        // through that fragment.
        val fragment = main.supportFragmentManager.findFragmentByTag("MembersFragment")!!
        val dialog = { fragment.childFragmentManager.findFragmentByTag(MemberUpdateDialogFragment.TAG) }
        submitUpdate(dialog, "Adjovi")
        // The row shows the last name and then the first name, so this text shows that the row was
        // replaced with the updated member.
        waitFor { row(list, 0).findViewById<TextView>(R.id.full_name).text == "Adjovi Komla" }
        val stored = localMember(id)
        assertEquals("Adjovi", stored.lastname)
        assertTrue("a dead member stays dead", stored.isDead)
        assertTrue("the photo stays", stored.picture.startsWith("pictures/"))

        // A search hides the member while its update is sent: stored, with no row to replace.
        openUpdate()
        main.onOptionsItemSelected(shadowOf(main).optionsMenu.findItem(R.id.action_search))
        main.findViewById<EditText>(R.id.search_src_text).setText("zzz")
        submitUpdate(dialog, "Adjova")
        // Once the dialog is gone the answer has been handled; the row is hidden by the search, so
        // the local store is checked instead.
        waitFor { dialog() == null }
        assertEquals("Adjova", localMember(id).lastname)
    }

    @Test
    fun viewShowsTheLocalCopyThenTheServersAndUpdatesFromItsMenu() {
        logIn()
        val id = saveMember("Adjo", "Komla")
        val main = launchMain()
        val list = membersList(main, 1)
        saveMember("Adjovi", "Komla", studyLevel = "Master", id = id) // changed on the server only
        // Clicking the row starts MemberViewActivity; nextStarted returns its intent, which is
        // then built by hand so its start can be held.
        row(list, 0).performClick()
        val intent = nextStarted(main)
        // The server waits while the test holds its lock: the screen shows the local copy first.
        val controller = Robolectric.buildActivity(MemberViewActivity::class.java, intent)
        // Holding the server's monitor keeps its answer back, so the asserts inside can only see
        // the local copy: the old last name and study level.
        val view = synchronized(server) {
            controller.setup().get().also {
                assertEquals("Adjo", it.findViewById<TextView>(R.id.lastname).text)
                assertEquals("AG00001", it.findViewById<TextView>(R.id.matricule).text)
                assertEquals("Licence", it.findViewById<TextView>(R.id.study_level).text)
            }
        }
        // After the lock is released, the server's copy replaces the text and is written to the
        // local store, as the assert after next checks.
        waitFor { view.findViewById<TextView>(R.id.lastname).text == "Adjovi" }
        assertEquals("Master", view.findViewById<TextView>(R.id.study_level).text)
        assertEquals("Adjovi", localMember(id).lastname)

        // clickMenuItem reports whether the item was handled, so this assert also shows that the
        // update item exists.
        assertTrue(shadowOf(view).clickMenuItem(R.id.action_update))
        val dialog = { view.supportFragmentManager.findFragmentByTag(MemberUpdateDialogFragment.TAG) }
        // An empty last name gets the required-field error and the dialog stays open, so the next
        // submitUpdate finds it again.
        assertEquals(view.getString(R.string.error_required_field), submitUpdate(dialog, "").error) // refused
        submitUpdate(dialog, "Adjovo")
        waitFor { view.findViewById<TextView>(R.id.lastname).text == "Adjovo" }
        assertEquals("Adjovo", localMember(id).lastname)

        // Closed before its failed request's answer: that answer is dropped.
        shadowOf(view).clickMenuItem(R.id.action_update)
        // Every request until the URL is restored goes under /down, so the update sent next fails.
        Utils.setServerUrl(app, server.baseUrl() + "/down")
        // The lock keeps that failure from being answered until the dialog is dismissed, so the
        // answer arrives after the dialog has closed.
        val progress = synchronized(server) {
            // The progress view is taken before the dismissal, while the dialog's root view can
            // still be reached.
            submitUpdate(dialog, "Adjovu").rootView.findViewById<View>(R.id.progress_layout).also {
                (dialog() as MemberUpdateDialogFragment).dismiss()
                waitFor { dialog() == null }
            }
        }
        // After the lock is released, the test waits until the dropped answer's progress layout is
        // hidden.
        waitFor { progress.visibility == View.GONE }
        // Restored before the next section, so its requests reach the API again.
        Utils.setServerUrl(app, server.baseUrl())

        // The open dialog is made again with its member when the screen is (after a rotation).
        shadowOf(view).clickMenuItem(R.id.action_update)
        waitFor { dialog()?.view != null }
        // recreate rebuilds the activity as a configuration change does; the dialog has to come
        // back from the fragment manager's saved state.
        val again = controller.recreate().get()
        val restored = { again.supportFragmentManager.findFragmentByTag(MemberUpdateDialogFragment.TAG) }
        waitFor { restored()?.view != null }
        // The restored field holds Adjovo, the last name stored, not the failed Adjovu, so the
        // dialog was rebuilt from the member.
        assertEquals("Adjovo", restored()!!.requireView().findViewById<EditText>(R.id.lastname).text.toString())
    }
}
