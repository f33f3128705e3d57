/*
 * Runs the home screen: a toolbar-driven navigation drawer, an auto-scrolling looping image pager
 * with a page indicator, a two-column grid built from Constant.manufactureList, and a cart badge
 * sized from CommonMethods.cartArr. The stored "IS_LOGGED_IN" flag in MyPreference decides which
 * drawer items are visible. hideShowMenuItems re-applies that flag on create, resume, new intent,
 * logout and a successful login result. The cart icon and the drawer cart entry go straight to the
 * cart when logged in; otherwise they open the login screen for a result, and onActivityResult
 * opens the cart after "SUCCESS". onCreate ends by starting an in-app update check, and a
 * downloaded update is announced with a snackbar offering a restart.
 */
package com.myapplication.home

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.asksira.loopingviewpager.LoopingViewPager
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.myapplication.PrivacyPolicyActivity
import com.myapplication.R
import com.myapplication.cart.CartActivity
import com.myapplication.common.Constant
import com.myapplication.common.MyPreference
import com.myapplication.companylist.CompanyListingAdapter
import com.myapplication.login.LoginRegisterNewActivity
import com.myapplication.login.MyProfileActivity
import com.myapplication.myorder.MyOrderActivity
import com.myapplication.network.CommonMethods
import com.rd.PageIndicatorView

import eu.dkaratzas.android.inapp.update.Constants
import eu.dkaratzas.android.inapp.update.InAppUpdateManager
import eu.dkaratzas.android.inapp.update.InAppUpdateStatus

/**
 * Implements InAppUpdateHandler so the update manager built in checkUpdate reports back through
 * onInAppUpdateError and onInAppUpdateStatus.
 */
class NavigationActivity : AppCompatActivity(), InAppUpdateManager.InAppUpdateHandler {

    /**
     * Stays null until checkUpdate runs, and stays null below Lollipop, so every use goes through
     * ?. calls.
     */
    private var inAppUpdateManager: InAppUpdateManager? = null


    /**
     * Assigned in onCreate before any listener that uses it is registered; onOptionsItemSelected
     * and the drawer listener depend on that.
     */
    private lateinit var mDrawerLayout: DrawerLayout

    /**
     * A new intent delivered to the running instance can follow a login-state change, so the
     * drawer items are recomputed here too.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        hideShowMenuItems()
    }

    /**
     * Flips exactly four items as a pair of mirror states: logged in shows profile, my order and
     * logout and hides login; logged out is the reverse. A missing flag reads as false, which
     * means logged out. Every other drawer item keeps its visibility.
     */
    private fun hideShowMenuItems(){
        val navigationView = findViewById<NavigationView>(R.id.navigationView)
        val menu = navigationView.menu
        if (MyPreference.getAppPrefBool("IS_LOGGED_IN", false)) {
            val nav_login = menu.findItem(R.id.nav_login)
            nav_login.isVisible = false
            val nav_profile = menu.findItem(R.id.nav_profile)
            nav_profile.isVisible = true
            val nav_my_order = menu.findItem(R.id.nav_my_order)
            nav_my_order.isVisible = true
            val nav_logout = menu.findItem(R.id.nav_logout)
            nav_logout.isVisible = true
        } else {
            val nav_logout = menu.findItem(R.id.nav_logout)
            nav_logout.isVisible = false
            val nav_login = menu.findItem(R.id.nav_login)
            nav_login.isVisible = true
            val nav_profile = menu.findItem(R.id.nav_profile)
            nav_profile.isVisible = false
            val nav_my_order = menu.findItem(R.id.nav_my_order)
            nav_my_order.isVisible = false
        }
    }

