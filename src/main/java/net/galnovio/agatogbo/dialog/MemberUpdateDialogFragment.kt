/*
 * Shows a full-screen form for editing one member, sends the edited fields to the server and saves
 * the server's copy on the device. onViewCreated builds the router, the two data sources and the
 * listeners, then setData fills the form from the member. The submit button, or the send action on
 * the study level field, runs attemptSubmit, which checks the fields and passes them to
 * updateMember. The request's callback writes the returned record to the local member and meta
 * data sources, closes the dialog and hands the record to the listener. birthdayMilli is shared
 * state: setData and the date picker write it, and attemptSubmit reads it.
 */
package net.galnovio.agatogbo.dialog

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import net.galnovio.agatogbo.R
import net.galnovio.agatogbo.databinding.DialogMemberAddFragmentLayoutBinding
import net.galnovio.agatogbo.datasource.member.MemberDataSource
import net.galnovio.agatogbo.datasource.member.MemberMetaDataSource
import net.galnovio.agatogbo.objects.member.Member
import net.galnovio.agatogbo.router.MemberRouter
import net.galnovio.agatogbo.router.MyStringRequest
import net.galnovio.agatogbo.utils.AlertUtils
import net.galnovio.agatogbo.utils.TimeUtil
import org.json.JSONObject

/**
 * The empty primary constructor lets the framework recreate the fragment; the secondary
 * constructor only fills the arguments.
 */
class MemberUpdateDialogFragment() : DialogFragment() {
    // The member is kept in the arguments, so a dialog that the fragment manager recreates (after a
    // rotation) still has it.
    constructor(member: Member) : this() {
        arguments = Bundle().apply { putSerializable("ARG_MEMBER", member) }
    }
    /**
     * Read from the arguments on each access; requireArguments throws if the fragment was built
     * without them.
     */
    val member: Member get() = requireArguments().getSerializable("ARG_MEMBER") as Member
    /**
     * Assigned in onCreateView, so every method that touches the views must run after that.
     */
    private lateinit var bdLayout: DialogMemberAddFragmentLayoutBinding
    private lateinit var datePicker: DatePickerDialog
    /**
     * Birthday in milliseconds; it is 0 until setData runs, and the date picker replaces it.
     */
    private var birthdayMilli: Long = 0L
    private lateinit var memberRouter: MemberRouter
    private lateinit var memberDataSource: MemberDataSource
    private lateinit var memberMetaDataSource: MemberMetaDataSource
    /**
     * Null means nobody is told about a successful update.
     */
    private var onDismissListener: OnDismissListener? = null

