/*
 * Shows user accounts in pages and lets an admin search them, change roles, change passwords,
 * delete users and add new ones. The AccountsAdapter is built on accountList, and every change to
 * that list is followed by an adapter notify call. loadUsers sends searchText, the offset first
 * and the page size numb through UserRouter, parses the JSON reply into Account objects and
 * appends them. loadMoreUsers advances first only while canLoadMore holds and no request is
 * pending; the swipe-refresh spinner serves as that pending flag. A search toolbar is shown or
 * hidden with a circular reveal, and each query change restarts the list from offset zero.
 */
package net.galnovio.agatogbo

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewAnimationUtils
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.RequestQueue
import net.galnovio.agatogbo.adapter.account.AccountsAdapter
import net.galnovio.agatogbo.databinding.ActivityAccountsBinding
import net.galnovio.agatogbo.datasource.user.UserAccountDataSource
import net.galnovio.agatogbo.dialog.user.UserAddDialog
import net.galnovio.agatogbo.dialog.user.UserPasswordChangeDialog
import net.galnovio.agatogbo.objects.account.AbstractAccount
import net.galnovio.agatogbo.objects.account.Account
import net.galnovio.agatogbo.router.MyStringRequest
import net.galnovio.agatogbo.router.UserRouter
import net.galnovio.agatogbo.utils.AlertUtils
import net.galnovio.agatogbo.utils.UserUtils
import org.json.JSONObject

class AccountsActivity : AppCompatActivity() {
    private lateinit var bdLayout: ActivityAccountsBinding
    /**
     * Passed to the adapter when it is built and only changed in place afterwards, so positions
     * from findAccountPos index straight into it.
     */
    private var accountList: ArrayList<AbstractAccount> = ArrayList()
    private lateinit var accountsAdapter: AccountsAdapter
    private lateinit var userAccountDataSource: UserAccountDataSource
    private lateinit var userRouter: UserRouter
    /**
     * Total reported by the server in "all_count"; a reply without that key leaves the previous
     * value in place.
     */
    private var allCount: Long = 0

    /**
     * Offset of the most recently requested page: reset to 0 on a fresh load, raised by numb
     * before each extra page and lowered again when that page fails.
     */
    private var first: Long = 0
    /**
     * Page size sent with every request and used as the step for first.
     */
    private var numb: Long = 20
    
