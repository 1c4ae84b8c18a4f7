/*
 * Shows a full-screen-styled dialog that collects a new member's details, checks them, and sends
 * them to the server through MemberRouter. On success, the member record in the server's reply is
 * written to MemberDataSource and MemberMetaDataSource. The dialog then dismisses itself and
 * passes a Member built from the same JSON to the registered OnDismissListener. Views, data
 * sources and the date picker are all set up in onViewCreated, so attemptSubmit and addMember
 * depend on that having run first. The date picker fills both the visible birthday text and
 * birthdayMilli, and birthdayMilli is the value actually sent.
 */
package net.galnovio.agatogbo.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.DialogFragment
import net.galnovio.agatogbo.R
import net.galnovio.agatogbo.databinding.DialogMemberAddFragmentLayoutBinding
import net.galnovio.agatogbo.datasource.member.MemberDataSource
import net.galnovio.agatogbo.datasource.member.MemberMetaDataSource
import net.galnovio.agatogbo.objects.member.Member
import net.galnovio.agatogbo.router.MemberRouter
import net.galnovio.agatogbo.router.MyStringRequest
import net.galnovio.agatogbo.utils.AlertUtils
import org.json.JSONObject

class MemberAddDialogFragment : DialogFragment() {

    private lateinit var memberRouter: MemberRouter
    private lateinit var memberDataSource: MemberDataSource
    private lateinit var memberMetaDataSource: MemberMetaDataSource

    private lateinit var bdLayout: DialogMemberAddFragmentLayoutBinding
    private lateinit var datePicker: DatePickerDialog

    /**
     * Epoch milliseconds from the date picker, 0 until a date is picked. Validation checks the
     * birthday text rather than this field, and the two agree only because the picker sets both
     * together. It is sent in seconds, so 946684800000 becomes 946684800.
     */
    private var birthdayMilli: Long = 0

    /**
     * Null means nobody is notified. The listener is called only after a successful add, not when
     * the dialog is closed in any other way.
     */
    private var onDismissListener: OnDismissListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog window is built, so that the window takes this theme.
        setStyle(STYLE_NORMAL,
            R.style.Theme_MaterialComponents_DayNight_NoActionBar_Bridge)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment returns the root itself and the framework
        // attaches it.
        bdLayout = DialogMemberAddFragmentLayoutBinding.inflate(inflater, container, false)
        return bdLayout.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireContext is valid here because the fragment is attached by the time onViewCreated
        // runs.
        memberRouter = MemberRouter(requireContext())
        memberDataSource = MemberDataSource(requireContext())
        memberMetaDataSource = MemberMetaDataSource(requireContext())

        datePicker = DatePickerDialog(requireContext())
        // The picker returns both a formatted date for display and the raw milliseconds kept for
        // submission.
        datePicker.setOnSetListener(object : DatePickerDialog.OnSetListener {
            override fun onSet(timeInMillis: Long, date: String) {
                bdLayout.birthday.setText(date)
                birthdayMilli = timeInMillis
            }
        })

        // Both the surrounding layout and the field itself open the picker, so a tap on either one
        // reaches it.
        bdLayout.birthdayLayout.setOnClickListener { datePicker.show() }
        bdLayout.birthday.setOnClickListener { datePicker.show() }

