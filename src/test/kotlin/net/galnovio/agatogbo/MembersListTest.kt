/*
 * Tests the members list screen end to end against the test server. Members are seeded through
 * MemberRouter, then MainActivity is driven by pulls, scrolls, search text, the add form and a
 * row's delete menu. Shown rows are read straight from the adapter's memberList, and stored ones
 * from MemberDataSource, so the tests check both the screen and the local copy. A swipe layout
 * that has stopped refreshing marks the end of a load, and holding the server's monitor delays its
 * answers so the local rows can be seen first.
 */
package net.galnovio.agatogbo

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import net.galnovio.agatogbo.adapter.member.MembersAdapter
import net.galnovio.agatogbo.datasource.member.MemberDataSource
import net.galnovio.agatogbo.datasource.member.MemberMetaDataSource
import net.galnovio.agatogbo.dialog.DatePickerDialog
import net.galnovio.agatogbo.dialog.MemberAddDialogFragment
import net.galnovio.agatogbo.objects.member.Member
import net.galnovio.agatogbo.router.MemberRouter
import net.galnovio.agatogbo.router.MyStringRequest
import net.galnovio.agatogbo.utils.Utils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.util.Calendar

/** Jobs 5, 6, 7 and 9: the members list, its search, adding and deleting a member. */
class MembersListTest : AppTest() {
    /** Adds a member on the server as the app does, through MemberRouter with the admin logged in. */
    private fun addOnServer(lastname: String): Long {
        // 0 means no answer yet; the wait below ends only once a positive id has been parsed from
        // the answer's data object.
        var id = 0L
        MemberRouter(app).addMember(lastname, "Ade", 1, "", "", 0, "BJ", "Cotonou", "", "", "BJ", "Porto", "Rue 1",
            "BAC", "none", 0, 0, 0.0, "L1", false, MyStringRequest.OnResultListener { _, r -> id = JSONObject(r).getJSONObject("data").getLong("id") })
        waitFor { id > 0 }
        return id
    }

    private fun list(main: MainActivity) = main.findViewById<RecyclerView>(R.id.recycler_view)
    /**
     * Maps the adapter's items to last names; the cast to Member throws if the list holds any
     * other item type.
     */
    private fun shown(main: MainActivity) = (list(main).adapter as MembersAdapter).memberList.map { (it as Member).lastname }
    /**
     * A load counts as finished once the swipe layout stops showing its spinner.
     */
    private fun idle(main: MainActivity) = waitFor { !main.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing }
    /**
     * Reads up to 100 local members from offset 0 with an empty search, in the store's own order.
     */
    private fun localIds(): List<Long> = MemberDataSource(app).run { open(); loadMembers("", 0, 100).map { it.id }.also { close() } }

