/*
 * Member screen tests built on a shared base. openMember logs in as the admin, runs the loggedIn
 * hook and adds one member on the server, waiting for its id. It then launches a fresh
 * MainActivity and taps the first row of its list to start MemberViewActivity. Each test works the
 * screen's add dialogs, chips and toolbar menu, confirms through the latest AlertDialog, and
 * checks results on screen, after reopening and in the local member table.
 */
package net.galnovio.agatogbo

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import net.galnovio.agatogbo.datasource.member.Member
import net.galnovio.agatogbo.datasource.member.MemberDataSource
import net.galnovio.agatogbo.dialog.*
import net.galnovio.agatogbo.router.MemberRouter
import net.galnovio.agatogbo.router.MyStringRequest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Member screen helpers shared by the member details and photo tests. */
abstract class MemberDetailsBase : AppTest() {
    /** The admin adds a member on the server; it is then opened from the members list. */
    fun openMember(loggedIn: () -> Unit = {}): MemberViewActivity {
        logIn()
        // The hook runs after login but before the member exists, for steps that must come first.
        loggedIn()
        var id = 0L
        MemberRouter(app).addMember("Doe", "Jane", 0, "F", "M", 0, "BJ", "Ouidah", "0102", "j@d.bj", "BJ",
            "Cotonou", "Rue 1", "BAC", "none", 0, 0, 0.0, "", false,
            MyStringRequest.OnResultListener { _, r -> id = JSONObject(r).getJSONObject("data").getLong("id") })
        // The new member's id is read from the answer's data.id, and waitFor treats 0 as not yet
        // answered.
        waitFor { id != 0L }
        // A new MainActivity is launched so that its list is loaded after the member was added,
        // and the first row is taken to be that member.
        val main = launchMain()
        val list = main.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return start(nextStarted(main), MemberViewActivity::class.java)
    }

    fun sheet(a: MemberViewActivity, tag: String): View {
        // The fragment and its view both appear only after the main looper runs, so both are
        // awaited.
        waitFor { (a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.view != null }
        return a.supportFragmentManager.findFragmentByTag(tag)!!.requireView()
    }

    fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    /**
     * Reads the locally stored copy, which shows what the app itself saved, and closes the source
     * afterwards.
     */
    fun stored(a: MemberViewActivity): Member = MemberDataSource(app).run { open(); getMember(a.memberId).also { close() } }
}

class MemberDetailsTest : MemberDetailsBase() {

    private fun chips(a: MemberViewActivity, group: Int) =
        a.findViewById<ViewGroup>(group).run { (0 until childCount).map { (getChildAt(it) as Chip).text.toString() } }

    /** Adds one item through its dialog, sees it listed by the server on reopening, deletes it after confirm. */
    private fun addListDelete(add: Int, tag: String, group: Int, shown: String, vararg typed: Pair<Int, String>) {
        var a = openMember()
        a.findViewById<View>(add).performClick()
        val view = sheet(a, tag)
        typed.forEach { (id, text) -> view.findViewById<EditText>(id).setText(text) }
        view.findViewById<View>(R.id.submit_btn).performClick()
        waitFor { a.supportFragmentManager.findFragmentByTag(tag) == null }
        // Checked straight after the sheet closes, before any reload.
        assertEquals(listOf(shown), chips(a, group))
        // Restarting with the same intent shows the chip again only if the server lists it.
        a = start(a.intent, MemberViewActivity::class.java)
        waitFor { chips(a, group) == listOf(shown) }
        // Tapping a chip asks for confirmation before the delete.
        a.findViewById<ViewGroup>(group).getChildAt(0).performClick()
        confirm()
        waitFor { chips(a, group).isEmpty() }
    }

    /**
     * The chip joins the profession and the month count, giving "Tailor (12 mois)".
     */
    @Test
    fun professions() = addListDelete(R.id.add_profession, MemberProfessionBottomSheetDialog.TAG, R.id.professions_chip_group,
        "Tailor (12 mois)", R.id.profession to "Tailor", R.id.month_count to "12")

    @Test
    fun languages() = addListDelete(R.id.add_language, MemberLanguageAddDialog.TAG, R.id.languages_chip_group,
        "Fon (4)", R.id.language to "Fon", R.id.level to "4")

    @Test
    fun chronicDiseases() = addListDelete(R.id.add_disease, MemberDiseaseAddDialog.TAG, R.id.chronic_diseases_chip_group,
        "Asthma", R.id.name to "Asthma")

    @Test
    fun handicaps() = addListDelete(R.id.add_handicap, MemberHandicapAddDialog.TAG, R.id.handicaps_chip_group,
        "Deaf", R.id.name to "Deaf")

    @Test
    fun talents() = addListDelete(R.id.add_talent, MemberTalentAddDialog.TAG, R.id.talents_chip_group,
        "Singing", R.id.name to "Singing")

    /** Submits with one field empty or out of range: the field shows the error and the sheet stays. */
    private fun refused(a: MemberViewActivity, add: Int, tag: String, name: Int, field: Int, value: String, error: Int) {
        a.findViewById<View>(add).performClick()
        val view = sheet(a, tag)
        // The name is filled with X so that only the tested field can fail.
        view.findViewById<EditText>(name).setText("X")
        view.findViewById<EditText>(field).setText(value)
        view.findViewById<View>(R.id.submit_btn).performClick()
        // Checked without waiting, because the error is set during the click and the sheet stays
        // open.
        assertEquals(a.getString(error), view.findViewById<EditText>(field).error)
        (a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dismiss()
    }

    @Test
    fun professionNeedsMonthCountAndLanguageLevelIsOneToFive() {
        val a = openMember()
        refused(a, R.id.add_profession, MemberProfessionBottomSheetDialog.TAG, R.id.profession, R.id.month_count, "", R.string.error_required_field)
        // An empty month count is refused as required, and level 6 falls outside 1 to 5.
        refused(a, R.id.add_language, MemberLanguageAddDialog.TAG, R.id.language, R.id.level, "6", R.string.exp_please_enter_a_value_between_1_and_5)
    }

    @Test
    fun adminMarksMemberDeadThenNotDead() {
        val a = openMember()
        val menu = a.findViewById<Toolbar>(R.id.toolbar).menu
        for (dead in listOf(true, false)) {
            val item = if (dead) R.id.action_as_death else R.id.action_as_not_death
            assertEquals(true, menu.findItem(item).isVisible)
            shadowOf(a).clickMenuItem(item)
            confirm()
            // The not-death item shows exactly when the member is dead, so its visibility tracks
            // the applied state.
            waitFor { menu.findItem(R.id.action_as_not_death).isVisible == dead }
            assertEquals(!dead, menu.findItem(R.id.action_as_death).isVisible)
            assertEquals(if (dead) View.VISIBLE else View.GONE, a.findViewById<View>(R.id.death_layout).visibility)
            // The local table must agree with the screen after each change.
            assertEquals(dead, stored(a).isDead)
        }
    }
}
