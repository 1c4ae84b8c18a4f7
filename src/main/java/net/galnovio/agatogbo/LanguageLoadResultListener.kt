/*
 * Parses a language load response and rebuilds the manager's chips, turning each entry of the data
 * array into a Language passed to insertChip.
 */
package net.galnovio.agatogbo

import net.galnovio.agatogbo.objects.language.Language
import net.galnovio.agatogbo.router.MyStringRequest

import org.json.JSONObject

class LanguageLoadResultListener(private val manager: MemberViewActivity.LanguageManager) :
    MyStringRequest.OnResultListener {
    override fun onResult(state: Boolean, response: String?) {
        if (!state)
            return

        val json = JSONObject(response!!)
        if (!json.has("data"))
            return

        val data = json.getJSONArray("data")
        // Chips are cleared only after the data array is found, so a failed response or one
        // without data keeps the old chips.
        manager.clear()
        for (i in 0 until data.length()) {
            val item = data.getJSONObject(i)

            val id: Long = item.getLong("id")
            val memberId: Long = item.getLong("member_id")
            val language: String = item.getString("name")
            // getInt throws when level is missing or not numeric, which stops the loop and leaves
            // only the chips added before that entry.
            val level: Int = item.getInt("level")

            val languageObject = Language(id, memberId, language, level)
            manager.insertChip(languageObject)
        }
    }
}
