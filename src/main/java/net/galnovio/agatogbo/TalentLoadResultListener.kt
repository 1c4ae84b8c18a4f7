/*
 * Parses a talent load response and rebuilds the manager's chips, turning each entry of the data
 * array into a Talent passed to insertChip.
 */
package net.galnovio.agatogbo

import net.galnovio.agatogbo.objects.talent.Talent
import net.galnovio.agatogbo.router.MyStringRequest

import org.json.JSONObject

class TalentLoadResultListener(private val manager: MemberViewActivity.TalentManager) :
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
            val talent: String = item.getString("name")

            val talentObject = Talent(id, memberId, talent)
            manager.insertChip(talentObject)
        }
    }
}
