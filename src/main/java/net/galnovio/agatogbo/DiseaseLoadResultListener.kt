/*
 * Parses a disease load response and rebuilds the manager's chips, turning each entry of the data
 * array into a Disease passed to insertChip.
 */
package net.galnovio.agatogbo

import net.galnovio.agatogbo.objects.disease.Disease
import net.galnovio.agatogbo.router.MyStringRequest

import org.json.JSONObject

class DiseaseLoadResultListener(private val manager: MemberViewActivity.DiseaseManager) :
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
            val disease: String = item.getString("name")

            val diseaseObject = Disease(id, memberId, disease)
            manager.insertChip(diseaseObject)
        }
    }
}