    override fun onResume() {
        super.onResume()
        // Restarts the auto-scroll that onPause stopped.
        findViewById<LoopingViewPager>(R.id.viewpager).resumeAutoScroll()
        val cartArr = CommonMethods.cartArr
        // A null or empty cart hides both the badge and the cart icon, leaving the drawer entry as
        // the only way to reach the cart; a cart of 3 items shows the icon with the badge text
        // "3".
        if (cartArr == null || cartArr.isEmpty()) {
            findViewById<TextView>(R.id.tvCartCount).visibility = View.GONE
            findViewById<ImageView>(R.id.ivCart).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvCartCount).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivCart).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvCartCount).text = "" + cartArr.size
        }
        // Runs on every resume so the menu matches a login or logout done in another screen.
        hideShowMenuItems()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_navigation)
        // Set a Toolbar to replace the ActionBar.
        setSupportActionBar(findViewById(R.id.toolbar))

        // The action bar can be null, so it is checked first; the up arrow is replaced with the
        // drawer icon, and its press arrives in onOptionsItemSelected as android.R.id.home.
        val supportActionBar = supportActionBar
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true)
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_drawer_lines)
        }
        mDrawerLayout = findViewById(R.id.drawer_layout)
        val nvDrawer = findViewById<NavigationView>(R.id.navigationView)
        // A null tint list leaves the drawer icons in their own colours instead of tinting them.
        nvDrawer.itemIconTintList = null

        findViewById<LoopingViewPager>(R.id.viewpager).adapter = DemoInfiniteAdapter(
            this,
            true
        )
        // The indicator's page count comes from the pager's indicatorCount and is read after the
        // adapter has been assigned.
        findViewById<PageIndicatorView>(R.id.indicatorView).count =
            findViewById<LoopingViewPager>(R.id.viewpager).indicatorCount
        findViewById<LoopingViewPager>(R.id.viewpager).setIndicatorPageChangeListener(object :
            LoopingViewPager.IndicatorPageChangeListener {
            override fun onIndicatorProgress(selectingPosition: Int, progress: Float) {

            }

            // Moves the indicator selection when the pager settles on a page; onIndicatorProgress
            // is left empty, so the indicator jumps to the new page rather than tracking the
            // swipe.
            override fun onIndicatorPageChange(newIndicatorPosition: Int) {
                findViewById<PageIndicatorView>(R.id.indicatorView)?.selection = newIndicatorPosition
            }
        })
        val adapter =
            CompanyListingAdapter(Constant.manufactureList, this@NavigationActivity)
        // A span count of 2 lays out the adapter's items two per row.
        findViewById<RecyclerView>(R.id.rvCategory).layoutManager =
            GridLayoutManager(
                this@NavigationActivity, 2
            )
        findViewById<RecyclerView>(R.id.rvCategory).adapter = adapter

        // Called before the listener is set so the first visible menu already reflects the stored
        // login flag.
        hideShowMenuItems()
        nvDrawer.setNavigationItemSelectedListener(object :
            NavigationView.OnNavigationItemSelectedListener {
            // Marks the item checked and closes the drawer before acting on its id; it returns
            // true for every id, including ones no branch handles, so the tapped item is always
            // displayed as selected.
            override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
                // set item as selected to persist highlight
                menuItem.isChecked = true
                // close drawer when item is tapped
                mDrawerLayout.closeDrawers()

                when (menuItem.itemId) {
                    // Same login gate as the cart icon: the login result for REQ_CODE_GOTO_CART is
                    // what carries the user on to the cart.
                    R.id.nav_cart -> {
                        if (MyPreference.getAppPrefBool("IS_LOGGED_IN", false)) {
                            startActivity(Intent(this@NavigationActivity, CartActivity::class.java))
                        } else {
                            startActivityForResult(
                                Intent(
                                    this@NavigationActivity,
                                    LoginRegisterNewActivity::class.java
                                ),
                                LoginRegisterNewActivity.REQ_CODE_GOTO_CART
                            )
                        }
                    }
                    R.id.nav_login -> {
                        startActivityForResult(
                            Intent(
                                this@NavigationActivity,
                                LoginRegisterNewActivity::class.java
                            ),
                            LoginRegisterNewActivity.REQ_CODE
                        )
                    }
                    R.id.nav_insta -> {
                        openInsta()
                    }
                    // Logout blanks the stored number and name, clears the flag and refreshes the
                    // menu; the in-memory cart in CommonMethods is left as it is.
                    R.id.nav_logout -> {
                        Toast.makeText(
                            this@NavigationActivity,
                            "Logged out successfully !",
                            Toast.LENGTH_LONG
                        ).show()
                        MyPreference.writeSharedPreferences(
                            "KEY_NUMBER",
                            ""
                        )
                        MyPreference.writeSharedPreferences(
                            "KEY_NAME",
                            ""
                        )
                        MyPreference.writeSharedPreferencesBool(
                            "IS_LOGGED_IN",
                            false
                        )

                        hideShowMenuItems()
                    }
                    R.id.nav_my_order -> {
                        startActivity(
                            Intent(
                                this@NavigationActivity,
                                MyOrderActivity::class.java
                            )
                        )
                    }
                    R.id.nav_contact -> {
                        openWhatsApp()
                    }
                    R.id.nav_privacy_policy -> {
                        startActivity(
                            Intent(
                                this@NavigationActivity,
                                PrivacyPolicyActivity::class.java
                            )
                        )
                    }
                    R.id.nav_profile -> {
                        startActivity(
                            Intent(
                                this@NavigationActivity,
                                MyProfileActivity::class.java
                            )
                        )
                    }
                    R.id.nav_rate -> {

                        // Tries the store app through a market: URI first; if no activity handles
                        // it, the same package id is opened as a web URL, and that second launch
                        // is not wrapped in a catch.
                        val uri =
                            Uri.parse("market://details?id=" + this@NavigationActivity.packageName)
                        val intent = Intent(
                            Intent.ACTION_VIEW, uri
                        )
                        intent.addFlags(
                            Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                        )
                        try {
                            startActivity(
                                intent
                            )
                        } catch (anfe: ActivityNotFoundException) {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + this@NavigationActivity.packageName)
                                )
                            )
                        }
                    }
                    // Sends a fixed plain-text message through the system chooser; any exception
                    // during the launch is swallowed and nothing is shown.
                    R.id.nav_share -> {
                        try {
                            val i = Intent(Intent.ACTION_SEND)
                            i.type = "text/plain"
                            i.putExtra(Intent.EXTRA_TEXT,"Get your photo printed mobile cover only 99 rs (No Shipping/ Hidden Charges)\n\n" +
                                    "अपना फोटो छपा हुआ मोबाइल कवर केवल 99 रुपये में पाएं (कोई शिपिंग / हिडन चार्ज नहीं)\n\n\n" +
                                    "http://bit.ly/ExampleLink")
                            startActivity(Intent.createChooser(i, "choose one"))
                        } catch (e: java.lang.Exception) {
                        }
                    }
                }
                return true
            }
        })
        // The icon is only visible when the cart is non-empty (see onResume), and it applies the
        // same login check as the drawer cart entry.
        findViewById<ImageView>(R.id.ivCart).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (MyPreference.getAppPrefBool("IS_LOGGED_IN", false)) {
                    startActivity(Intent(this@NavigationActivity, CartActivity::class.java))
                } else {
                    startActivityForResult(
                        Intent(this@NavigationActivity, LoginRegisterNewActivity::class.java),
                        LoginRegisterNewActivity.REQ_CODE_GOTO_CART
                    )
                }
            }
        })
        findViewById<ImageView>(R.id.ivFollowInsta).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
               openInsta()
            }
        })
        findViewById<ImageView>(R.id.ivWhatsapp).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openWhatsApp()
            }
        })

        checkUpdate()
    }

    /**
     * setPackage limits the intent to the Instagram app; when that app is missing, startActivity
     * throws ActivityNotFoundException and the same URL is reopened without a package so any
     * handler can show it.
     */
    private fun openInsta(){
        val uri = Uri.parse("https://www.instagram.com/example_account/")
        val intent = Intent(
            Intent.ACTION_VIEW, uri
        )
        intent.setPackage("com.instagram.android")
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://www.instagram.com/example_account/")
                )
            )
        }
    }
    /**
     * When the package is installed, an explicit component intent is sent with a "jid" extra made
     * of the separator-stripped number plus a fixed suffix; otherwise a toast is shown and the
     * store page is opened, with no catch around that launch.
     */
    private fun openWhatsApp(){
        if (whatsappInstalledOrNot("com.whatsapp")) {

            //Creating URL
            val sendIntent = Intent("android.intent.action.MAIN")

            //Fire that WhatsApp Intent
            sendIntent.component = ComponentName("com.whatsapp", "com.whatsapp.Conversation")
            sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators("910000000000") + "@s.whatsapp.net")
            startActivity(sendIntent)

        } else {
            val uri = Uri.parse("market://details?id=com.whatsapp")
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show()
            startActivity(goToMarket)
        }
    }
    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, and that exception
     * is the only thing turned into false; the returned info itself is ignored.
     */
    private fun whatsappInstalledOrNot(appPackage: String): Boolean {
        val pm: PackageManager = this.packageManager
        return try {
            pm.getPackageInfo(appPackage, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * The home button opens the drawer from the start edge, which is right in right-to-left
     * layouts; other items fall through to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                mDrawerLayout.openDrawer(GravityCompat.START)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Finishes the activity directly without calling super, so the system's default back handling
     * is skipped.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onPause() {
        // Auto-scroll is stopped before super.onPause, mirroring its restart in onResume.
        findViewById<LoopingViewPager>(R.id.viewpager).pauseAutoScroll()
        super.onPause()
    }

    /**
     * Both branches need RESULT_OK and a "MESSAGE" extra equal to "SUCCESS"; a null data intent
     * yields null and matches neither. Any other result changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK && requestCode == LoginRegisterNewActivity.REQ_CODE) {
            val verifyMsg = data?.getStringExtra("MESSAGE")
            if (verifyMsg == "SUCCESS") {
                hideShowMenuItems()
            }
        } else if (resultCode == RESULT_OK && requestCode == LoginRegisterNewActivity.REQ_CODE_GOTO_CART) {
            val verifyMsg = data?.getStringExtra("MESSAGE")
            if (verifyMsg == "SUCCESS") {
                hideShowMenuItems()
                // The stored flag is checked again before opening the cart, so a "SUCCESS" reply
                // without a saved login only refreshes the menu.
                if (MyPreference.getAppPrefBool("IS_LOGGED_IN", false)) {
                    startActivity(Intent(this, CartActivity::class.java))
                }
            }
        }
    }

    /**
     * Runs only on API 21 and above; the manager is built with IMMEDIATE mode, resumes an
     * interrupted update and passes this activity as its handler, and checkForAppUpdate then
     * reports progress through the callbacks below.
     */
    private fun checkUpdate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            inAppUpdateManager = InAppUpdateManager.Builder(this, 7890)
                .resumeUpdates(true) // Resume the update, if the update was stalled
                .mode(Constants.UpdateMode.IMMEDIATE)
                .snackBarMessage("An update has just been downloaded.")
                .snackBarAction("RESTART")
                .handler(this)

            inAppUpdateManager?.checkForAppUpdate()
        }
    }

    /**
     * Update errors are ignored, so a failed check leaves the screen unchanged.
     */
    override fun onInAppUpdateError(code: Int, error: Throwable?) {
    }

    override fun onInAppUpdateStatus(status: InAppUpdateStatus?) {

        // Returns for null and for any status that is not yet downloaded; only a finished download
        // reaches the snackbar.
        if (status == null || !status.isDownloaded) {
            // The update is not downloaded (yet)
            return
        } else {
            // 1. when an update is downloaded, notify the user that a restart is required to install it.
            // 2. invoke manager.completeUpdate() to initiate the restart of the app and update.
            val root = window.decorView.findViewById<View>(android.R.id.content)
            // LENGTH_INDEFINITE keeps the message on screen until the user acts on it or it is
            // replaced.
            val snackBar =
                Snackbar.make(root, "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE)
            snackBar.setAction(
                "RESTART",
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // completeUpdate is what restarts the app to install the downloaded
                        // update; the ?. call skips it if the manager was never built.
                        inAppUpdateManager?.completeUpdate()
                    }
                })
            snackBar.show()
        }
    }


}
