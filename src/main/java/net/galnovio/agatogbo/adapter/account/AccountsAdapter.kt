/*
 * Shows a paged list of accounts in a RecyclerView, with loading rows mixed in, and reports user
 * actions through listener interfaces. Each entry's accountType picks its row type. Account rows
 * get a popup menu for role changes, password change and deletion, and each menu item hands the
 * bound Account to its listener. A scroll listener added at construction asks for more data when
 * the last visible row gets near the end of accountList. The recyclerView needs its
 * LinearLayoutManager before the adapter is built, because the manager is read only once, in init.
 */
package net.galnovio.agatogbo.adapter.account

import android.content.Context
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.galnovio.agatogbo.R
import net.galnovio.agatogbo.databinding.ItemRecyclerAccountLayoutBinding
import net.galnovio.agatogbo.objects.account.AbstractAccount
import net.galnovio.agatogbo.objects.account.Account
import net.galnovio.agatogbo.utils.TimeUtil

class AccountsAdapter(
    var context: Context,
    var accountList: ArrayList<AbstractAccount>,
    var recyclerView: RecyclerView,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var totalItemCount: Int = 0
    private var lastVisibleItem = 0
    private val visibleThreshold = 5
    private var onLoadMoreListener: OnLoadMoreListener? = null
    private var isLoadingMore = false
    private var onNewRoleClickListener: OnNewRoleClickListener? = null
    private var onDeleteClickListener: OnDeleteClickListener? = null
    private var onChangePasswordClickListener: OnChangePasswordClickListener? = null

    init {
        // The manager is read once here. If none is set yet, this is null and every scroll
        // callback returns early. A non-linear manager makes the cast throw.
        val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager?
        this.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val llm = linearLayoutManager ?: return
                totalItemCount = llm.itemCount
                val lastVisibleItem = llm.findLastVisibleItemPosition()
                // findLastVisibleItemPosition gives a negative position when no row is visible, so
                // nothing is requested then.
                if (lastVisibleItem < 0) return
                // With 20 entries, the request fires once the last visible position reaches 17, 18
                // or 19. It fires again on each scroll callback while this holds, as long as
                // isLoadingMore stays false.
                if (lastVisibleItem >= accountList.size - 3) {
                    if (onLoadMoreListener != null) {
                        if (!isLoadingMore)
                            onLoadMoreListener!!.onLoadMore()
                    }
                }
            }
        })
    }

    /**
     * Scans linearly and returns the adapter position of the first Account with a matching id, or
     * -1 for an empty list or no match. Other entry types still advance the index but are never
     * compared, so the result lines up with RecyclerView positions.
     */
    fun findAccountPos(accountId: Long): Int {
        var i = -1
        var k = -1
        for (acc: AbstractAccount in accountList) {
            i++
            if (acc.accountType == VIEW_TYPE_ACCOUNT) {
                // The cast relies on entries with accountType VIEW_TYPE_ACCOUNT being Account
                // instances; anything else would throw here.
                if ((acc as Account).id == accountId) {
                    k = i
                    break
                }
            }
        }
        return k
    }

    override fun getItemCount(): Int {
        return accountList.size
    }

    override fun getItemViewType(position: Int): Int {
        // An entry's accountType doubles as its view type. Any other value gets the default
        // view type, which onCreateViewHolder turns into a LoadingHolder.
        return when (accountList[position].accountType) {
            VIEW_TYPE_ACCOUNT -> VIEW_TYPE_ACCOUNT
            VIEW_TYPE_ACCOUNT_LOADING -> VIEW_TYPE_ACCOUNT_LOADING
            else -> super.getItemViewType(position)
        }
    }

    /**
     * Both branches inflate the same row layout. Loading rows differ only in their holder type,
     * which onBindViewHolder never fills.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_ACCOUNT -> {
                val bdLayout = ItemRecyclerAccountLayoutBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
                )
                AccountHolder(bdLayout)
            }
            else -> {
                val bdLayout = ItemRecyclerAccountLayoutBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
                )
                LoadingHolder(bdLayout)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Default-type rows from getItemViewType match neither branch, so they stay as inflated,
        // just like loading rows.
        when (holder.itemViewType) {
            VIEW_TYPE_ACCOUNT -> {
                holder as AccountHolder
                val account = accountList[position]
                holder.bind(account as Account)
            }
            VIEW_TYPE_ACCOUNT_LOADING -> {}
        }
    }

    fun setOnNewRoleClickListener(onNewRoleClickListener: OnNewRoleClickListener?) {
        this.onNewRoleClickListener = onNewRoleClickListener
    }

    fun setOnChangePasswordClickListener(onChangePasswordClickListener: OnChangePasswordClickListener?) {
        this.onChangePasswordClickListener = onChangePasswordClickListener
    }

    fun setOnDeleteClickListener(onDeleteClickListener: OnDeleteClickListener?) {
        this.onDeleteClickListener = onDeleteClickListener
    }

    fun setOnLoadMoreListener(onLoadMoreListener: OnLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener
    }

    inner class AccountHolder(var bdLayout: ItemRecyclerAccountLayoutBinding) : RecyclerView.ViewHolder(bdLayout.root) {
        fun bind(account: Account) {
            bdLayout.username.text = account.username
            val roleName = account.roleName
            bdLayout.roleName.text = roleName
            bdLayout.addTime.text = TimeUtil.getDayMonthYearDateString(context, account.addTime * 1000)
            // A fresh PopupMenu and click listener are built on every bind. A recycled holder
            // therefore shows the menu for its current account, not for the one it showed before.
            val popupMenu = PopupMenu(context, bdLayout.moreBtn)
            popupMenu.inflate(R.menu.account_more_menu)
            // Hide the menu entry for the role the account already has
            popupMenu.menu.findItem(R.id.action_set_as_simple_user).isVisible = account.roleId != Account.ROLE_ID_USER
            popupMenu.menu.findItem(R.id.action_set_as_moderator).isVisible = account.roleId != Account.ROLE_ID_MODO
            popupMenu.menu.findItem(R.id.action_set_as_mini_admin).isVisible = account.roleId != Account.ROLE_ID_MINI_ADMIN
            popupMenu.menu.findItem(R.id.action_set_as_admin).isVisible = account.roleId != Account.ROLE_ID_ADMIN
            // Listeners are read when an item is clicked, so a setter called after binding still
            // takes effect. A known item with no listener set is still consumed, returning true
            // without doing anything.
            popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem?): Boolean {
                    item ?: return false
                    if (item.itemId == R.id.action_set_as_simple_user) {
                        onNewRoleClickListener?.onClick(account, Account.ROLE_ID_USER)
                        return true
                    }
                    if (item.itemId == R.id.action_set_as_moderator) {
                        onNewRoleClickListener?.onClick(account, Account.ROLE_ID_MODO)
                        return true
                    }
                    if (item.itemId == R.id.action_set_as_mini_admin) {
                        onNewRoleClickListener?.onClick(account, Account.ROLE_ID_MINI_ADMIN)
                        return true
                    }
                    if (item.itemId == R.id.action_set_as_admin) {
                        onNewRoleClickListener?.onClick(account, Account.ROLE_ID_ADMIN)
                        return true
                    }
                    if (item.itemId == R.id.action_change_password) {
                        onChangePasswordClickListener?.onClick(account)
                        return true
                    }
                    if (item.itemId == R.id.action_delete) {
                        onDeleteClickListener?.onClick(account)
                        return true
                    }
                    // Items not matched above return false, leaving the click unhandled.
                    return false
                }
            })
            bdLayout.moreBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    popupMenu.show()
                }
            })
        }
    }

    /**
     * Keeps the binding only to supply the root view; nothing is ever bound into it.
     */
    inner class LoadingHolder(var bdLayout: ItemRecyclerAccountLayoutBinding) : RecyclerView.ViewHolder(bdLayout.root)

    companion object {
        /**
         * Entries' accountType values must use these constants to be shown as accounts or loading
         * rows.
         */
        const val VIEW_TYPE_ACCOUNT = 1
        const val VIEW_TYPE_ACCOUNT_LOADING = 2
    }

    /**
     * Called from the scroll callback, possibly several times in a row while the list end stays in
     * view.
     */
    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    /**
     * roleId is the Account role constant of the chosen menu item, which never equals the
     * account's current role because that item is hidden.
     */
    interface OnNewRoleClickListener {
        fun onClick(account: Account, roleId: Int)
    }

    interface OnDeleteClickListener {
        fun onClick(account: Account)
    }

    interface OnChangePasswordClickListener {
        fun onClick(account: Account)
    }
}
