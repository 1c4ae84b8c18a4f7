/*
 * Hosts the main screen. On startup it shows a full-screen login fragment, or, when a valid stored
 * account exists, a members list or statistics fragment under the toolbar. Role flags kept through
 * UserUtils decide which fragment opens and which menu items show. loadUser rewrites those flags
 * from the server and restarts the activity through refresh when the admin flag changes. A second
 * toolbar holds a SearchView whose text is kept in searchText and passed to the single listener
 * registered on the companion. The same text is sent as the filter for the PDF and calc exports,
 * whose callbacks do nothing unless state is true and the JSON has a "data" key.
 */
package net.galnovio.agatogbo

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewAnimationUtils
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import net.galnovio.agatogbo.databinding.ActivityMainBinding
import net.galnovio.agatogbo.datasource.user.UserAccount
import net.galnovio.agatogbo.datasource.user.UserAccountDataSource
import net.galnovio.agatogbo.fragment.authentication.LoginFragment
import net.galnovio.agatogbo.fragment.main.MembersFragment
import net.galnovio.agatogbo.fragment.main.StatisticFragment
import net.galnovio.agatogbo.router.LoginRouter
import net.galnovio.agatogbo.router.MemberRouter
import net.galnovio.agatogbo.router.MyStringRequest
import net.galnovio.agatogbo.router.UserRouter
import net.galnovio.agatogbo.utils.AlertUtils
import net.galnovio.agatogbo.utils.UserUtils
import net.galnovio.agatogbo.utils.Utils
import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.Field

class MainActivity : AppCompatActivity(){
    private lateinit var bdLayout: ActivityMainBinding

    /**
     * Opened and closed around each use, in displayFragment and in the token refresh callback,
     * rather than held open for the activity's lifetime.
     */
    private lateinit var userAccountDataSource: UserAccountDataSource
    private lateinit var userRouter: UserRouter
    private lateinit var memberRouter: MemberRouter

    /* RECHERCHE */
    private lateinit var itemSearch: MenuItem
    /**
     * Menu of the search toolbar, filled in setSearchToolbar; it and itemSearch are lateinit and
     * are read by initSearchView and the search menu handler, so setSearchToolbar must run before
     * the search item is used.
     */
    private lateinit var searchMenu: Menu
    /**
     * Last query reported by the SearchView, updated on each keystroke and on submit; printPdf and
     * printCalc send it so the export follows what the user typed, and it stays empty until the
     * user types.
     */
    private var searchText = ""

