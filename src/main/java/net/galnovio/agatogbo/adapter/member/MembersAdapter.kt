/*
 * Shows members in a RecyclerView, mixing member rows with loading placeholder rows, and asks a
 * listener for more data when scrolling nears the end of the list. The adapter reads the caller's
 * memberList directly, and each item's viewType decides which holder onCreateViewHolder builds and
 * whether onBindViewHolder fills it. Member rows show a name, a residence, an update date and an
 * avatar, and offer a popup menu whose update and delete entries appear according to the current
 * user's moderator and admin flags. Clicks on a row or a menu entry go to whichever listener was
 * set through the setters, and are dropped when none is set.
 */
package net.galnovio.agatogbo.adapter.member

import android.content.Context
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import net.galnovio.agatogbo.R
import net.galnovio.agatogbo.databinding.ItemRecyclerLoadingLayoutBinding
import net.galnovio.agatogbo.databinding.ItemRecyclerMemberLayoutBinding
import net.galnovio.agatogbo.objects.member.AbstractMember
import net.galnovio.agatogbo.objects.member.Member
import net.galnovio.agatogbo.utils.TimeUtil
import net.galnovio.agatogbo.utils.UserUtils
import net.galnovio.agatogbo.utils.Utils

/**
 * Holds the given list rather than a copy, so a caller that changes memberList must also notify
 * the adapter; recyclerView needs its layout manager before construction for the scroll check to
 * work.
 */