        // The keyboard's Send action on the study level field submits the same way the button
        // does. Returning true consumes that action, and other actions return false so their
        // default handling goes on.
        bdLayout.studyLevel.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                attemptSubmit()
                return@setOnEditorActionListener true
            }
            false
        }

        bdLayout.submitBtn.setOnClickListener {
            attemptSubmit()
        }
    }

    /**
     * Reads every field, clears old errors, flags each invalid field, and then either moves focus
     * to a flagged field or calls addMember. Father, mother, phone number and email are never
     * checked, so they may be sent empty.
     */
    private fun attemptSubmit() {
        val lastname = bdLayout.lastname.text.toString()
        val firstname = bdLayout.firstname.text.toString()
        val gender = if (bdLayout.genderMan.isChecked) 1 else 0
        val father = bdLayout.father.text.toString()
        val mother = bdLayout.mother.text.toString()
        val birthday = bdLayout.birthday.text.toString()
        val birthCountry = bdLayout.birthCountry.text.toString()
        val birthTownOrVillage = bdLayout.birthTownOrVillage.text.toString()
        val phoneNumber = bdLayout.phoneNumber.text.toString()
        val email = bdLayout.email.text.toString()
        val residenceCountry = bdLayout.residenceCountry.text.toString()
        val residenceTownOrVillage = bdLayout.residenceTownOrVillage.text.toString()
        val residenceAddress = bdLayout.residenceAddress.text.toString()
        val degreeOrAttestation = bdLayout.degreeOrAttestation.text.toString()
        val religion = bdLayout.religion.text.toString()
        val spouseCount = bdLayout.spouseCount.text.toString()
        val childCount = bdLayout.childCount.text.toString()
        val yearlyIncome = bdLayout.yearlyIncome.text.toString()
        val studyLevel = bdLayout.studyLevel.text.toString()

        // Each failing check overwrites focusView, so focus goes to the last failure in check
        // order. If both lastname and religion are empty, religion gets focus.
        var cancel = false
        var focusView: View? = null

        // Clearing first stops errors from an earlier attempt from staying on fields that are now
        // valid.
        bdLayout.lastname.error = null
        bdLayout.firstname.error = null
        bdLayout.birthday.error = null
        bdLayout.father.error = null
        bdLayout.mother.error = null
        bdLayout.birthCountry.error = null
        bdLayout.birthTownOrVillage.error = null
        bdLayout.phoneNumber.error = null
        bdLayout.email.error = null
        bdLayout.residenceCountry.error = null
        bdLayout.residenceTownOrVillage.error = null
        bdLayout.residenceAddress.error = null
        bdLayout.degreeOrAttestation.error = null
        bdLayout.religion.error = null
        bdLayout.spouseCount.error = null
        bdLayout.childCount.error = null
        bdLayout.yearlyIncome.error = null
        bdLayout.studyLevel.error = null

        if (lastname.isEmpty()) {
            bdLayout.lastname.error = getString(R.string.error_required_field)
            focusView = bdLayout.lastname
            cancel = true
        }

        if (firstname.isEmpty()) {
            bdLayout.firstname.error = getString(R.string.error_required_field)
            focusView = bdLayout.firstname
            cancel = true
        }

        if (birthday.isEmpty()) {
            bdLayout.birthday.error = getString(R.string.error_required_field)
            focusView = bdLayout.birthday
            cancel = true
        }

        if (birthCountry.isEmpty()) {
            bdLayout.birthCountry.error = getString(R.string.error_required_field)
            focusView = bdLayout.birthCountry
            cancel = true
        }
        if (birthTownOrVillage.isEmpty()) {
            bdLayout.birthTownOrVillage.error = getString(R.string.error_required_field)
            focusView = bdLayout.birthTownOrVillage
            cancel = true
        }

        if (residenceCountry.isEmpty()) {
            bdLayout.residenceCountry.error = getString(R.string.error_required_field)
            focusView = bdLayout.residenceCountry
            cancel = true
        }
        if (residenceTownOrVillage.isEmpty()) {
            bdLayout.residenceTownOrVillage.error = getString(R.string.error_required_field)
            focusView = bdLayout.residenceTownOrVillage
            cancel = true
        }
        if (residenceAddress.isEmpty()) {
            bdLayout.residenceAddress.error = getString(R.string.error_required_field)
            focusView = bdLayout.residenceAddress
            cancel = true
        }

        if (degreeOrAttestation.isEmpty()) {
            bdLayout.degreeOrAttestation.error = getString(R.string.error_required_field)
            focusView = bdLayout.degreeOrAttestation
            cancel = true
        }
        if (religion.isEmpty()) {
            bdLayout.religion.error = getString(R.string.error_required_field)
            focusView = bdLayout.religion
            cancel = true
        }
        // The numeric fields are checked by parsing, so empty text, "abc" and numbers outside Int
        // range such as "3000000000" all fail with the required-field message.
        if (childCount.toIntOrNull() == null) {
            bdLayout.childCount.error = getString(R.string.error_required_field)
            focusView = bdLayout.childCount
            cancel = true
        }
        if (spouseCount.toIntOrNull() == null) {
            bdLayout.spouseCount.error = getString(R.string.error_required_field)
            focusView = bdLayout.spouseCount
            cancel = true
        }
        if (yearlyIncome.toDoubleOrNull() == null) {
            bdLayout.yearlyIncome.error = getString(R.string.error_required_field)
            focusView = bdLayout.yearlyIncome
            cancel = true
        }
        if (studyLevel.isEmpty()) {
            bdLayout.studyLevel.error = getString(R.string.error_required_field)
            focusView = bdLayout.studyLevel
            cancel = true
        }

        if (cancel) {
            // There was an error; focus the last form field with an error.
            focusView?.requestFocus()
        } else {
            // These conversions cannot throw here because the same strings already parsed in the
            // checks above. Integer division drops any leftover milliseconds. New members are
            // always sent with dead set to false.
            addMember(
                lastname, firstname, gender, father, mother, (birthdayMilli / 1000), birthCountry,
                birthTownOrVillage, phoneNumber, email, residenceCountry, residenceTownOrVillage,
                residenceAddress, degreeOrAttestation, religion, spouseCount.toInt(),
                childCount.toInt(), yearlyIncome.toDouble(), studyLevel, false
            )
        }
    }

    /**
     * Shows the progress overlay and passes the values to the router. The listener below handles
     * the reply.
     */
    private fun addMember(
        lastname: String, firstname: String, gender: Int, father: String, mother:String,
        birthday: Long, birthCountry: String, birthTownOrVillage: String, phoneNumber: String,
        email: String, residenceCountry: String, residenceTownOrVillage: String,
        residenceAddress: String, degreeOrAttestation: String, religion: String, spouseCount: Int,
        childCount: Int, yearlyIncome: Double, studyLevel: String, dead: Boolean
    ) {
        showLoading()
        memberRouter.addMember(
            lastname, firstname, gender, father, mother, birthday, birthCountry, birthTownOrVillage,
            phoneNumber, email, residenceCountry, residenceTownOrVillage, residenceAddress,
            degreeOrAttestation, religion, spouseCount, childCount, yearlyIncome, studyLevel, dead,
            object : MyStringRequest.OnResultListener {
                // The progress overlay is hidden whatever the outcome. When state is false, an
                // error dialog is shown and the form stays open so the user can try again.
                override fun onResult(state: Boolean, response: String?) {
                    hideLoading()
                    if (!state) {
                        // A dialog closed meanwhile has no context to show it in.
                        AlertUtils.messageDialog(
                            context ?: return, getString(R.string.word_error),
                            getString(R.string.error_network), null).show()
                        return
                    }
                    // A reply without a "data" key leaves the dialog open with nothing stored and
                    // no message.
                    val jsonObject = JSONObject(response!!)
                    if (jsonObject.has("data")) {
                        // The member is stored locally under the server's id and timestamps, so
                        // the local copy matches the server record. The source is opened before
                        // the write and closed right after.
                        memberDataSource.open()

                        val memberObj = jsonObject.getJSONObject("data")
                        memberDataSource.setMember(
                            memberObj.getLong("id"),
                            memberObj.getString("lastname"),
                            memberObj.getString("firstname"),
                            memberObj.getInt("gender"),
                            memberObj.getString("father"),
                            memberObj.getString("mother"),
                            memberObj.getLong("birthday"),
                            memberObj.getString("birth_country"),
                            memberObj.getString("birth_town_or_village"),
                            memberObj.getString("phone_number"),
                            memberObj.getString("email"),
                            memberObj.getString("residence_country"),
                            memberObj.getString("residence_town_or_village"),
                            memberObj.getString("residence_address"),
                            memberObj.getString("degree_or_attestation"),
                            memberObj.getString("religion"),
                            memberObj.getInt("spouse_count"),
                            memberObj.getInt("child_count"),
                            memberObj.getDouble("yearly_income"),
                            memberObj.getInt("is_dead") == 1,
                            memberObj.getLong("add_time"),
                            memberObj.getLong("update_time")
                        )
                        memberDataSource.close()

                        // The meta source is opened even when neither optional key is present.
                        // Matricule and study level are each stored only when the reply includes
                        // them.
                        memberMetaDataSource.open()
                        if (memberObj.has("matricule")) {
                            memberMetaDataSource.setMatricule(memberObj.getLong("id"),
                                memberObj.getString("matricule")
                            )
                        }
                        if (memberObj.has("study_level")) {
                            memberMetaDataSource.setStudyLevel(memberObj.getLong("id"),
                                memberObj.getString("study_level")
                            )
                        }
                        memberMetaDataSource.close()

                        // The dialog is dismissed before the listener runs. The listener gets a
                        // Member parsed from the same JSON object that was just stored.
                        dismiss()

                        if (onDismissListener != null) {
                            onDismissListener!!.onDismiss(Member.fromJsonObject(memberObj))
                        }
                    }
                }
            })
    }

    private fun showLoading() {
        // Makes the progress overlay visible while the request is in flight. hideLoading undoes
        // this when the reply arrives.
        bdLayout.progressLayout.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        bdLayout.progressLayout.visibility = View.GONE
    }

    /**
     * Replaces any earlier listener, and passing null removes it. It can be set before the dialog
     * is shown because the field is read only when a reply arrives.
     */
    fun setOnDismissListener(onDismissListener: OnDismissListener?) {
        this.onDismissListener = onDismissListener
    }

    /**
     * Callback for the member just created on the server and stored locally.
     */
    interface OnDismissListener {
        fun onDismiss(member: Member)
    }

    companion object {
        const val TAG = "MEMBER_ADD_DIALOG_FRAGMENT"
    }
}
