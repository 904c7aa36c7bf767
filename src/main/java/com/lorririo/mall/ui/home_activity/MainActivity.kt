/*
 * Hosts the main shopping screen: a three-page ViewPager with custom tabs under a toolbar and
 * navigation drawer, plus a separate content frame for pushed screens such as products, product
 * detail and the cart. Setup runs in a fixed order from onCreate, because each step reads views or
 * state made by an earlier one. Category, product and cart requests first call showFragment to
 * swap the pager for the frame, then load a fragment through FragmentTransactionUtils.
 * onBackPressed pops the back stack and brings the pager back when the last entry is leaving. The
 * cart badge and the drawer phone number come from PrefManager, and logout clears those
 * preferences before opening the login screen.
 */
package com.lorririo.mall.ui.home_activity

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.lorririo.mall.R
import com.lorririo.mall.databinding.ActivityMainBinding
import com.lorririo.mall.ui.cart.CartFragment
import com.lorririo.mall.ui.category.CategoryFragment
import com.lorririo.mall.ui.coupon.CouponActivity
import com.lorririo.mall.ui.home_fragment.HomeFragment
import com.lorririo.mall.ui.login.LoginActivity
import com.lorririo.mall.ui.order_history.OrderHistoryActivity
import com.lorririo.mall.ui.product_detail.ProductDetailFragment
import com.lorririo.mall.ui.product_fragment.ProductFragment
import com.lorririo.mall.ui.profile.ProfileActivity
import com.lorririo.mall.ui.reffer_and_earn.RefferAndEarnActivity
import com.lorririo.mall.ui.search.SearchFragment
import com.lorririo.mall.utils.Constants
import com.lorririo.mall.utils.FragmentCallback
import com.lorririo.mall.utils.FragmentTransactionUtils
import com.lorririo.mall.utils.PrefManager
import com.lorririo.mall.utils.UtilsCallback
import com.lorririo.mall.utils.listener.ChangeFragmentListener

/**
 * Acts as the callback target for its fragments: they report category or product clicks, cart
 * changes and requests to change the pager page.
 */
class MainActivity : AppCompatActivity(), FragmentCallback, UtilsCallback, ChangeFragmentListener {

    private lateinit var toggle: ActionBarDrawerToggle
    lateinit var binding: ActivityMainBinding
    lateinit var toolbar: Toolbar
    lateinit var tabLayout: TabLayout
    lateinit var viewPager: ViewPager
    lateinit var viewPagerAdapter: ViewPagerAdapter
    // Getter renamed so it does not clash with Activity.getFragmentManager()
    @get:JvmName("getFragmentManager_2")
    lateinit var fragmentManager: FragmentManager
    lateinit var cartItemCountLayout: ConstraintLayout
    lateinit var cartItemCount: TextView
    lateinit var cartLayout: ConstraintLayout
    lateinit var drawerLayout: DrawerLayout
    lateinit var frameLayout: FrameLayout
    lateinit var drawerNumber: TextView
    lateinit var navView: NavigationView
    lateinit var prefManager: PrefManager
    /**
     * Set to true in showFragment and false in showViewPager, and only when the visible container
     * actually changes.
     */
    var isFragmentVisible: Boolean = true