class MembersAdapter(var context: Context, var memberList: ArrayList<AbstractMember>, var recyclerView: RecyclerView): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The viewType values that items in memberList are expected to carry; getItemViewType passes
     * them through unchanged.
     */
    companion object {
        const val VIEW_TYPE_MEMBER = 1
        const val VIEW_TYPE_MEMBER_LOADING = 2
    }
    private var onMemberClickListener: OnMemberClickListener? = null
    private var onMemberUpdateClickListener: OnMemberUpdateClickListener? = null
    private var onAddAccountClickListener: OnAddAccountClickListener? = null
    private var onDeleteClickListener: OnDeleteClickListener? = null
    private var onLoadMoreListener: OnLoadMoreListener? = null
    private var lastVisibleItem = 0
    private val visibleThreshold = 5
    private var isLoadingMore = false
    private var totalItemCount = 0

    init {
       // Read once at construction; the nullable cast yields null when no layout manager is set,
       // and the scroll listener then does nothing.
       val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager?

        this.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (linearLayoutManager == null) {
                    return
                }
                totalItemCount = linearLayoutManager.itemCount
                val lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()

                // findLastVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when no row is
                // laid out, for example on an empty list.
                if (lastVisibleItem < 0) {
                    return
                }

                // Request more items when the user nears the end of the list
                if (lastVisibleItem >= (memberList.size -3)
                    && onLoadMoreListener != null && !isLoadingMore
                ) {
                    // With 20 items, this fires once position 17 or beyond is visible; with 3 or
                    // fewer items, any visible row passes the check.
                    onLoadMoreListener!!.onLoadMore()
                }
            }
        })
    }

    /**
     * Linear scan returning the index of the first member row whose id matches, or -1 when none
     * does; the viewType check runs before the cast, so loading rows are skipped. The counter
     * rises before the test, so a match on the third element gives i = 3 and returns 2.
     */
    fun findMemberPos(memberId: Long): Int {
        var i = 0
        for(member: AbstractMember in memberList) {
            i++
            if (member.viewType == VIEW_TYPE_MEMBER && (member as Member).id == memberId) {
                return i - 1
            }
        }
        return -1
    }

    override fun getItemCount(): Int {
        return memberList.size
    }

    /**
     * Any other viewType falls back to the base class default of 0, which onCreateViewHolder then
     * treats as a loading row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (memberList[position].viewType) {
            VIEW_TYPE_MEMBER -> {
                VIEW_TYPE_MEMBER
            }
            VIEW_TYPE_MEMBER_LOADING -> {
                VIEW_TYPE_MEMBER_LOADING
            }
            else -> {
                super.getItemViewType(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder

        // Every type other than VIEW_TYPE_MEMBER gets the loading layout.
        if (viewType == VIEW_TYPE_MEMBER) {
            val bdLayout: ItemRecyclerMemberLayoutBinding =
                ItemRecyclerMemberLayoutBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
                )
            // The layout is inflated with attachToParent false because RecyclerView attaches the
            // row view itself.
            viewHolder = MemberHolder(bdLayout)
        }
        else { // VIEW_TYPE_MEMBER_LOADING
            val bdLayout: ItemRecyclerLoadingLayoutBinding =
                ItemRecyclerLoadingLayoutBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
                )
            viewHolder = LoadingHolder(bdLayout)
        }

        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            VIEW_TYPE_MEMBER -> {
                // The cast holds because onCreateViewHolder built a MemberHolder for this view
                // type.
                holder as MemberHolder
                val member: AbstractMember = memberList[position]

                // An item whose viewType is VIEW_TYPE_MEMBER must be a Member, or this cast throws
                // ClassCastException.
                holder.bind(member as Member)
            }
            // Loading rows have no data to bind.
            VIEW_TYPE_MEMBER_LOADING -> {}
        }
    }

    fun setOnMemberClickListener(onMemberClickListener: OnMemberClickListener?) {
        this.onMemberClickListener = onMemberClickListener
    }

    fun setOnMemberUpdateClickListener(onMemberUpdateClickListener: OnMemberUpdateClickListener?) {
        this.onMemberUpdateClickListener = onMemberUpdateClickListener
    }

    fun setOnAddAccountClickListener(onAddAccountClickListener: OnAddAccountClickListener?) {
        this.onAddAccountClickListener = onAddAccountClickListener
    }

    fun setOnDeleteClickListener(onDeleteClickListener: OnDeleteClickListener?) {
        this.onDeleteClickListener = onDeleteClickListener
    }

    fun setOnLoadMoreListener(onLoadMoreListener: OnLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener
    }

    inner class MemberHolder(var bdLayout: ItemRecyclerMemberLayoutBinding) : RecyclerView.ViewHolder(bdLayout.root) {

        /**
         * Runs on every bind, so a recycled view gets every field and listener replaced, and each
         * listener captures this member.
         */
        fun bind(member: Member) {
            bdLayout.fullName.text = member.fullName

            val location: String = member.residenceCountry + ", " + member.residenceTownOrVillage
            bdLayout.residenceCountry.text = location

            // updateTime is treated as seconds and passed in milliseconds; for example, 1000
            // becomes 1000000.
            bdLayout.updateTime.text = TimeUtil.getDayMonthYearDateString(context, member.updateTime*1000)

            // An empty picture falls back to the default account icon; setting it also replaces an
            // avatar left over from a recycled row.
            if (member.picture.isNotEmpty()) {
                Glide.with(context).load(Utils.serverUrl(context, "https://media.example/" + member.picture)).into(bdLayout.avatar)
            } else {
                bdLayout.avatar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_baseline_account_circle_24))
            }

            // A new popup is built on each bind and is opened by moreBtn.
            val menu: PopupMenu = PopupMenu(context, bdLayout.moreBtn)
            menu.inflate(R.menu.member_more_menu)

            // Visibility is taken from UserUtils on every bind, so a change of role shows once the
            // rows rebind.
            if (UserUtils.getIsModoUser(context)) {
                menu.menu.findItem(R.id.action_update).isVisible = true
            }
            else{
                menu.menu.findItem(R.id.action_update).isVisible = false
            }
            if (UserUtils.getIsAdminUser(context)) {
                menu.menu.findItem(R.id.action_delete).isVisible = true
            }
            else{
                menu.menu.findItem(R.id.action_delete).isVisible = false
            }

            menu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem?): Boolean {
                    // Update and delete count as handled even when no listener is set; a null item
                    // or an unknown id returns false.
                    when {
                        item == null -> {
                            return false
                        }
                        item.itemId == R.id.action_update -> {
                            if (onMemberUpdateClickListener != null) {
                                onMemberUpdateClickListener!!.onClick(member)
                            }
                            return true
                        }
                        item.itemId == R.id.action_delete -> {
                            if (onDeleteClickListener != null) {
                                onDeleteClickListener!!.onClick(member)
                            }
                            return true
                        }
                        else -> {
                            return false
                        }
                    }
                }
            })

            // The listener field is read at click time, so a listener set after binding still
            // receives clicks.
            bdLayout.root.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View?) {
                    if (onMemberClickListener != null) {
                        onMemberClickListener!!.onClick(member)
                    }
                }
            })

            bdLayout.moreBtn.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View?) {
                    menu.show()
                }
            })
        }
    }

    /**
     * Holds only the loading layout; nothing is bound to it.
     */
    inner class LoadingHolder(var bdLayout: ItemRecyclerLoadingLayoutBinding) : RecyclerView.ViewHolder(bdLayout.root) {
    }

    /**
     * Each click callback receives the Member of the row involved, while OnLoadMoreListener takes
     * no argument.
     */
    interface OnMemberClickListener {
        fun onClick(member: Member)
    }
    interface OnMemberUpdateClickListener {
        fun onClick(member: Member)
    }
    interface OnAddAccountClickListener {
        fun onClick(member: Member)
    }
    interface OnDeleteClickListener {
        fun onClick(member: Member)
    }
    interface OnLoadMoreListener {
        fun onLoadMore()
    }
}