    companion object {
        const val TAG = "MEMBER_UPDATE_DIALOG_FRAGMENT"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is built, which is why it is called in onCreate
        // rather than later.
        setStyle(STYLE_NORMAL, R.style.Theme_MaterialComponents_DayNight_NoActionBar_Bridge)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to the container here; the fragment system adds the returned root itself.
        bdLayout = DialogMemberAddFragmentLayoutBinding.inflate(inflater, container, false)
        return bdLayout.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The router and both data sources need a context, so they are built only once the view
        // exists.
        memberRouter = MemberRouter(requireContext())
        memberDataSource = MemberDataSource(requireContext())
        memberMetaDataSource = MemberMetaDataSource(requireContext())

        datePicker = DatePickerDialog(requireContext())
        // The text field only shows the date and is checked for emptiness; the millisecond value
        // kept here is what gets sent.
        datePicker.setOnSetListener(object : DatePickerDialog.OnSetListener {
            override fun onSet(timeInMillis: Long, date: String) {
                bdLayout.birthday.setText(date)
                birthdayMilli = timeInMillis
            }
        })
        // Both the layout and the field open the picker, so a tap on either area works.
        bdLayout.birthdayLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                datePicker.show()
            }
        })
        bdLayout.birthday.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                datePicker.show()
            }
        })
        // Returning true for the send action consumes it; any other action returns false and keeps
        // the default handling.
        bdLayout.studyLevel.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    attemptSubmit()
                    return true
                }
                return false
            }
        })
        bdLayout.submitBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                attemptSubmit()
            }
        })
        // Runs last because it reads from memberMetaDataSource, which is built just above.
        setData()
    }

    private fun setData() {
        bdLayout.lastname.setText(member.lastname)
        bdLayout.firstname.setText(member.firstname)
        // Gender 0 means woman and any other value means man; attemptSubmit maps back to 1 or 0,
        // so a stored 2 shows as man and is saved as 1.
        if (member.gender == 0) {
            bdLayout.genderWoman.isChecked = true
            bdLayout.genderMan.isChecked = false
        } else {
            bdLayout.genderWoman.isChecked = false
            bdLayout.genderMan.isChecked = true
        }
        bdLayout.father.setText(member.father)
        bdLayout.mother.setText(member.mother)
        // stored birthday is in seconds
        birthdayMilli = member.birthday * 1000
        bdLayout.birthday.setText(
            TimeUtil.getDayMonthYearDateString(
                requireContext(),
                birthdayMilli
            )
        )
        bdLayout.birthCountry.setText(member.birthCountry)
        bdLayout.birthTownOrVillage.setText(member.birthTownOrVillage)
        bdLayout.phoneNumber.setText(member.phoneNumber)
        bdLayout.email.setText(member.email)
        bdLayout.residenceCountry.setText(member.residenceCountry)
        bdLayout.residenceTownOrVillage.setText(member.residenceTownOrVillage)
        bdLayout.residenceAddress.setText(member.residenceAddress)
        bdLayout.degreeOrAttestation.setText(member.degreeOrAttestation)
        bdLayout.religion.setText(member.religion)
        // Numbers are shown as text; a Double income such as 1500 appears as 1500.0, which still
        // parses on submit.
        bdLayout.spouseCount.setText("${member.spouseCount}")
        bdLayout.childCount.setText("${member.childCount}")
        bdLayout.yearlyIncome.setText("${member.yearlyIncome}")
        // The meta source is opened only around this single read.
        memberMetaDataSource.open()
        bdLayout.studyLevel.setText(memberMetaDataSource.getStudyLevel(member.id))
        memberMetaDataSource.close()
    }

    private fun attemptSubmit() {
        val lastname = bdLayout.lastname.text.toString()
        val firstname = bdLayout.firstname.text.toString()
        val gender = if (bdLayout.genderMan.isChecked) 1 else 0
        val father = bdLayout.father.text.toString()
        val mother = bdLayout.mother.text.toString()
        // Only checked for emptiness; the value sent comes from birthdayMilli.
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

        // focusView ends up on the last failing field in check order: if lastname and religion are
        // both empty, religion gets focus.
        var focusView: View? = null
        var invalidForm = false
        // Old errors are cleared first, so fields the user has fixed lose their messages on the
        // next attempt.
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

        // Father, mother, phone number and email are not checked and may be sent empty.
        if (lastname.isEmpty()) {
            bdLayout.lastname.error = getString(R.string.error_required_field)
            focusView = bdLayout.lastname
            invalidForm = true
        }
        if (firstname.isEmpty()) {
            bdLayout.firstname.error = getString(R.string.error_required_field)
            focusView = bdLayout.firstname
            invalidForm = true
        }
        if (birthday.isEmpty()) {
            bdLayout.birthday.error = getString(R.string.error_required_field)
            focusView = bdLayout.birthday
            invalidForm = true
        }
        if (birthCountry.isEmpty()) {
            bdLayout.birthCountry.error = getString(R.string.error_required_field)
            focusView = bdLayout.birthCountry
            invalidForm = true
        }
        if (birthTownOrVillage.isEmpty()) {
            bdLayout.birthTownOrVillage.error = getString(R.string.error_required_field)
            focusView = bdLayout.birthTownOrVillage
            invalidForm = true
        }
        if (residenceCountry.isEmpty()) {
            bdLayout.residenceCountry.error = getString(R.string.error_required_field)
            focusView = bdLayout.residenceCountry
            invalidForm = true
        }
        if (residenceTownOrVillage.isEmpty()) {
            bdLayout.residenceTownOrVillage.error = getString(R.string.error_required_field)
            focusView = bdLayout.residenceTownOrVillage
            invalidForm = true
        }
        if (residenceAddress.isEmpty()) {
            bdLayout.residenceAddress.error = getString(R.string.error_required_field)
            focusView = bdLayout.residenceAddress
            invalidForm = true
        }
        if (degreeOrAttestation.isEmpty()) {
            bdLayout.degreeOrAttestation.error = getString(R.string.error_required_field)
            focusView = bdLayout.degreeOrAttestation
            invalidForm = true
        }
        if (religion.isEmpty()) {
            bdLayout.religion.error = getString(R.string.error_required_field)
            focusView = bdLayout.religion
            invalidForm = true
        }
        // The counts must parse as Int: "3" passes, while "" and "3.5" fail. The income must parse
        // as Double, so "1500.5" passes. Every failure shows the required-field message.
        if (childCount.toIntOrNull() == null) {
            bdLayout.childCount.error = getString(R.string.error_required_field)
            focusView = bdLayout.childCount
            invalidForm = true
        }
        if (spouseCount.toIntOrNull() == null) {
            bdLayout.spouseCount.error = getString(R.string.error_required_field)
            focusView = bdLayout.spouseCount
            invalidForm = true
        }
        if (yearlyIncome.toDoubleOrNull() == null) {
            bdLayout.yearlyIncome.error = getString(R.string.error_required_field)
            focusView = bdLayout.yearlyIncome
            invalidForm = true
        }
        if (studyLevel.isEmpty()) {
            bdLayout.studyLevel.error = getString(R.string.error_required_field)
            focusView = bdLayout.studyLevel
            invalidForm = true
        }

        // An invalid form sends nothing and leaves the dialog open with the error marks.
        if (invalidForm) {
            if (focusView != null)
                focusView.requestFocus()
        } else {
            updateMember(
                member.id, lastname, firstname,
                gender, father, mother, birthdayMilli / 1000, birthCountry, birthTownOrVillage,
                phoneNumber, email, residenceCountry, residenceTownOrVillage, residenceAddress,
                degreeOrAttestation, religion, spouseCount.toInt(), childCount.toInt(),
                yearlyIncome.toDouble(), studyLevel, member.isDead
            )
        }
    }

    /**
     * The progress layout stays visible until the router's callback runs, whatever the outcome.
     */
    private fun updateMember(
        id: Long, lastname: String, firstname: String, gender: Int, father: String, mother: String,
        birthday: Long, birthCountry: String, birthTownOrVillage: String, phoneNumber: String, email: String,
        residenceCountry: String, residenceTownOrVillage: String, residenceAddress: String, degreeOrAttestation: String,
        religion: String, spouseCount: Int, childCount: Int, yearlyIncome: Double, studyLevel: String, isDead: Boolean
    ) {
        showLoading()
        memberRouter.updateMember(id, lastname, firstname, gender, father, mother, birthday, birthCountry, birthTownOrVillage,
        phoneNumber, email, residenceCountry, residenceTownOrVillage, residenceAddress, degreeOrAttestation, religion, spouseCount,
        childCount, yearlyIncome, studyLevel, isDead, object : MyStringRequest.OnResultListener {
            override fun onResult(state: Boolean, response: String?) {
                hideLoading()
                // A false state shows the network error and keeps the dialog open, so the user can
                // submit again.
                if (!state) {
                    // A dialog closed meanwhile has no context to show it in.
                    AlertUtils.messageDialog(context ?: return, getString(R.string.word_error), getString(R.string.error_network), null).show()
                } else {
                    // On success the body is read as a JSON object.
                    val responseJson = JSONObject(response!!)
                    // Without a "data" key nothing is stored, and the dialog stays open with the
                    // progress layout hidden.
                    if (responseJson.has("data")) {
                        memberDataSource.open()
                        val memberJson = responseJson.getJSONObject("data")
                        // The server's copy is stored rather than the form values, so local data
                        // also gets add_time, update_time and picture. is_dead 1 maps to true and
                        // any other number to false. Each getX call throws if its key is missing.
                        memberDataSource.setMember(
                            memberJson.getLong("id"),
                            memberJson.getString("lastname"),
                            memberJson.getString("firstname"),
                            memberJson.getInt("gender"),
                            memberJson.getString("father"),
                            memberJson.getString("mother"),
                            memberJson.getLong("birthday"),
                            memberJson.getString("birth_country"),
                            memberJson.getString("birth_town_or_village"),
                            memberJson.getString("phone_number"),
                            memberJson.getString("email"),
                            memberJson.getString("residence_country"),
                            memberJson.getString("residence_town_or_village"),
                            memberJson.getString("residence_address"),
                            memberJson.getString("degree_or_attestation"),
                            memberJson.getString("religion"),
                            memberJson.getInt("spouse_count"),
                            memberJson.getInt("child_count"),
                            memberJson.getDouble("yearly_income"),
                            (memberJson.getInt("is_dead") == 1),
                            memberJson.getLong("add_time"),
                            memberJson.getLong("update_time"),
                            memberJson.getString("picture")
                        )
                        memberDataSource.close()
                        memberMetaDataSource.open()
                        // Matricule and study level are written only when the response has them;
                        // otherwise this call leaves them untouched.
                        if (memberJson.has("matricule")) {
                            memberMetaDataSource.setMatricule(
                                memberJson.getLong("id"),
                                memberJson.getString("matricule")
                            )
                        }
                        if (memberJson.has("study_level")) {
                            memberMetaDataSource.setStudyLevel(
                                memberJson.getLong("id"),
                                memberJson.getString("study_level")
                            )
                        }
                        memberMetaDataSource.close()
                        // The dialog is dismissed first, then the listener gets a Member built
                        // from the same JSON.
                        dismiss()
                        if (onDismissListener != null) {
                            onDismissListener!!.onDismiss(Member.fromJsonObject(memberJson))
                        }
                    }
                }
            }
        })
    }

    /**
     * The listener lives only in this field and is not put in the arguments, so a recreated dialog
     * has none until this is called again.
     */
    fun setOnDismissListener(onDismissListener: OnDismissListener?) {
        this.onDismissListener = onDismissListener
    }

    /**
     * Called before the request is sent; hideLoading undoes it in the callback.
     */
    private fun showLoading() {
        bdLayout.progressLayout.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        bdLayout.progressLayout.visibility = View.GONE
    }

    /**
     * onDismiss is called only after a successful update whose response held "data".
     */
    interface OnDismissListener {
        fun onDismiss(member: Member)
    }
}