    /** The end of a pull: the layout hands the gesture to its refresh listener. */
    private fun pullToRefresh(main: MainActivity) {
        val layout = main.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        // The refresh listener is a private field of SwipeRefreshLayout, so it is read by
        // reflection and called directly.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** 25 members on the server, pulled into the list, then the second page by scrolling. */
    private fun listOf25(main: MainActivity): List<Long> {
        // The format gives Member01 through Member25, in the order they are added.
        val ids = (1..25).map { addOnServer("Member%02d".format(it)) }
        pullToRefresh(main)
        // The first page holds 20 rows.
        waitFor { shown(main).size == 20 }
        idle(main) // the server's total, not the 20 rows stored so far
        // The newest member comes first, and the subtitle counts all 25 on the server even though
        // only 20 rows are shown.
        assertEquals(listOf("Member25", "25 membres"), listOf(shown(main)[0], main.supportActionBar!!.subtitle.toString()))
        // Scrolling to the last row of the first page loads the second page, which brings the list
        // to 25.
        list(main).scrollToPosition(19)
        waitFor { shown(main).size == 25 }
        return ids
    }

    @Test
    fun listShowsLocalRowsThenTheServersPagesAndDropsDeletedOnes() {
        var main = logIn()
        val ids = listOf25(main)
        // Every seeded id is now stored locally, newest first.
        assertEquals(ids.reversed(), localIds())

        // Another client adds one member and deletes one; a new start shows the local rows first.
        addOnServer("Newcomer")
        var deleted = false
        // ids[23] is Member24, the second newest, so it sits in row 1 of the stored first page.
        MemberRouter(app).deleteMember(ids[23], MyStringRequest.OnResultListener { s, _ -> deleted = s })
        waitFor { deleted }
        synchronized(server) { // the server answers only after this block
            // Inside the lock only local rows can be shown: the first 20 stored, still with the
            // deleted Member24 in row 1.
            main = launchMain()
            assertEquals(20, shown(main).size)
            assertEquals("Member24", shown(main)[1])
        }
        // After the release, the server's page puts Newcomer first and drops Member24.
        waitFor { shown(main)[0] == "Newcomer" && "Member24" !in shown(main) }
        idle(main)
        // The total stays at 25: one member was added and one deleted.
        assertEquals("25 membres", main.supportActionBar!!.subtitle)
        // The deleted member is removed from the local store too, not only from the list.
        assertFalse(ids[23] in localIds())
    }

    @Test
    fun searchFromTheSearchToolbarReadsLocalRowsThenTheServer() {
        val main = logIn()
        listOf25(main)
        val other = addOnServer("Zinsou")
        main.onOptionsItemSelected(shadowOf(main).optionsMenu.findItem(R.id.action_search))
        assertEquals("Member25", shown(main)[0]) // the opened search starts from the first page
        val field = main.findViewById<EditText>(R.id.search_src_text)
        field.setText("member07")
        // The lowercase query still matches the stored Member07.
        waitFor { shown(main) == listOf("Member07") }
        field.setText("zins") // no local row: asked of the server, stored, shown
        waitFor { shown(main) == listOf("Zinsou") }
        // The server's match has been written to the local store.
        assertTrue(other in localIds())
        field.setText("nobody") // matched neither here nor on the server
        // idle makes sure the server's answer has come before the empty list is checked.
        idle(main)
        assertEquals(emptyList<String>(), shown(main))
    }

    @Test
    fun addMemberThroughTheFormRefusesAnEmptyFieldThenOpensTheNewMember() {
        val main = logIn()
        idle(main)
        // The tag under which the add dialog is registered in the members fragment's child
        // manager.
        val tag = "MEMBER_ADD_DIALOG_FRAGMENT"
        val fragments = main.supportFragmentManager.findFragmentByTag("MembersFragment")!!.childFragmentManager
        fun openForm(): View {
            main.findViewById<View>(R.id.add_fab).performClick()
            waitFor { fragments.findFragmentByTag(tag)?.view != null }
            return (fragments.findFragmentByTag(tag) as MemberAddDialogFragment).requireView()
        }
        var view = openForm()
        fun type(id: Int, text: String) = view.findViewById<EditText>(id).setText(text)
        // spouse_count starts with a number too long for an Int, so the form keeps refusing it
        // until a valid count is typed.
        fun fillForm() = mapOf(R.id.lastname to "Hounsou", R.id.birth_country to "Bénin", R.id.birthTownOrVillage to "Abomey",
            R.id.residence_country to "Bénin", R.id.residenceTownOrVillage to "Cotonou", R.id.residenceAddress to "Rue 12",
            R.id.degreeOrAttestation to "BAC", R.id.religion to "Vodun", R.id.spouse_count to "99999999999", R.id.child_count to "2",
            R.id.yearly_income to "1500.5", R.id.study_level to "Licence").forEach { (id, text) -> type(id, text) }
        fun pickBirthday() {
            view.findViewById<View>(R.id.birthday).performClick()
            // The birthday field opens the app's own DatePickerDialog, found as the latest dialog
            // shown.
            val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
            // DatePicker months count from zero, so 4 is May, which is why the field later reads
            // 17/5/1990.
            picker.findViewById<DatePicker>(R.id.date_picker).updateDate(1990, 4, 17)
            picker.findViewById<View>(R.id.submit_btn).performClick()
        }

        // Closed before its failed request's answer: that answer is dropped.
        fillForm()
        type(R.id.firstname, "Ayaba")
        type(R.id.spouse_count, "1")
        pickBirthday()
        // Every request until the URL is reset goes under /down and fails.
        Utils.setServerUrl(app, server.baseUrl() + "/down")
        // The lock holds the failing answer back until the dialog is dismissed, so it arrives with
        // no dialog to update.
        synchronized(server) {
            view.findViewById<View>(R.id.submit_btn).performClick()
            (fragments.findFragmentByTag(tag) as MemberAddDialogFragment).dismiss()
            waitFor { fragments.findFragmentByTag(tag) == null }
        }
        // view still refers to the dismissed dialog's layout, whose progress view is checked until
        // it is hidden.
        val progress = view.findViewById<View>(R.id.progress_layout)
        waitFor { progress.visibility == View.GONE }
        Utils.setServerUrl(app, server.baseUrl())

        // A fresh form has no first name or birthday, and fillForm puts the oversized spouse_count
        // back.
        view = openForm()
        fillForm()
        view.findViewById<View>(R.id.submit_btn).performClick()
        // A single submit marks all three bad fields, not only the first one.
        assertEquals(main.getString(R.string.error_required_field), view.findViewById<EditText>(R.id.firstname).error)
        assertEquals(main.getString(R.string.error_required_field), view.findViewById<EditText>(R.id.birthday).error)
        assertEquals(main.getString(R.string.error_required_field), view.findViewById<EditText>(R.id.spouse_count).error)

        type(R.id.firstname, "Ayaba")
        type(R.id.spouse_count, "1")
        pickBirthday()
        assertEquals("17/5/1990", view.findViewById<EditText>(R.id.birthday).text.toString())
        view.findViewById<View>(R.id.submit_btn).performClick()

        // A successful add opens the new member's screen, whose id extra is used to read the local
        // copy.
        val id = nextStarted(main).getLongExtra(MemberViewActivity.ARG_MEMBER_ID, 0)
        assertEquals("Hounsou", shown(main)[0])
        val local = MemberDataSource(app).run { open(); getMember(id).also { close() } }
        // Local midnight of the picked day, in seconds; the milliseconds left over from
        // getInstance are dropped by the division by 1000.
        val midnight = Calendar.getInstance().apply { set(1990, 4, 17, 0, 0, 0) }.timeInMillis / 1000
        assertEquals(listOf("Hounsou", "Ayaba", "Rue 12", "BAC"), listOf(local.lastname, local.firstname, local.residenceAddress, local.degreeOrAttestation))
        assertEquals(listOf(midnight, 2L, 1500.5), listOf(local.birthday, local.childCount.toLong(), local.yearlyIncome))
        // The study level is read from the member meta data source, not from the member row.
        assertEquals("Licence", MemberMetaDataSource(app).run { open(); getStudyLevel(id).also { close() } })
    }

    @Test
    fun adminDeletesAMemberFromItsMenuAfterConfirm() {
        val main = logIn()
        val kept = addOnServer("Alpha")
        addOnServer("Beta")
        pullToRefresh(main)
        waitFor { shown(main).size == 2 }
        idle(main)
        // The menu button needs a laid-out row, which can come after the adapter already holds the
        // items.
        waitFor { list(main).findViewHolderForAdapterPosition(0) != null }
        list(main).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.more_btn).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val delete = popup.menu.findItem(R.id.action_delete)
        // The delete item is visible for the admin that logIn signs in.
        assertTrue(delete.isVisible)
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(delete)
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Row 0 was Beta, the newer member, so only Alpha remains after the confirm.
        waitFor { shown(main) == listOf("Alpha") }
        assertEquals(listOf(kept), localIds())
    }
}
