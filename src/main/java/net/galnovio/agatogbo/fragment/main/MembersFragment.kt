/*
 * Shows a paged, searchable list of members that is read from a local data source and filled from
 * a server router when the local store runs out. Every server page is first written into the local
 * store, and then the visible list is rebuilt from a local read. The list handed to the adapter is
 * changed in place, and each change is followed by a matching notify call. The offset `first`, the
 * page size `numb`, the two totals and the swipe spinner, which doubles as the loading flag, are
 * shared by all the callbacks. `onViewCreated` must run before any other method, because it sets
 * every lateinit field.
 */
package net.galnovio.agatogbo.fragment.main

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import org.json.JSONObject

import net.galnovio.agatogbo.MainActivity
import net.galnovio.agatogbo.MemberViewActivity
import net.galnovio.agatogbo.R
import net.galnovio.agatogbo.adapter.member.MembersAdapter
import net.galnovio.agatogbo.databinding.FragmentMembersLayoutBinding
import net.galnovio.agatogbo.datasource.member.MemberDataSource
import net.galnovio.agatogbo.datasource.member.MemberMetaDataSource
import net.galnovio.agatogbo.datasource.member.Member as IMember
import net.galnovio.agatogbo.dialog.MemberAddDialogFragment
import net.galnovio.agatogbo.dialog.MemberUpdateDialogFragment
import net.galnovio.agatogbo.objects.member.AbstractMember
import net.galnovio.agatogbo.objects.member.Member
import net.galnovio.agatogbo.router.MemberRouter
import net.galnovio.agatogbo.router.MyStringRequest
import net.galnovio.agatogbo.utils.AlertUtils

/**
 * The key under which member ids are passed to `MemberViewActivity` is "ARG_MEMBER_ID".
 */
class MembersFragment : Fragment() {
    companion object {
        const val TAG = "MembersFragment"
    }

    /**
     * Set in `onCreateView`. Every view access, including the loading flag, goes through it.
     */
    private lateinit var bdLayout: FragmentMembersLayoutBinding

    private lateinit var memberRouter: MemberRouter
    private lateinit var memberDataSource: MemberDataSource
    private lateinit var memberMetaDataSource: MemberMetaDataSource
    private lateinit var membersAdapter: MembersAdapter

    /**
     * Receives the member total, which is the local count or the server's all_count, whichever was
     * read last. When it is null, counts are simply not reported.
     */
    private var onMembersCountChangeListener: OnMembersCountChangeListener? = null

    /**
     * `allCount` is the number of rows in the local store and limits local paging.
     * `allOnlineCount` comes from the server's all_count and limits server paging. Because it
     * starts at 0, `canLoadOnline` stays false until a server response carries all_count.
     */
    private var allCount: Long = 0
    private var allOnlineCount: Long = 0

    /**
     * Passed to the adapter at creation and then mutated here, so each add, remove or replace must
     * be paired with the notify call for the same position.
     */
    private var memberList: ArrayList<AbstractMember> = arrayListOf()
    /**
     * `numb` is the page size and `first` is the offset of the page read last. For example, with
     * `numb` 20 the first page is offset 0, and one load-more moves `first` to 20.
     */
    private var numb: Long = 20
    private var first: Long = 0
    /**
     * Used by both the local query and every server request. An empty value is passed as is.
     */
    private var searchText: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        bdLayout = FragmentMembersLayoutBinding.inflate(layoutInflater, container, false)
        return bdLayout.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bdLayout.swipeRefreshLayout.setColorSchemeColors(
            ContextCompat.getColor(requireContext(), android.R.color.holo_blue_bright),
            ContextCompat.getColor(requireContext(), android.R.color.holo_green_light),
            ContextCompat.getColor(requireContext(), android.R.color.holo_orange_light),
            ContextCompat.getColor(requireContext(), android.R.color.holo_red_light)
        )

        // A new data source object is made for each created view. Every use below opens it and
        // closes it again around its reads or writes.
        memberRouter = MemberRouter(requireContext())
        memberDataSource = MemberDataSource(requireContext())
        memberMetaDataSource = MemberMetaDataSource(requireContext())

        bdLayout.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        membersAdapter = MembersAdapter(requireContext(), memberList, bdLayout.recyclerView)
        bdLayout.recyclerView.adapter = membersAdapter

