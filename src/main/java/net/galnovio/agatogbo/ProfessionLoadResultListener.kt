/*
 * Parses a profession load response and rebuilds the manager's chips, turning each entry of the
 * data array into a Profession passed to insertChip.
 */
package net.galnovio.agatogbo

import net.galnovio.agatogbo.objects.profession.Profession
import net.galnovio.agatogbo.router.MyStringRequest

import org.json.JSONObject

class ProfessionLoadResultListener(private val manager: MemberViewActivity.ProfessionManager) :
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
            // Unlike the other lists, the label is read from the profession key, not name;
            // month_count must be numeric, or getInt throws mid-loop.
            val profession: String = item.getString("profession")
            val monthCount: Int = item.getInt("month_count")

            val professionObject = Profession(id, memberId, profession, monthCount)
            manager.insertChip(professionObject)
        }
    }
}