    companion object{
        /**
         * Held at class level rather than on the instance, so it outlives the activity being
         * finished and restarted by refresh; only one listener is kept, and each call to
         * setOnSearchListener replaces the one before.
         */
        private var onSearchListener: OnSearchListener? = null

        fun setOnSearchListener(listener: OnSearchListener) {
            onSearchListener = listener
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bdLayout = ActivityMainBinding.inflate(layoutInflater)
        val view = bdLayout.root
        setContentView(view)

        //Toolbar
        setSupportActionBar(bdLayout.toolbarIc.toolbar)
        // Runs before the routers and data source are built, since it only needs the binding
        // assigned above.
        setSearchToolbar()

        // Init objects&variables
        userAccountDataSource = UserAccountDataSource(this)
        userRouter = UserRouter(this)
        memberRouter = MemberRouter(this)

        // Must come after the data source and routers are created, because it opens the data
        // source and may start loadUser and refreshToken at once.
        displayFragment()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)

        // Visibility is read from the stored role flags each time the menu is built, so a flag
        // change shows only after the menu is recreated, which refresh does by restarting the
        // activity; the PDF, calc, search and statistics items follow the modo flag and accounts
        // follows the admin flag.
        menu!!.findItem(R.id.action_print_pdf).setVisible(UserUtils.getIsModoUser(this))
        menu.findItem(R.id.action_print_calc).setVisible(UserUtils.getIsModoUser(this))

        menu.findItem(R.id.action_search).setVisible(UserUtils.getIsModoUser(this))
        menu.findItem(R.id.action_statistic).setVisible(UserUtils.getIsModoUser(this))
        menu.findItem(R.id.action_accounts).setVisible(UserUtils.getIsAdminUser(this))

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem)
            = when (item.itemId) {
        R.id.action_search -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // posFromRight 1 and containsOverflow true put the circle's centre near the search
                // icon, left of the overflow button; circleReveal holds the arithmetic.
                circleReveal(bdLayout.searchToolbarIc.searchtoolbar, 1, true, true)
            } else{
                bdLayout.searchToolbarIc.searchtoolbar.visibility = View.VISIBLE
            }
            // Expanding the action view opens the SearchView at once; collapsing it later fires
            // onSearchCollapsed, which hides the toolbar again.
            itemSearch.expandActionView()
            true
        }

        R.id.action_accounts -> {
            startActivity(Intent(this, AccountsActivity::class.java))
            true
        }

        R.id.action_statistic -> {
            startActivity(Intent(this, Statistics::class.java))
            true
        }

        R.id.action_print_pdf -> {
            printPdf()
            true
        }

        R.id.action_print_calc -> {
            printCalc()
            true
        }

        R.id.action_logout -> {
            // Only the positive button logs out, as the null listener leaves the other button just
            // closing the dialog; after logout, refresh restarts the activity so displayFragment
            // decides afresh which fragment to show.
            AlertUtils.confirmDialog(
                this,
                getString(R.string.word_alert),
                getString(R.string.exp_do_you_want_to_continue),
                { _: DialogInterface, _: Int ->
                    UserUtils.logout(this@MainActivity)
                    refresh()
                }, null).show()
            true
        }

        else -> super.onOptionsItemSelected(item)
    }

    /**
     *  -----------------------
     *      RECHERCHE
     *  -----------------------
     */
    private fun setSearchToolbar() {
        // The menu must be inflated before findItem below can find the filter item, and searchMenu
        // must be assigned before initSearchView reads it.
        bdLayout.searchToolbarIc.searchtoolbar.inflateMenu(R.menu.menu_search)
        searchMenu = bdLayout.searchToolbarIc.searchtoolbar.menu

        // The navigation button hides the search toolbar with the reverse animation, as collapsing
        // the item does, but only changes visibility and leaves the action view as it is.
        bdLayout.searchToolbarIc.searchtoolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    circleReveal(bdLayout.searchToolbarIc.searchtoolbar, 1, true, false)
                } else{
                    bdLayout.searchToolbarIc.searchtoolbar.visibility = View.GONE
                }
            }
        })

        itemSearch = searchMenu.findItem(R.id.action_filter_search)

        itemSearch.setOnActionExpandListener(onSearchCollapsed)
        initSearchView()
    }

    /**
     * Returning true from both methods lets the expand and collapse go ahead; collapse also plays
     * the hiding animation, or below Lollipop just sets the toolbar to GONE.
     */
    private val onSearchCollapsed: MenuItem.OnActionExpandListener = object : MenuItem.OnActionExpandListener {
        override fun onMenuItemActionExpand(item: MenuItem): Boolean {
            return true
        }

        override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                circleReveal(bdLayout.searchToolbarIc.searchtoolbar, 1, true, false)
            } else{
                bdLayout.searchToolbarIc.searchtoolbar.visibility = View.GONE
            }
            return true
        }
    }

    private fun initSearchView() {
        val searchItem: MenuItem = searchMenu.findItem(R.id.action_filter_search)
        // The cast relies on the menu item's action view being the AppCompat SearchView imported
        // above.
        val searchView = searchItem.actionView as SearchView

        // Enable/Disable Submit button in the keyboard
        searchView.isSubmitButtonEnabled = true

        //Set hint and change text color
        val editText = searchView.findViewById<EditText>(R.id.search_src_text)
        editText.hint = getString(R.string.word_search)
        editText.setHintTextColor(ContextCompat.getColor(this, R.color.colorSemiBlack))
        editText.setTextColor(ContextCompat.getColor(this, R.color.colorText))

        //change cursor color
        val autoComplete = searchView.findViewById<AutoCompleteTextView>(R.id.search_src_text)
        // The cursor drawable is set by reflection on a private TextView field; if the field
        // cannot be found or set, the exception is printed and the default cursor stays, while
        // search keeps working.
        try {
            val mCursorDrawableRes: Field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            mCursorDrawableRes.isAccessible = true
            mCursorDrawableRes[autoComplete] = R.drawable.search_cursor
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Keep the query and forward it to the search listener
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(s: String?): Boolean {
                callSearch(s)
                // Dropping focus after a submit lets the keyboard close while the query stays in
                // the field.
                searchView.clearFocus()
                return true
            }

            // Called on every edit, so the listener sees the query as it is typed, not only on
            // submit.
            override fun onQueryTextChange(s: String?): Boolean {
                callSearch(s)
                return true
            }

            fun callSearch(query: String?) {
                // A null query is ignored, leaving searchText and the listener untouched; any
                // non-null text, empty included, is stored and passed on.
                if(query == null) return
                searchText = query
                onSearchListener?.onSearch(query)
            }
        })

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private fun circleReveal(targetView: View, posFromRight: Int, containsOverflow: Boolean, isShow: Boolean) {
        var width = targetView.width
        // Moves the circle's centre left from the right edge; with posFromRight 1 the term is one
        // button width minus half of it, so for a 1080 px toolbar and a 48 px button width, width
        // becomes 1080 - (48 - 24) = 1056, and the overflow width is taken off on the next line.
        if (posFromRight > 0) width -= posFromRight * this.resources.getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) - this.resources.getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2
        if (containsOverflow) width -= resources.getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material)
        val cx = width
        val cy = targetView.height / 2

        val anim: Animator
        anim = if (isShow)
            // The radius runs between zero and width, which equals cx, so the circle grows from
            // the centre point until it reaches the left edge, or shrinks back to it.
            ViewAnimationUtils.createCircularReveal(targetView, cx, cy, 0f, width.toFloat())
        else
            ViewAnimationUtils.createCircularReveal(targetView, cx, cy, width.toFloat(), 0f)
        anim.duration = 220.toLong()

        // make the view invisible when the animation is done
        anim.addListener(object : AnimatorListenerAdapter() {
            // A hiding view is set INVISIBLE only when the animation ends, since hiding it first
            // would cut the animation off; a showing view is made VISIBLE before start so the
            // reveal can be drawn.
            override fun onAnimationEnd(animation: Animator) {
                if (!isShow) {
                    super.onAnimationEnd(animation)
                    targetView.visibility = View.INVISIBLE
                }
            }
        })

        // make the view visible and start the animation
        if (isShow) targetView.visibility = View.VISIBLE

        // start the animation
        anim.start()
    }

    /**
     *  -----------------------
     *    CHARGER LES FRAGMENTS
     *  -----------------------
     */
    private fun displayFragment() {
        // The data source is opened only for these synchronous checks and closed at the end,
        // before either network callback can run.
        userAccountDataSource.open()
        if (userAccountDataSource.hasValidCurrentAccount) {
            loadUser()
            // Users with the modo flag get the members list; any other user with a valid account
            // gets the statistics view.
            if(UserUtils.getIsModoUser(this))openMembersFragment() else openStatisticsFragment()
        } else {
            openLoginFragment()
        }
        // Runs whether or not the current account is valid, and only while the refresh token
        // itself is still usable; the new access token is saved later in refreshToken's callback.
        if (userAccountDataSource.willTokenExpireSoon && !userAccountDataSource.isRefreshTokenExpired) {
            refreshToken()
        }
        userAccountDataSource.close()
    }

    private fun openLoginFragment() {
        // The login fragment fills the whole screen, so the app bar and normal container are
        // hidden and the full container shown; the other two open methods reverse this.
        bdLayout.appbar.visibility = View.GONE
        bdLayout.fragmentContainer.visibility = View.GONE
        bdLayout.fullFragmentContainer.visibility = View.VISIBLE

        // Open Authorization Fragment
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        val loginFragment = LoginFragment()

        transaction.replace(bdLayout.fullFragmentContainer.id, loginFragment, LoginFragment.TAG).commit()
    }

    private fun openMembersFragment() {
        bdLayout.appbar.visibility = View.VISIBLE
        bdLayout.fragmentContainer.visibility = View.VISIBLE
        bdLayout.fullFragmentContainer.visibility = View.GONE

        // Open Members Fragment
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()

        val frag = MembersFragment()
        frag.setOnMembersCountChangeListener(object: MembersFragment.OnMembersCountChangeListener{
            override fun onChange(count: Long) {
                // Counts of 0 or 1 use the singular word and larger counts the plural, so a count
                // of 3 gives "3 " followed by the lowercased plural string.
                if (count <= 1)
                    bdLayout.toolbarIc.toolbar.subtitle = "$count ${getString(R.string.word_member).lowercase()}"
                else{
                    bdLayout.toolbarIc.toolbar.subtitle = "$count ${getString(R.string.word_members).lowercase()}"
                }
            }
        })

        // replace removes any fragment already in the container, so repeated calls leave a single
        // members fragment, and no back stack entry is added.
        transaction.replace(bdLayout.fragmentContainer.id, frag, MembersFragment.TAG).commit()
    }

    private fun openStatisticsFragment() {
        bdLayout.appbar.visibility = View.VISIBLE
        bdLayout.fragmentContainer.visibility = View.VISIBLE
        bdLayout.fullFragmentContainer.visibility = View.GONE

        // Open Statistics Fragment
        val fragmentManager: FragmentManager = supportFragmentManager
        val transaction: FragmentTransaction = fragmentManager.beginTransaction()

        val frag = StatisticFragment()

        transaction.replace(bdLayout.fragmentContainer.id, frag, StatisticFragment.TAG).commit()
    }

    /**
     *  -----------------------
     *      ROUTES
     *  -----------------------
     */
    private fun loadUser() {
        // The data.role array is read by position: index 1 must be ROLE_MODO, index 2
        // ROLE_MINI_ADMIN and index 3 ROLE_ADMIN, and a role at any other index does not set its
        // flag; for example ["ROLE_USER", "ROLE_MODO"] sets modo true and both other flags false.
        userRouter.loadCurrentUser(object : MyStringRequest.OnResultListener {
            override fun onResult(state: Boolean, response: String?) {
                if (!state) return

                val responseJson = JSONObject(response!!)
                if (!responseJson.has("data")) return
                val data = responseJson.getJSONObject("data")

                if (!data.has("role")) return
                val array: JSONArray = data.getJSONArray("role")

                var adminChanged = false
                if (array.length() > 1 && array.get(1) == "ROLE_MODO") {
                    UserUtils.setIsModoUser(this@MainActivity, true)
                } else {
                    UserUtils.setIsModoUser(this@MainActivity, false)
                }

                if (array.length() > 2 && array.get(2) == "ROLE_MINI_ADMIN") {
                    UserUtils.setIsMiniAdminUser(this@MainActivity, true)
                } else {
                    UserUtils.setIsMiniAdminUser(this@MainActivity, false)
                }


                // adminChanged ends true whenever the stored admin flag flips, either way: false to
                // true in this branch, or true to false in the else branch. A change to modo or mini
                // admin alone never triggers a refresh.
                if (array.length() > 3 && array.get(3) == "ROLE_ADMIN") {
                    adminChanged = !UserUtils.getIsAdminUser(this@MainActivity)
                    UserUtils.setIsAdminUser(this@MainActivity, true)
                } else {
                    adminChanged = UserUtils.getIsAdminUser(this@MainActivity)
                    UserUtils.setIsAdminUser(this@MainActivity, false)
                }

                // Restarting rebuilds the options menu, so the accounts item matches the new admin
                // flag.
                if (adminChanged) refresh()
            }
        })
    }

    private fun refreshToken() {
        val loginRouter = LoginRouter(this)
        // The callback reopens the data source, since displayFragment closed it before the request
        // could answer.
        loginRouter.refreshToken(object : MyStringRequest.OnResultListener {
            override fun onResult(state: Boolean, response: String?) {
                if (!state) return
                val responseJson = JSONObject(response!!)
                if (!responseJson.has("data")) return
                val data: JSONObject = responseJson.getJSONObject("data")
                if (data.has("access_token")) {
                    userAccountDataSource.open()
                    val account: UserAccount = userAccountDataSource.userCurrentAccount
                    // The token and its expiry are stored against the current account's userId; a
                    // reply without access_token leaves the stored token as it was.
                    userAccountDataSource.updateAccessToken(account.userId, data.getString("access_token"), data.getLong("access_token_expire"))
                    userAccountDataSource.close()
                }
            }
        })
    }

    private fun printPdf() {
        // The server answers with a path in data, which is joined to a fixed base and opened in a
        // browser; a failed request or a reply without data shows nothing.
        memberRouter.printPdf(searchText, object: MyStringRequest.OnResultListener{
            override fun onResult(state: Boolean, response: String?) {
                if (!state) return
                val responseJson = JSONObject(response!!)
                if (!responseJson.has("data")) return
                openInBrowser("https://app-server.example/"+responseJson.getString("data"))
            }
        })
    }

    private fun printCalc() {
        // Same flow as printPdf, through MemberRouter.printCalc, with the same searchText filter.
        memberRouter.printCalc(searchText, object: MyStringRequest.OnResultListener{
            override fun onResult(state: Boolean, response: String?) {
                if (!state) return
                val responseJson = JSONObject(response!!)
                if (!responseJson.has("data")) return
                openInBrowser("https://app-server.example/"+responseJson.getString("data"))
            }
        })
    }

    private fun openInBrowser(url : String) {
        // The URL goes through Utils.serverUrl before parsing, and ACTION_VIEW lets the system
        // pick the app that opens it.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(Utils.serverUrl(this, url)))
        startActivity(intent)
    }

    /**
     *  -----------------------
     *         CALLBACK
     *  -----------------------
     */
    interface OnSearchListener {
        /**
         * Called with each non-null query from the search field, on every change and on submit.
         */
        fun onSearch(text: String)
    }

    /**
     *  -----------------------
     *       INTENT
     *  -----------------------
     */
    private fun refresh(){
        // Finishing and starting a new instance reruns onCreate, so menu visibility and the
        // fragment choice are worked out again from the current flags and account.
        finish()
        startActivity(Intent(this, MainActivity::class.java))
    }
}
