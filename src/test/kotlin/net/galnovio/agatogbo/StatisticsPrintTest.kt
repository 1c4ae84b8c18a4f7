/*
 * Tests the statistics screen and the printed member lists, using the member helpers from
 * MembersAppTest. Statistics first show counts from the local store and then the server's counts.
 * This is checked for a modo user and for a user without that role, for whom statistics are the
 * main screen. Printing follows a search and opens a file served by the test server, read as PDF
 * text or as comma-separated rows, and the test checks that only the matches are listed.
 */
package net.galnovio.agatogbo

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import java.net.URL
import net.galnovio.agatogbo.router.UserRouter
import net.galnovio.agatogbo.utils.UserUtils
import org.apache.pdfbox.Loader
import org.apache.pdfbox.text.PDFTextStripper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class StatisticsPrintTest : MembersAppTest() {

    /**
     * Reads the three count labels in the order total, women, men.
     */
    private fun counts(screen: android.app.Activity) =
        listOf(R.id.members, R.id.women, R.id.men).map { screen.findViewById<TextView>(it).text.toString() }

    @Test
    fun statisticsShowLocalCountsThenTheServersForModoAndSimpleUsers() {
        logIn()
        // As the asserted counts show, gender 0 is counted under women.
        saveMember("Adjo", "Afi", gender = 0)
        saveMember("Mensah", "Kofi")
        val main = launchMain()
        // Waiting for both rows means two members are stored locally before the third is added.
        membersList(main, 2)
        saveMember("Agbo", "Yawa", gender = 0) // not yet stored locally
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_statistic))
        val intent = nextStarted(main)
        // The server waits while the test holds its lock: the screen shows the local counts first.
        val statistics = synchronized(server) {
            // Inside the lock only the local copy can be counted: two members.
            start(intent, Statistics::class.java).also { assertEquals(listOf("2 membres", "1 femme", "1 homme"), counts(it)) }
        }
        waitFor { counts(statistics) == listOf("3 membres", "2 femmes", "1 homme") }

        // A user without the modo role gets the statistics as main screen.
        call { UserRouter(app).addUser("lecteur", "lecteur-pass", it) }
        // The session is cleared locally before logIn signs in as the new user.
        UserUtils.logout(app)
        val simple = logIn("lecteur", "lecteur-pass")
        assertNotNull(simple.supportFragmentManager.findFragmentByTag("STATISTIC_FRAGMENT"))
        waitFor { counts(simple) == listOf("3 membres", "2 femmes", "1 homme") }
    }

    @Test
    fun printedListsHoldExactlyTheSearchedMembers() {
        logIn()
        for (name in listOf("Dupré Jean", "Dupré Jeanne", "Dupré Marie", "Durand Jean"))
            saveMember(name.substringBefore(' '), name.substringAfter(' '))
        val main = launchMain()
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_search))
        val search = main.findViewById<Toolbar>(R.id.search_toolbar_ic).menu.findItem(R.id.action_filter_search).actionView as SearchView
        // The query matches the two names that start with it, leaving out Dupré Marie and Durand
        // Jean.
        search.setQuery("dupré jean", true)

        fun printed(item: Int): String {
            assertTrue(shadowOf(main).clickMenuItem(item))
            val intent = nextStarted(main)
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertTrue(intent.dataString!!, intent.dataString!!.startsWith(server.baseUrl() + "/files/"))
            val file = URL(intent.dataString).readBytes()
            return if (item == R.id.action_print_pdf) Loader.loadPDF(file).use { PDFTextStripper().getText(it) }
            else String(file, Charsets.UTF_8)
        }
        // Each PDF row is read as # and a number, spaces, then two words: the last and first name.
        val pdf = Regex("#\\d+ +(\\S+ \\S+)").findAll(printed(R.id.action_print_pdf)).map { it.groupValues[1] }
        assertEquals(listOf("Dupré Jean", "Dupré Jeanne"), pdf.toList())
        // The first CSV line is dropped as the header; columns 2 and 3 hold the last and first
        // name.
        val csv = printed(R.id.action_print_calc).trim().lines().drop(1).map { it.split(',').let { c -> "${c[2]} ${c[3]}" } }
        assertEquals(listOf("Dupré Jean", "Dupré Jeanne"), csv)
    }
}