    companion object {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val context = this@AccountsActivity
        super.onCreate(savedInstanceState)
        bdLayout = ActivityAccountsBinding.inflate(LayoutInflater.from(context))
        setContentView(bdLayout.root)
        
        // Toolbar
        val toolbar = bdLayout.toolbarIc.toolbar
        setSupportActionBar(toolbar)
        toolbar.setTitle(R.string.exp_the_accounts)

        // Enabling Back navigation on Action Bar icon
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        
        initSwipeRefreshColors()
       
        // Users that UserUtils does not report as admin are sent out of the screen through
        // finish().
        if (!UserUtils.getIsAdminUser(context)) {
            finish()
        }

        // Sets the lateinit searchMenu and itemSearch, which onOptionsItemSelected uses later.
        setSearchToolbar()

        userAccountDataSource = UserAccountDataSource(context)
        userRouter = UserRouter(context)

        bdLayout.recyclerView.layoutManager = LinearLayoutManager(context)
        accountsAdapter = AccountsAdapter(context, accountList, bdLayout.recyclerView)
        bdLayout.recyclerView.adapter = accountsAdapter
        // The role change runs only from the confirm button; a null second listener means
        // cancelling does nothing.
        accountsAdapter.setOnNewRoleClickListener(object: AccountsAdapter.OnNewRoleClickListener {
            override fun onClick(account: Account, roleId: Int) {
                AlertUtils.confirmDialog(
                    this@AccountsActivity,
                    getString(R.string.word_alert),
                    getString(R.string.exp_do_you_want_to_continue),
                    DialogInterface.OnClickListener { _, _ -> setUserRole(account, roleId) },
                    null
                ).show()
            }
        })

        accountsAdapter.setOnChangePasswordClickListener(object: AccountsAdapter.OnChangePasswordClickListener {
            override fun onClick(account: Account) {
                openUserPwChangeDialog(account)
            }
        })

        accountsAdapter.setOnDeleteClickListener(object: AccountsAdapter.OnDeleteClickListener {
            override fun onClick(account: Account) {
                AlertUtils.confirmDialog(
                    this@AccountsActivity,
                    getString(R.string.word_alert),
                    getString(R.string.exp_do_you_want_to_continue),
                    DialogInterface.OnClickListener { _, _ -> deleteUser(account) },
                    null
                ).show()
            }
        })

        // The adapter calls this to ask for the next page; loadMoreUsers decides whether one is
        // requested.
        accountsAdapter.setOnLoadMoreListener(object: AccountsAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                loadMoreUsers()
            }
        })
        
        // Pull-to-refresh reloads from offset zero with the current searchText.
        bdLayout.swipeRefreshLayout.setOnRefreshListener(object: SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadUsers()
            }
        })

        bdLayout.addFab.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                openUserAddDialog()
            }
        })

        loadUsers()
    }

    private fun initSwipeRefreshColors() {
        val context = this@AccountsActivity
        bdLayout.swipeRefreshLayout.setColorSchemeColors(
            ContextCompat.getColor(context, android.R.color.holo_blue_bright),
            ContextCompat.getColor(context, android.R.color.holo_green_light),
            ContextCompat.getColor(context, android.R.color.holo_orange_light),
            ContextCompat.getColor(context, android.R.color.holo_red_light))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.accounts_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    private lateinit var searchMenu: Menu
    private lateinit var itemSearch: MenuItem
    /**
     * The search item reveals the search toolbar from near its right edge, using a plain
     * visibility change before Lollipop, and then expands the search view; the close item ends the
     * screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_search) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                circleReveal(bdLayout.searchToolbarIc.searchtoolbar, 1, true, true)
            } else {
                bdLayout.searchToolbarIc.searchtoolbar.visibility = View.VISIBLE
            }

            itemSearch.expandActionView()
            return true
        } else if (item.itemId == R.id.action_close) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Any dialog already showing under the same tag is dismissed and removed first, so only one
     * add dialog is on screen; once it finishes, the whole list is reloaded.
     */
    private fun openUserAddDialog() {
        var existingFrg = supportFragmentManager.findFragmentByTag(UserAddDialog.TAG) as UserAddDialog?
        if (existingFrg != null) {
            existingFrg.dismiss()
            supportFragmentManager.beginTransaction().remove(existingFrg).commit()
        }

        existingFrg = UserAddDialog()
        existingFrg.setOnFinishListener(object:UserAddDialog.OnFinishListener{
            override fun onFinish() {
                loadUsers()
            }
        })

        existingFrg.show(supportFragmentManager, UserAddDialog.TAG)
    }

    /**
     * The account id reaches the dialog through its arguments Bundle; its finish listener does
     * nothing, so the list is left as it is.
     */
    private fun openUserPwChangeDialog(account: Account) {
        var existingFrg = supportFragmentManager.findFragmentByTag(UserPasswordChangeDialog.TAG) as UserPasswordChangeDialog?
        if (existingFrg != null) {
            existingFrg.dismiss()
            supportFragmentManager.beginTransaction().remove(existingFrg).commit()
        }

        existingFrg = UserPasswordChangeDialog()
        var bundle = Bundle()
        bundle.putLong(UserPasswordChangeDialog.ARG_ACCOUNT_ID, account.id)
        existingFrg.arguments = bundle

        existingFrg.setOnFinishListener(object: UserPasswordChangeDialog.OnFinishListener {
            override fun onFinish() {
            }
        })

        existingFrg.show(supportFragmentManager, UserPasswordChangeDialog.TAG)
    }

    /**
     * With requireClear true, loadUsers starts a fresh list at offset 0; with false, it appends
     * the page at the current first, which loadMoreUsers has already advanced.
     */
    private fun loadUsers(requireClear:Boolean = true) {
        if (requireClear) {
            // Pending pages of the old list are dropped, so their replies can't be appended to it.
            userRouter.requestQueue.cancelAll(RequestQueue.RequestFilter { it.url == UserRouter.LOAD_USERS_URL })
            first = 0
            accountList.clear()
            accountsAdapter.notifyDataSetChanged()
        }

        // Setting the spinner also marks a request as pending, so isLoading stops loadMoreUsers
        // from sending a second page meanwhile.
        showLoading()

        userRouter.loadUsers(
            searchText,
            first, 
            numb, 
            object: MyStringRequest.OnResultListener {
                override fun onResult(state: Boolean, response: String?) {
                    // The spinner is cleared before any early return, so failed or empty replies
                    // also release the loading flag.
                    hideLoading()
                    // A failed extra page gives back its offset, so the next scroll asks again.
                    if (!state) { if (!requireClear) first -= numb; return }
                    // A successful reply is assumed to carry a body; malformed JSON makes
                    // JSONObject throw.
                    val responseJson = JSONObject(response!!)
                    if (!responseJson.has("data")) { return }
                    if (responseJson.has("all_count")) {
                        this@AccountsActivity.allCount = responseJson.getLong("all_count")
                    }

                    val dataJsonArray = responseJson.getJSONArray("data")
                    val roleList = ArrayList<String>()
                    for (i in 0 until dataJsonArray.length()) {
                        val accountJson = dataJsonArray.getJSONObject(i)
                        
                        // One role list is reused for each account, so it is cleared before
                        // filling.
                        roleList.clear()
                        val roleArray = accountJson.getJSONArray("role")
                        for (j in 0 until roleArray.length()) {
                            roleList.add(roleArray.getString(j))
                        }
                        // The highest role present wins, in the order ADMIN, MINI_ADMIN, MODO,
                        // then USER; for example ["ROLE_USER","ROLE_MODO"] maps to ROLE_ID_MODO,
                        // and an empty array maps to ROLE_ID_USER.
                        val role = if (roleList.contains("ROLE_ADMIN")) Account.ROLE_ID_ADMIN else if (roleList.contains("ROLE_MINI_ADMIN")) Account.ROLE_ID_MINI_ADMIN else if (roleList.contains("ROLE_MODO")) Account.ROLE_ID_MODO else Account.ROLE_ID_USER
                        accountList.add(
                            Account(
                                accountJson.getLong("id"),
                                accountJson.getString("username"),
                                role,
                                accountJson.getLong("add_time")
                            )
                        )
                        // Each account is announced as a single insert at the end of the list.
                        accountsAdapter.notifyItemInserted(accountList.size - 1)
                    }
                }
            })
    }

    /**
     * Worked through with numb 20 and allCount 45: from first 0, 20 < 45 loads offset 20; then 40
     * < 45 loads offset 40; then 60 < 45 fails and paging stops. With allCount 20, no second page
     * is ever asked for.
     */
    fun loadMoreUsers() {
        if (canLoadMore() && !isLoading()) {
            // first is advanced before the request is sent; the failure branch in loadUsers
            // subtracts numb again.
            first += numb
            loadUsers(false)
        }
    }

    fun canLoadMore(): Boolean {
        // Tests whether the next page's starting offset is still below the server total.
        return (first + numb) < allCount
    }

    /**
     * The server's reply carries the updated account under "data", which is rebuilt with the same
     * role mapping as loadUsers. The position is looked up by id only when the reply arrives,
     * because the list may have been reloaded or shortened while the request was pending; a
     * negative position means the account is gone and nothing changes.
     */
    internal fun setUserRole(account: Account, roleId: Int) {
        userRouter.setUserRole(account.id, roleId, object: MyStringRequest.OnResultListener {
            override fun onResult(state: Boolean, response: String?) {
                if (!state) {
                    return
                }
                val responseJson = JSONObject(response!!)
                if (!responseJson.has("data")) { return }
                val accountJson = responseJson.getJSONObject("data")
                val roleList = ArrayList<String>()
                val roleArray = accountJson.getJSONArray("role")
                for (j in 0 until roleArray.length()) {
                    roleList.add(roleArray.getString(j))
                }
                val role = if (roleList.contains("ROLE_ADMIN")) Account.ROLE_ID_ADMIN else if (roleList.contains("ROLE_MINI_ADMIN")) Account.ROLE_ID_MINI_ADMIN else if (roleList.contains("ROLE_MODO")) Account.ROLE_ID_MODO else Account.ROLE_ID_USER
                val updatedAccount = Account(
                    accountJson.getLong("id"),
                    accountJson.getString("username"),
                    role,
                    accountJson.getLong("add_time")
                )
                
                val pos = accountsAdapter.findAccountPos(account.id)
                if (pos < 0) { return }
                accountList.set(pos, updatedAccount)
                accountsAdapter.notifyItemChanged(pos)
            }
        })
    }

    /**
     * The row is removed only after the server reports success, and it is found by id at reply
     * time for the same reason as in setUserRole.
     */
    internal fun deleteUser(account: Account) {
        userRouter.deleteUser(account.id, object: MyStringRequest.OnResultListener {
            override fun onResult(state: Boolean, response: String?) {
                if (!state) {
                    return
                }

                val pos = accountsAdapter.findAccountPos(account.id)
                if (pos < 0) { return }
                accountList.removeAt(pos)
                accountsAdapter.notifyItemRemoved(pos)
            }
        })
    }
    
    private fun showLoading() {
       bdLayout.swipeRefreshLayout.isRefreshing = true
    }

    private fun hideLoading() {
       bdLayout.swipeRefreshLayout.isRefreshing = false
    }

    private fun isLoading(): Boolean {
        // The spinner state is the only loading flag; nothing else tracks pending requests.
        return bdLayout.swipeRefreshLayout.isRefreshing
    }

    /**
     * Inflates the search menu into the separate search toolbar. Both the navigation button and
     * collapsing the search item hide the toolbar again, with a reverse reveal from Lollipop on.
     */
    private fun setSearchToolbar(){
        bdLayout.searchToolbarIc.searchtoolbar.inflateMenu(R.menu.menu_search)
        searchMenu = bdLayout.searchToolbarIc.searchtoolbar.menu

        bdLayout.searchToolbarIc.searchtoolbar.setNavigationOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    circleReveal(bdLayout.searchToolbarIc.searchtoolbar, 1, true, false)
                } else {
                    bdLayout.searchToolbarIc.searchtoolbar.visibility = View.GONE
                }
            }

        })

        itemSearch = searchMenu.findItem(R.id.action_filter_search)
        
        itemSearch.setOnActionExpandListener(object: MenuItem.OnActionExpandListener {
            override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    circleReveal(bdLayout.searchToolbarIc.searchtoolbar, 1, true, false)
                } else {
                    bdLayout.searchToolbarIc.searchtoolbar.visibility = View.GONE
                }
                return true
            }

            override fun onMenuItemActionExpand(item: MenuItem?): Boolean {
                // Returning true lets the search view expand when onOptionsItemSelected calls
                // expandActionView.
                return true
            }

        })
    
        initSearchView()
    }

    /**
     * The last query seen, sent with every loadUsers; a null query leaves it unchanged.
     */
    private var searchText: String = ""

    private fun initSearchView() {
        val context = this@AccountsActivity
        val searchItem = searchMenu.findItem(R.id.action_filter_search)
        val searchView = searchItem.actionView as SearchView
        searchView.isSubmitButtonEnabled = true

        val searchEditText = searchView.findViewById<EditText>(R.id.search_src_text)
        searchEditText.hint = getString(R.string.word_search)
        searchEditText.setHintTextColor(ContextCompat.getColor(context, R.color.colorSemiBlack))
        searchEditText.setTextColor(ContextCompat.getColor(context, R.color.colorText))
        
        val txtView = searchView.findViewById<AutoCompleteTextView>(R.id.search_src_text)
        // The cursor drawable is set through reflection on a private TextView field; if that
        // fails, the stack trace is printed and the default cursor stays.
        try {
            val mCursorDrawableRes = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            mCursorDrawableRes.isAccessible = true
            mCursorDrawableRes.set(txtView, R.drawable.search_cursor)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        searchView.setOnQueryTextListener(object: SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                callSearch(query)
                searchView.clearFocus()
                return true
            }

            // Every keystroke triggers a fresh loadUsers, which also cancels any page requests
            // still pending.
            override fun onQueryTextChange(newText: String?): Boolean {
                callSearch(newText)
                return true
            }

            fun callSearch(query: String?) {
                if (query == null) {
                    return
                }
                searchText = query
                loadUsers()
            }
        })
    }

    /**
     * The reveal center's x is the view width minus (posFromRight button widths less half a
     * button) and minus the overflow width when containsOverflow is set. For example, with width
     * 1000, a button width of 100 and an overflow width of 80, posFromRight 1 gives 1000 − (100 −
     * 50) − 80 = 870. The center's y is half the height, and the radius runs between 0 and that x.
     */
    private fun circleReveal(targetView: View, posFromRight: Int, containsOverflow: Boolean, isShow: Boolean) {
        var width = targetView.width
        if (posFromRight > 0)
            width -= posFromRight * resources.getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) - resources.getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2
        if (containsOverflow)
            width -= resources.getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material)
        val cy = targetView.height / 2
        val anim: Animator
        if (isShow)
            anim = ViewAnimationUtils.createCircularReveal(targetView, width, cy, 0f, width.toFloat())
        else
            anim = ViewAnimationUtils.createCircularReveal(targetView, width, cy, width.toFloat(), 0f)
        // Duration is in milliseconds.
        anim.duration = 220.toLong()

        // make the view invisible when the animation is done
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Only the hiding animation changes visibility at its end, leaving the toolbar
                // INVISIBLE once the circle has shrunk.
                if (!isShow) {
                    super.onAnimationEnd(animation)
                    targetView.visibility = View.INVISIBLE
                }
            }
        })

        // make the view visible
        if (isShow)
            // The view must be visible before the reveal starts, or the growing circle would not
            // be seen.
            targetView.visibility = View.VISIBLE

        // start the animation
        anim.start()
    }
    
}
