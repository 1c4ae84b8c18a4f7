/*
 * A bottom sheet that adds a talent to one member. The member id comes from the fragment
 * arguments, and the typed name is checked before MemberRouter sends it. If the server accepts the
 * request and its reply carries a data object, that object becomes a Talent, goes to the
 * registered OnAddListener, and the sheet closes. The router is built only in onViewCreated, so
 * submitting depends on the view existing.
 */
package net.galnovio.agatogbo.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import net.galnovio.agatogbo.R
import net.galnovio.agatogbo.databinding.DialogMemberTalentAddLayoutBinding
import net.galnovio.agatogbo.objects.talent.Talent
import net.galnovio.agatogbo.router.MemberRouter
import net.galnovio.agatogbo.router.MyStringRequest
import org.json.JSONObject

class MemberTalentAddDialog : BottomSheetDialogFragment() {

    private lateinit var bdLayout: DialogMemberTalentAddLayoutBinding
    /**
     * Zero means no id was supplied, and onCreate then closes the sheet, so every request made
     * here carries a nonzero id.
     */
    private var memberId = 0L
    private lateinit var memberRouter: MemberRouter
    private var onAddListener: OnAddListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            if (it.containsKey(ARG_MEMBER_ID)) memberId = it.getLong(ARG_MEMBER_ID)
        }
        if (memberId == 0L) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        bdLayout = DialogMemberTalentAddLayoutBinding.inflate(inflater, container, false)
        return bdLayout.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        memberRouter = MemberRouter(requireContext())
        // The keyboard's send action submits exactly like the button and reports the event as
        // handled; other actions fall through to default handling.
        bdLayout.name.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                attemptSubmit()
                return@setOnEditorActionListener true
            }
            false
        }
        bdLayout.submitBtn.setOnClickListener { attemptSubmit() }
    }

    private fun attemptSubmit() {
        val name = bdLayout.name.text.toString()
        var cancel = false
        var focusView: View? = null
        bdLayout.name.error = null

        // The talent name is required.
        if (name.isEmpty()) {
            bdLayout.name.error = getString(R.string.error_required_field)
            focusView = bdLayout.name
            cancel = true
        }

        if (cancel) {
            // There was an error; focus the form field with the error.
            focusView?.requestFocus()
        } else {
            add(name)
        }
    }

    private fun add(name: String) {
        memberRouter.addMemberTalent(memberId, name, object : MyStringRequest.OnResultListener {
            override fun onResult(state: Boolean, response: String) {
                // A failed request, or a reply without a data key, returns without feedback and
                // leaves the sheet open for another try.
                if (!state) return
                val obj = JSONObject(response)
                if (!obj.has("data")) return
                val talentObj = obj.getJSONObject("data")
                // For example, data of {"id":5,"member_id":12,"name":"Chess"} gives Talent(5, 12,
                // "Chess"); the listener is optional, but dismiss runs either way.
                onAddListener?.onAdd(Talent(
                        talentObj.getLong("id"),
                        talentObj.getLong("member_id"),
                        talentObj.getString("name")
                ))
                dismiss()
            }
        })
    }

    /**
     * Set before showing the sheet to receive the created talent; null stops notifications.
     */
    fun setOnAddListener(onAddListener: OnAddListener?) {
        this.onAddListener = onAddListener
    }

    interface OnAddListener {
        fun onAdd(talent: Talent)
    }

    companion object {
        const val TAG = "MEMBER_TALENT_ADD_DIALOG"

        const val ARG_MEMBER_ID = "ARG_MEMBER_ID"
    }
}