    lateinit var navHomeMenu: ConstraintLayout
    lateinit var navProfileMenu: ConstraintLayout
    lateinit var navOrderMenu: ConstraintLayout
    lateinit var navCartMenu: ConstraintLayout
    lateinit var navWalletMenu: ConstraintLayout
    lateinit var navOfferMenu: ConstraintLayout
    lateinit var navRefferMenu: ConstraintLayout
    lateinit var navCouponMenu: ConstraintLayout
    lateinit var navCustomerSupportMenu: ConstraintLayout
    lateinit var navRateUsMenu: ConstraintLayout
    lateinit var navShareMenu: ConstraintLayout
    lateinit var navAboutMenu: ConstraintLayout
    lateinit var navLogoutMenu: ConstraintLayout




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)

        // Must run after setContentView, because every findViewById in findIds needs the inflated
        // layout.
        initialization()

    }


    private fun initialization() {
        prefManager = PrefManager(this)
        fragmentManager = supportFragmentManager
        findIds()
        // Needs prefManager and the badge views, so it comes after both the PrefManager
        // construction and findIds.
        onCartItemAdd()
        setdrawerNumber()
        setToolbar()
        setUpViewPager()
        // setupWithViewPager creates one tab per adapter page, so it must follow setUpViewPager;
        // setUpTabIcon then relies on those tabs existing.
        setTabLayout()
        setUpTabIcon()
        // Listeners are attached after the first tab is already selected, so onTabSelected does
        // not fire at startup; setUpTabIcon styles the home tab by hand for that reason.
        setListener()
        setDrawerListener()
        // toggle is lateinit and is read in onPostCreate, onConfigurationChanged and
        // onOptionsItemSelected, so it has to be created here during onCreate.
        setDrawerToggle()

    }



    private fun setdrawerNumber(){
        // Shows the mobile number stored in preferences in the drawer header.
        drawerNumber.text = prefManager.getMobile()
    }

    private fun findIds() {
        toolbar = findViewById(R.id.toolbar)
        tabLayout = findViewById(R.id.home_tabs)
        cartLayout = findViewById(R.id.id_cart_layout)
        cartItemCount = findViewById(R.id.cart_item_count_tv)
        cartItemCountLayout = findViewById(R.id.cart_item_count_layout)
        viewPager = findViewById(R.id.main_viewPager)
        frameLayout = findViewById(R.id.content_frame)
        drawerLayout = findViewById(R.id.drawer_layout)
        navView = findViewById(R.id.nav_view)
        navHomeMenu = findViewById(R.id.nav_home_layout)
        navProfileMenu = findViewById(R.id.nav_profile_layout)
        navOrderMenu = findViewById(R.id.nav_my_order_layout)
        navCartMenu = findViewById(R.id.nav_my_cart_layout)
        navWalletMenu = findViewById(R.id.nav_my_wallet_layout)
        navOfferMenu = findViewById(R.id.nav_offer_zone_layout)
        navRefferMenu = findViewById(R.id.nav_refer_layout)
        navCouponMenu = findViewById(R.id.nav_coupon_layout)
        navCustomerSupportMenu = findViewById(R.id.nav_support_layout)
        navRateUsMenu = findViewById(R.id.nav_rate_us_layout)
        navShareMenu = findViewById(R.id.nav_share_layout)
        navAboutMenu = findViewById(R.id.nav_about_us_layout)
        navLogoutMenu = findViewById(R.id.nav_logout_layout)
        drawerNumber = findViewById(R.id.drawer_number_tv)
    }

    private fun setToolbar() {
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
    }

    private fun setDrawerToggle() {
        // Passing the toolbar lets the toggle draw the drawer icon and open or close the drawer
        // when that icon is tapped.
        toggle = ActionBarDrawerToggle(
            this, drawerLayout, toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        drawerLayout.addDrawerListener(toggle)
    }


    private fun setListener() {
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Every tab needs the custom view assigned in setUpTabIcon; a tab without one
                // would throw here.
                val customView = tab!!.customView as View
                val tabTextView = customView.findViewById<TextView>(R.id.tab_text)
                val tabIconImageView = customView.findViewById<ImageView>(R.id.tab_iv)
                tabTextView.setTextColor(resources.getColor(R.color.reward_back))
                tabIconImageView.setBackgroundResource(
                    updateSelectedTabIcon(
                        tabTextView.text.toString(),
                        false
                    )
                )
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Any tab change, including one caused by onViewPagerFragmentChange, hides the
                // content frame and shows the pager again. Tapping the tab that is already
                // selected calls the empty onTabReselected instead, so nothing happens.
                showViewPager()
                val customView = tab!!.customView as View
                val tabTextView = customView.findViewById<TextView>(R.id.tab_text)
                val tabIconImageView = customView.findViewById<ImageView>(R.id.tab_iv)
                tabTextView.setTextColor(resources.getColor(R.color.colorAccent))
                tabIconImageView.setBackgroundResource(
                    updateSelectedTabIcon(
                        tabTextView.text.toString(),
                        true
                    )
                )
            }
        })


        // The toolbar cart icon and the drawer cart entry both lead to showCartFragment.
        cartLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                showCartFragment()
            }
        })

    }

    private fun setDrawerListener() {
        // Home only closes the drawer and shows a toast; it does not switch away from the content
        // frame.
        navHomeMenu.setOnClickListener(View.OnClickListener {
            drawerLayout.closeDrawers()
            Toast.makeText(this, "Home Clicked !", Toast.LENGTH_LONG).show()
        })

        navCouponMenu.setOnClickListener(View.OnClickListener {
            drawerLayout.closeDrawers()
            startActivity(Intent(this, CouponActivity::class.java))
        })
        navRefferMenu.setOnClickListener(View.OnClickListener {
            drawerLayout.closeDrawers()
            startActivity(Intent(this, RefferAndEarnActivity::class.java))
        })
        // Unlike the other entries, share leaves the drawer open while the system chooser is
        // shown.
        navShareMenu.setOnClickListener(View.OnClickListener {

            // Any exception while building or starting the chooser is caught and dropped, so a
            // failure shows the user nothing.
            try {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name))
                var shareMessage = "\nLet me recommend you this application\n\n"
                shareMessage =
                    shareMessage + "https://play.google.com/store/apps/details?id=com.example.mall" + " \n \n"
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                startActivity(Intent.createChooser(shareIntent, "choose one"))
            } catch (e: java.lang.Exception) {
            }

        })
        navOrderMenu.setOnClickListener(View.OnClickListener {
            drawerLayout.closeDrawers()
            startActivity(Intent(this, OrderHistoryActivity::class.java))
        })
        navProfileMenu.setOnClickListener(View.OnClickListener {
            drawerLayout.closeDrawers()
            startActivity(Intent(this, ProfileActivity::class.java))
        })
        navCartMenu.setOnClickListener(View.OnClickListener {
            drawerLayout.closeDrawers()
            showCartFragment()
        })
        navLogoutMenu.setOnClickListener( View.OnClickListener {
            drawerLayout.closeDrawers()
            logoutUser()
        })
    }

    private fun logoutUser() {
        // commit writes synchronously and removes every stored key, including the cart list and
        // the mobile number.
        prefManager.editor.clear()
            .commit()
        // Runs after the clear; if the order were swapped, the clear would erase this flag.
        prefManager.setFirstTimeLaunch(true)
        navigateToLogin()
    }

    private fun navigateToLogin() {
        val i =
            Intent(this, LoginActivity::class.java)
        startActivity(i)
        // Finishing this activity means pressing back on the login screen cannot return to it.
        finish()
    }

    /**
     * Returns a drawable for a tab label and state. For example, ("Category", true) gives
     * ic_selected_category, while ("Category", false) gives ic_category. Any label that does not
     * match falls through to the account icon.
     */
    private fun updateSelectedTabIcon(name: String, tabSelected: Boolean): Int {

        if (tabSelected) {
            when (name) {
                "Home" -> return R.drawable.ic_selected_home
                "Category" -> return R.drawable.ic_selected_category
                "Search" -> return R.drawable.ic_selected_search
                else -> return R.drawable.ic_selected_account
            }
        }

        when (name) {
            "Home" -> return R.drawable.home
            "Category" -> return R.drawable.ic_category
            "Search" -> return R.drawable.ic_search
            else -> return R.drawable.ic_account
        }

    }


    /**
     * The order of addFragment calls fixes the page positions: home is 0, category 1 and search 2.
     * setUpTabIcon and onViewPagerFragmentChange both depend on these positions.
     */
    private fun setUpViewPager() {
        viewPagerAdapter = ViewPagerAdapter(supportFragmentManager)
        viewPagerAdapter.addFragment(HomeFragment(), resources.getString(R.string.home))
        viewPagerAdapter.addFragment(CategoryFragment(), resources.getString(R.string.category))
        viewPagerAdapter.addFragment(SearchFragment(), resources.getString(R.string.search))
        viewPager.adapter = viewPagerAdapter
    }

    private fun setTabLayout() {
        tabLayout.setupWithViewPager(viewPager)
    }

    private fun setUpTabIcon() {
        // Inflated with no parent; TabLayout attaches the view when it is assigned as customView.
        val homeTab = LayoutInflater.from(this).inflate(R.layout.custom_tab, null)

        homeTab.findViewById<ImageView>(R.id.tab_iv).setBackgroundResource(R.drawable.ic_selected_home)
        homeTab.findViewById<TextView>(R.id.tab_text).text =
            resources.getString(R.string.home)
        homeTab.findViewById<TextView>(R.id.tab_text).setTextColor(resources.getColor(R.color.colorAccent))
        // The !! calls on getTabAt(0..2) require that all three pages were added in
        // setUpViewPager.
        tabLayout.getTabAt(0)!!.customView = homeTab

        val categoryTab = LayoutInflater.from(this).inflate(R.layout.custom_tab, null)
        categoryTab.findViewById<ImageView>(R.id.tab_iv)
            .setBackgroundResource(R.drawable.ic_category)
        categoryTab.findViewById<TextView>(R.id.tab_text).text =
            resources.getString(R.string.category)
        tabLayout.getTabAt(1)!!.customView = categoryTab

        val searchTab = LayoutInflater.from(this).inflate(R.layout.custom_tab, null)
        searchTab.findViewById<ImageView>(R.id.tab_iv).setBackgroundResource(R.drawable.ic_search)
        searchTab.findViewById<TextView>(R.id.tab_text).text =
            resources.getString(R.string.search)
        tabLayout.getTabAt(2)!!.customView = searchTab

        // Marks the home custom view selected and moves the tab indicator to position 0 at once,
        // matching the pager's starting page.
        tabLayout.getTabAt(0)!!.customView!!.isSelected = true
        tabLayout.setScrollPosition(0, 0f, true)

    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Called after state restore so the drawer icon matches whether the drawer is already
        // open.
        toggle.syncState()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Lets the toggle refresh its icon and sizes after a rotation or other configuration
        // change.
        toggle.onConfigurationChanged(newConfig)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toggle handles the home/drawer item; every other item falls back to the default
        // handling.
        return if (toggle.onOptionsItemSelected(item)) true else super.onOptionsItemSelected(item)
    }

    /**
     * The category id travels under the key "CategoryId". The fragment is pushed onto
     * content_frame with back-stack handling turned on.
     */
    override fun onCategoryClicked(categoryId: String) {
        // Swaps the pager for the content frame before the fragment is loaded into it.
        showFragment()
        val bundle = Bundle()
        bundle.putString(Constants.BundleTag.CATEGORY_ID, categoryId)
        FragmentTransactionUtils.loadFragment(
            fragmentManager,
            R.id.content_frame,
            ProductFragment(),
            true,
            Constants.FragmentTag.PRODUCT_FRAGMENT,
            bundle
        )
    }

    override fun onProductClicked(productCode: String) {
        showFragment()
        val bundle = Bundle()
        // The product code travels under the PRODUCT_ID bundle key.
        bundle.putString(Constants.BundleTag.PRODUCT_ID, productCode)

        FragmentTransactionUtils.loadFragment(
            fragmentManager,
            R.id.content_frame,
            ProductDetailFragment(),
            true,
            Constants.FragmentTag.PRODUCT_DETAIL_FRAGMENT,
            bundle
        )
    }

    /**
     * Tabs are hidden only on the switch from pager to frame, while the pager is hidden on every
     * call. For example, a product opened from inside a category screen finds the frame already
     * visible and only hides the pager again.
     */
    private fun showFragment() {
        val isShown: Boolean = frameLayout.visibility == View.VISIBLE
        if (!isShown) {
            tabLayout.visibility = View.GONE
            frameLayout.visibility = View.VISIBLE
            isFragmentVisible = true
        }
        viewPager.visibility = View.GONE
    }

    /**
     * Mirror of showFragment: when the pager is not yet visible, tabs and pager are restored, and
     * the frame is always hidden.
     */
    private fun showViewPager() {
        val isShown: Boolean = viewPager.visibility == View.VISIBLE
        if (!isShown) {
            tabLayout.visibility = View.VISIBLE
            viewPager.visibility = View.VISIBLE
            isFragmentVisible = false
        }
        frameLayout.visibility = View.GONE
    }


    override fun onCartItemAdd() {
        // Re-reads the whole stored cart list each time and uses its size as text. For example, 3
        // items shows "3" in the badge, while an empty list gives "0" and hides the badge.
        val cartListSize = prefManager.getCartList().size.toString()
        if (cartListSize == "0") {
            setCartItemCountVisibility(false)
        } else {
            setCartItemCountVisibility(true)
            cartItemCount.setText(cartListSize)
        }
    }

    private fun setCartItemCountVisibility(visible: Boolean) {
        cartItemCountLayout.visibility = (if (visible) View.VISIBLE else View.GONE)
    }


    override fun onBackPressed() {
        // Traces: count 2 pops to 1 and the frame stays; count 1 shows the pager and then pops to
        // an empty stack; count 0 uses the default back behaviour.
        val count = fragmentManager.backStackEntryCount
        if (count > 0) {
            if (count <= 1) {
                showViewPager()
            }
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }


    /**
     * Compares the tag with each back stack entry's name, not with fragment tags, and returns on
     * the first match; an empty stack returns false.
     */
    fun isFragmentInBackStack(fragmentTagName: String): Boolean {
        // This local shadows the fragmentManager field; both hold supportFragmentManager.
        val fragmentManager = supportFragmentManager
        val totalItems = fragmentManager.backStackEntryCount
        for (i in 0 until totalItems) {
            val entry = fragmentManager.getBackStackEntryAt(i)
            val name = entry.name
            if (fragmentTagName == name) {
                return true
            }
        }
        return false
    }

    private fun showCartFragment() {
        showFragment()
        // The cart fragment gets an empty bundle, with no arguments.
        val bundle = Bundle()
        FragmentTransactionUtils.loadFragment(
            fragmentManager,
            R.id.content_frame,
            CartFragment(),
            true,
            Constants.FragmentTag.CART_FRAGMENT,
            bundle
        )

    }

    override fun onViewPagerFragmentChange(position: Int) {
        // Positions follow setUpViewPager. A change of page also changes the selected tab, which
        // triggers onTabSelected and so showViewPager.
        viewPager.currentItem = position
    }


}