        membersAdapter.setOnMemberClickListener(object : MembersAdapter.OnMemberClickListener {
            override fun onClick(member: Member) {
                openMemberViewActivity(member.id)
            }

        })

        membersAdapter.setOnMemberUpdateClickListener(object : MembersAdapter.OnMemberUpdateClickListener {
            override fun onClick(member: Member) {
                openMemberUpdateDialog(member)
            }
        })

        membersAdapter.setOnAddAccountClickListener(object : MembersAdapter.OnAddAccountClickListener {
            override fun onClick(member: Member) {

            }
        })

        membersAdapter.setOnDeleteClickListener(object : MembersAdapter.OnDeleteClickListener {
            override fun onClick(member: Member) {
                // Only the positive button deletes anything. The null argument leaves the other
                // button with no action.
                AlertUtils.confirmDialog(requireContext(),
                    getString(R.string.word_alert),
                    getString(R.string.exp_do_you_want_to_continue),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            deleteMember(member)
                        }
                    }, null).show()
            }
        })

        membersAdapter.setOnLoadMoreListener(object : MembersAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                // While the spinner shows, a load-more request is dropped, so a second page cannot
                // start before the pending one lands.
                if (!isLoading()) {
                    loadMoreLocalMembers()
                }
            }
        })

        bdLayout.swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A refresh goes straight to the server for page 0. It does not clear the list
                // first, so if the server sends no rows the old list stays on screen.
                first = 0
                loadMembers()
            }
        })

        bdLayout.addFab.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                openMemberAddDialog()
            }
        })

        if (requireActivity().actionBar != null) {
            requireActivity().actionBar!!.subtitle = "150 Membres"
        }

        // Each search restarts at page 0 and rebuilds the list from local rows with the new
        // filter.
        MainActivity.setOnSearchListener(object : MainActivity.OnSearchListener {
            override fun onSearch(text: String) {
                searchText = text
                first = 0
                loadLocalMembers()
            }
        })

        // The local page shows at once. The request for new or updated rows then turns the spinner
        // on, so a scroll to load more is ignored until it answers.
        loadLocalMembers()
        loadNewOrUpdatedMembers()
    }

    private fun openMemberViewActivity(memberId: Long) {
        val intent = Intent(requireActivity(), MemberViewActivity::class.java)
        intent.putExtra("ARG_MEMBER_ID", memberId)
        requireActivity().startActivity(intent)
    }

    private fun openMemberAddDialog() {
        // Any dialog still open under the same tag is dismissed and removed first, so only one add
        // dialog exists at a time.
        val prev = childFragmentManager.findFragmentByTag(MemberAddDialogFragment.TAG) as MemberAddDialogFragment?
        if (prev != null) {
            prev.dismiss()
            val ft = childFragmentManager.beginTransaction()
            ft.remove(prev)
            ft.commit()
        }

        val newFragment = MemberAddDialogFragment()
        newFragment.setOnDismissListener(object : MemberAddDialogFragment.OnDismissListener {
            override fun onDismiss(member: Member) {
                // The new member is put at the top without changing `first`, `allCount` or the
                // reported count.
                memberList.add(0, member)
                membersAdapter.notifyItemInserted(0)

                openMemberViewActivity(member.id)
            }
        })
        newFragment.show(childFragmentManager, MemberAddDialogFragment.TAG)

    }

    private fun openMemberUpdateDialog(member: Member) {
        val prev = childFragmentManager.findFragmentByTag(MemberUpdateDialogFragment.TAG) as MemberUpdateDialogFragment?
        if (prev != null) {
            prev.dismiss()
            val ft = childFragmentManager.beginTransaction()
            ft.remove(prev)
            ft.commit()
        }

        val newFragment = MemberUpdateDialogFragment(member)
        newFragment.setOnDismissListener(object : MemberUpdateDialogFragment.OnDismissListener {
            override fun onDismiss(member: Member) {
                val pos = membersAdapter.findMemberPos(member.id)
                // Not in the list shown now, e.g. after a search or a delete: nothing to replace.
                if (pos < 0) return
                memberList[pos] = member
                membersAdapter.notifyItemChanged(pos)
            }
        })
        newFragment.show(childFragmentManager, MemberUpdateDialogFragment.TAG)
    }

    /**
     * With `requireClear` false, the page is appended, which is how load-more uses it. With
     * `checkOnline` false, the count report and the server fallback on an empty page are both
     * skipped, which keeps `loadMembers` and `loadLocalMembers` from calling each other without
     * end.
     */
    private fun loadLocalMembers(requireClear: Boolean = true, checkOnline: Boolean = true) {
        memberDataSource.open()

        // The listener first receives the local count; a later server response replaces it with
        // the online count, which the rebuild after that response (checkOnline false) keeps.
        allCount = memberDataSource.allCount
        if (onMembersCountChangeListener != null && checkOnline) {
            onMembersCountChangeListener!!.onChange(allCount)
        }

        // Clearing comes before the query, so a reload reads the first page, and rows that don't
        // match a new search go even when no local row does.
        if (requireClear) {
            first = 0
            memberList.clear()
            membersAdapter.notifyDataSetChanged()
        }

        // Reads the local page chosen by `searchText`, `first` and `numb`. The data source is
        // closed right after and is reopened by any later step that needs it.
        val iMemberList: ArrayList<IMember> = memberDataSource.loadMembers(searchText, first, numb)

        memberDataSource.close()

        // An empty local page asks the server for it.
        if (checkOnline && iMemberList.size == 0) {
            // This path returns before `checkDeletedMembers`, so no deletion check is sent for an
            // empty page.
            loadMembers()
            return
        }

        // The ids of the rows just shown are collected so that the server can report which of them
        // no longer exist.
        val memberIdList = arrayListOf<Long>()
        for (iMember in iMemberList) {
            memberIdList.add(iMember.id)
            val member = Member(
                iMember.id,  iMember.lastname, iMember.firstname, iMember.gender,
                iMember.father, iMember.mother, iMember.birthday, iMember.birthCountry,
                iMember.birthTownOrVillage, iMember.phoneNumber, iMember.email,
                iMember.residenceCountry, iMember.residenceTownOrVillage, iMember.residenceAddress,
                iMember.degreeOrAttestation, iMember.religion, iMember.spouseCount, iMember.childCount,
                iMember.yearlyIncome, iMember.isDead, iMember.addTime, iMember.updateTime, iMember.picture
            )

            memberList.add(member)
            // Rows are announced one at a time, each at the end of the list, so earlier rows keep
            // their positions.
            membersAdapter.notifyItemInserted(memberList.size - 1)
        }

        checkDeletedMembers(memberIdList)
    }

    /**
     * If local rows remain past this page, `first` moves one page on and the page is appended from
     * the store. If not, and the server total is larger, `first` moves on and the page is fetched.
     * If neither holds, nothing changes. For example, with `allCount` 40, `allOnlineCount` 100 and
     * `first` 20: 20+20 < 40 is false, but 40 < 100 is true, so `first` becomes 40 and
     * `loadMembers` runs.
     */
    private fun loadMoreLocalMembers(checkOnline: Boolean = true) {
        if (!canLoadMoreLocal()) {
            if (canLoadOnline()) {
                first += numb
                loadMembers()
            }

        } else {
            first += numb
            loadLocalMembers(false, checkOnline)
        }
    }

    private fun canLoadMoreLocal(): Boolean {
        // This is a strict comparison. With `first` 20, `numb` 20 and `allCount` 40 it returns
        // false, because rows 20 to 39 are already the last page.
        return first + numb < allCount
    }

    private fun canLoadOnline(): Boolean {
        return first + numb < allOnlineCount
    }

    /**
     * The spinner is on for the whole request and is turned off first thing in the callback,
     * whatever the result. A failed request, or a body without "data", leaves the list and both
     * counts unchanged.
     */
    private fun loadMembers() {
        showLoading()
        memberRouter.loadMembers(searchText, first, numb, object : MyStringRequest.OnResultListener {
            override fun onResult(state: Boolean, response: String?) {
                hideLoading()

                if (!state) {
                    return
                }

                val jsonResponse: JSONObject = JSONObject(response!!)
                if (!jsonResponse.has("data")) {
                    return
                }

                if (jsonResponse.has("all_count")) {
                    // Replaces any local count already reported to the listener.
                    allOnlineCount = jsonResponse.getLong("all_count")

                    if (onMembersCountChangeListener != null) {
                        onMembersCountChangeListener!!.onChange(allOnlineCount)
                    }
                }

                val memberJSONArray = jsonResponse.getJSONArray("data")

                memberDataSource.open()
                memberMetaDataSource.open()
                for (i in 0 until memberJSONArray.length()) {
                    val memberJSONObject = memberJSONArray.getJSONObject(i)

                    // The keys read with get calls are required, because the `JSONObject` get
                    // methods throw when a key is absent. Only matricule and study_level are
                    // optional, as the has checks below show.
                    memberDataSource.setMember(
                        memberJSONObject.getLong("id"),
                        memberJSONObject.getString("lastname"),
                        memberJSONObject.getString("firstname"),
                        memberJSONObject.getInt("gender"),
                        memberJSONObject.getString("father"),
                        memberJSONObject.getString("mother"),
                        memberJSONObject.getLong("birthday"),
                        memberJSONObject.getString("birth_country"),
                        memberJSONObject.getString("birth_town_or_village"),
                        memberJSONObject.getString("phone_number"),
                        memberJSONObject.getString("email"),
                        memberJSONObject.getString("residence_country"),
                        memberJSONObject.getString("residence_town_or_village"),
                        memberJSONObject.getString("residence_address"),
                        memberJSONObject.getString("degree_or_attestation"),
                        memberJSONObject.getString("religion"),
                        memberJSONObject.getInt("spouse_count"),
                        memberJSONObject.getInt("child_count"),
                        memberJSONObject.getDouble("yearly_income"),
                        memberJSONObject.getInt("is_dead") == 1,
                        memberJSONObject.getLong("add_time"),
                        memberJSONObject.getLong("update_time"),
                        memberJSONObject.getString("picture")
                    )

                    if (memberJSONObject.has("matricule")) {
                        memberMetaDataSource.setMatricule(memberJSONObject.getLong("id"),
                            memberJSONObject.getString("matricule"))
                    }

                    if (memberJSONObject.has("study_level")) {
                        memberMetaDataSource.setStudyLevel(memberJSONObject.getLong("id"),
                            memberJSONObject.getString("study_level"))
                    }
                }
                // Recounted after the writes, so `canLoadMoreLocal` sees the rows that were just
                // stored.
                allCount = memberDataSource.allCount

                memberDataSource.close()
                memberMetaDataSource.close()

                // An empty page stops here, leaving `first` at the offset that was requested.
                if (memberJSONArray.length() <= 0) {
                    return
                }

                // Page 0 rebuilds the whole list. Otherwise, following the example above, `first`
                // goes from 40 back to 20. Then `loadMoreLocalMembers` finds that 20+20 is now
                // less than the new `allCount`, for instance 60, moves `first` to 40 again and
                // appends rows 40 to 59.
                if (first == 0L) {
                    loadLocalMembers(true, false)

                } else {
                    // step back so that loading more reads the page just stored locally
                    first -= numb
                    loadMoreLocalMembers(false)
                }
            }

        })

    }

    /**
     * Sends the highest member id in the local store along with the current search and paging
     * values. Returned rows are stored the same way `loadMembers` stores them, but `allCount` is
     * not recounted here.
     */
    private fun loadNewOrUpdatedMembers() {
        showLoading()

        var maxMemberId: Long
        memberDataSource.open()
        maxMemberId = memberDataSource.maxMemberId
        memberDataSource.close()

        memberRouter.loadNewMembers(maxMemberId, searchText, first, numb, object : MyStringRequest.OnResultListener {
            override fun onResult(state: Boolean, response: String?) {
                hideLoading()

                if (!state) {
                    return
                }

                val jsonResponse: JSONObject = JSONObject(response!!)
                if (!jsonResponse.has("data")) {
                    return
                }

                if (jsonResponse.has("all_count")) {
                    allOnlineCount = jsonResponse.getLong("all_count")
                    if (onMembersCountChangeListener != null) {
                        onMembersCountChangeListener!!.onChange(allOnlineCount)
                    }
                }

                val memberJSONArray = jsonResponse.getJSONArray("data")

                memberDataSource.open()
                memberMetaDataSource.open()
                for (i in 0 until memberJSONArray.length()) {
                    val memberJSONObject = memberJSONArray.getJSONObject(i)

                    memberDataSource.setMember(
                        memberJSONObject.getLong("id"),
                        memberJSONObject.getString("lastname"),
                        memberJSONObject.getString("firstname"),
                        memberJSONObject.getInt("gender"),
                        memberJSONObject.getString("father"),
                        memberJSONObject.getString("mother"),
                        memberJSONObject.getLong("birthday"),
                        memberJSONObject.getString("birth_country"),
                        memberJSONObject.getString("birth_town_or_village"),
                        memberJSONObject.getString("phone_number"),
                        memberJSONObject.getString("email"),
                        memberJSONObject.getString("residence_country"),
                        memberJSONObject.getString("residence_town_or_village"),
                        memberJSONObject.getString("residence_address"),
                        memberJSONObject.getString("degree_or_attestation"),
                        memberJSONObject.getString("religion"),
                        memberJSONObject.getInt("spouse_count"),
                        memberJSONObject.getInt("child_count"),
                        memberJSONObject.getDouble("yearly_income"),
                        memberJSONObject.getInt("is_dead") == 1,
                        memberJSONObject.getLong("add_time"),
                        memberJSONObject.getLong("update_time"),
                        memberJSONObject.getString("picture")
                    )

                    if (memberJSONObject.has("matricule")) {
                        memberMetaDataSource.setMatricule(memberJSONObject.getLong("id"),
                            memberJSONObject.getString("matricule"))
                    }

                    if (memberJSONObject.has("study_level")) {
                        memberMetaDataSource.setStudyLevel(memberJSONObject.getLong("id"),
                            memberJSONObject.getString("study_level"))
                    }
                }

                memberDataSource.close()
                memberMetaDataSource.close()

                // `hideLoading` ran at the top of this callback, so `isLoading` is true here only
                // if another request has turned the spinner on since. In that case the rebuild is
                // left to that request.
                if (memberJSONArray.length() > 0 && !isLoading()) {
                    loadLocalMembers(true, false)
                }
            }

        })
    }

    /**
     * The server is asked first. Only after it reports success is the row removed from the local
     * store and from the list, and the list step is skipped when the member is not shown.
     */
    internal fun deleteMember(member: Member) {
        memberRouter.deleteMember(member.id, object : MyStringRequest.OnResultListener {
            override fun onResult(state: Boolean, response: String?) {
                if (!state) {
                    return
                }

                memberDataSource.open()
                memberDataSource.deleteMember(member.id)
                memberDataSource.close()

                val pos = membersAdapter.findMemberPos(member.id)
                if (pos < 0) {
                    return
                }
                memberList.removeAt(pos)
                membersAdapter.notifyItemRemoved(pos)
            }
        })
    }

    /**
     * The server answers with a "data" array of plain ids. Each id is deleted from the local store
     * even when it is not on screen, and shown rows are removed one by one.
     */
    private fun checkDeletedMembers(memberIdList: ArrayList<Long>) {
        memberRouter.checkForDeletedMember(memberIdList, object : MyStringRequest.OnResultListener {
            override fun onResult(state: Boolean, response: String?) {
                if (!state) {
                    return
                }

                val jsonResponse: JSONObject = JSONObject(response!!)
                if (!jsonResponse.has("data")) {
                    return
                }

                val memberJSONArray = jsonResponse.getJSONArray("data")
                memberDataSource.open()
                for (i in 0 until memberJSONArray.length()) {
                    val memberId = memberJSONArray.getLong(i)
                    memberDataSource.deleteMember(memberId)

                    // Positions are looked up again for each id, because every removal shifts the
                    // rows that follow it.
                    val pos = membersAdapter.findMemberPos(memberId)
                    if (pos < 0) {
                        continue
                    }

                    memberList.removeAt(pos)
                    membersAdapter.notifyItemRemoved(pos)
                }
                memberDataSource.close()
            }

        })
    }

    /**
     * A single refresh flag serves every request. When two requests overlap, the first one to
     * answer clears it for both.
     */
    private fun showLoading() {
        bdLayout.swipeRefreshLayout.isRefreshing = true
    }

    private fun hideLoading() {
        bdLayout.swipeRefreshLayout.isRefreshing = false
    }

    private fun isLoading(): Boolean {
        return bdLayout.swipeRefreshLayout.isRefreshing
    }

    /**
     * Passing null stops count reports. A listener set after `onViewCreated` misses the local
     * count reported there.
     */
    fun setOnMembersCountChangeListener(onMembersCountChangeListener: OnMembersCountChangeListener?) {
        this.onMembersCountChangeListener = onMembersCountChangeListener
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Called with either the local row count or the server's all_count, depending on which source
     * answered last.
     */
    interface OnMembersCountChangeListener {
        fun onChange(count: Long)
    }
}
