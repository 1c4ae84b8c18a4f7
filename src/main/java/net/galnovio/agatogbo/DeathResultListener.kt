/*
 * Handles the server reply to a request marking a member dead. A successful reply with a data
 * object is copied into the local member store, and the optional matricule and study level go to
 * the metadata store. The member is then re-read into the activity, whose views and options menu
 * are refreshed. Both stores are opened before any write and closed after the re-read.
 */
package net.galnovio.agatogbo

import net.galnovio.agatogbo.router.MyStringRequest

import org.json.JSONObject

class DeathResultListener(private val dialogListener: DeathDialogListener) : MyStringRequest.OnResultListener {
    override fun onResult(state: Boolean, response: String?) {
        // A failed request or a reply without a data key leaves local storage and the screen
        // unchanged.
        if(!state)return
        val json = JSONObject(response!!)
        if(!json.has("data"))return

        val memberDataSource = dialogListener.activity.memberDataSource
        val memberMetaDataSource = dialogListener.activity.memberMetaDataSource
        memberDataSource.open()
        memberMetaDataSource.open()
        val dataObject = json.getJSONObject("data")
        memberDataSource.setMember(
            dataObject.getLong("id"), dataObject.getString("lastname"),
            dataObject.getString("firstname"), dataObject.getInt("gender"),
            dataObject.getString("father"), dataObject.getString("mother"),
            dataObject.getLong("birthday"), dataObject.getString("birth_country"),
            dataObject.getString("birth_town_or_village"), dataObject.getString("phone_number"),
            dataObject.getString("email"), dataObject.getString("residence_country"),
            dataObject.getString("residence_town_or_village"), dataObject.getString("residence_address"),
            dataObject.getString("degree_or_attestation"), dataObject.getString("religion"),
            dataObject.getInt("spouse_count"), dataObject.getInt("child_count"), dataObject.getDouble("yearly_income"),
            dataObject.getInt("is_dead") == 1, dataObject.getLong("add_time"),
            dataObject.getLong("update_time"), dataObject.getString("picture")
        )
        // Matricule and study level are optional in the reply; when a key is absent, no metadata
        // write is made for it.
        if(dataObject.has("matricule")) {
            memberMetaDataSource.setMatricule(dataObject.getLong("id"), dataObject.getString("matricule"))
        }
        if(dataObject.has("study_level")) {
            memberMetaDataSource.setStudyLevel(dataObject.getLong("id"), dataObject.getString("study_level"))
        }

        // The member is re-read by the activity's memberId, not the id in the reply, and before
        // the stores are closed.
        dialogListener.activity.member = memberDataSource.getMember(dialogListener.activity.memberId)
        memberDataSource.close()
        memberMetaDataSource.close()
        // setData redraws from the refreshed member, and invalidateOptionsMenu makes the system
        // rebuild the options menu for the new dead state.
        dialogListener.activity.setData()
        dialogListener.activity.invalidateOptionsMenu()
    }
}
