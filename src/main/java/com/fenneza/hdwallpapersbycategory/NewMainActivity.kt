/*
 * Builds the main screen: a ViewPager of category grid fragments, a row of image buttons that act
 * as tabs, and an optional banner ad. The buttons and the pages are linked only through each
 * button's tag, which is parsed as an integer page index. Clicking a button moves the pager, and
 * every page change redraws the button icons so that the selected one shows its hover drawable.
 * onCreate also starts a best-server lookup whose result updates the stored notification address.
 * A back press first lets a card grid page close its menu.
 */
package com.fenneza.hdwallpapersbycategory

import android.os.Bundle
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.AdView
import com.fenneza.appcore.ActivityMainBase
import com.fenneza.appcore.ApplicationBase
import com.fenneza.appcore.actions.pings.BestServerAction
import com.fenneza.appcore.adapters.ViewPagerAdapter
import com.fenneza.appcore.dagger.daggerAppComponent
import com.fenneza.appcore.fragments.CardCategoryGridFragment
import com.fenneza.appcore.fragments.CategoryGridFragment
import com.fenneza.appcore.managers.PrefsManager
import com.fenneza.appcore.util.AdsSetup
import com.fenneza.core.StaticValues
import com.fenneza.core.models.response.ServerResponse
import com.wppiotrek.android.hide
import com.wppiotrek.android.show
import com.wppiotrek.android.helpers.actions.SharedPreferencesCounter
import com.wppiotrek.operators.callbacks.ResponseCallback
import com.wppiotrek.wallpaper_support.helpers.AdAvailableOption

class NewMainActivity : ActivityMainBase() {
    /**
     * Filled once in configureView with the six tab buttons; selectCurrentPage searches it by tag,
     * so the order of the adds has no effect on matching.
     */
    private val viewList = ArrayList<View>()
    /**
     * Null until onCreate copies it from the dagger component; getRunCount hands it to the base
     * class.
     */
    var exitCounter: SharedPreferencesCounter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        exitCounter = daggerAppComponent.exitCounter
        // If either the hardware back key or the hardware home key is missing, the placeholder
        // frame below is shown.
        val hasHardwareBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
        val hasHardwareHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME)

        // Devices without hardware back/home keys get a placeholder for the on-screen navigation bar
        if(!hasHardwareBackKey || !hasHardwareHomeKey) {
             findViewById<FrameLayout>(R.id.fake_bottomNavigationBar).show()
        }

        // When this boolean resource is true, the linearLayout4 container is hidden.
        if(resources.getBoolean(R.bool.should_be_hided_bars_on_main_activity)) {
            findViewById<LinearLayout>(R.id.linearLayout4).hide()
        }

        configureView()

        // The callback stores the notificationUrl of the returned server address through
        // PrefsManager.
        val serversProvider = (application as ApplicationBase).daggerComponent.serversProvider
        BestServerAction(serversProvider, object : ResponseCallback<ServerResponse.ServerAddress> {
            override fun onResponse(response: ServerResponse.ServerAddress?) {
                PrefsManager.updateNotificationAddress(this@NewMainActivity, response!!.notificationUrl)
            }
        }).execute(null)
    }

    private fun configureView() {
        val pager = findViewById<ViewPager>(R.id.pager)
        // Each read of fragments builds a new list, so the adapter receives its own fresh set of
        // pages.
        val adapter = ViewPagerAdapter(this, supportFragmentManager, fragments)
        pager.adapter = adapter
        val onClickListener = onClickListener()
        viewList.add(findViewById<ImageButton>(R.id.img_new))
        viewList.add(findViewById<ImageButton>(R.id.img_like))
        viewList.add(findViewById<ImageButton>(R.id.img_heart))
        viewList.add(findViewById<ImageButton>(R.id.img_download))
        viewList.add(findViewById<ImageButton>(R.id.img_search))
        viewList.add(findViewById<ImageButton>(R.id.img_favorite))
        for (view in viewList) {
            view.setOnClickListener(onClickListener)
        }
        // Swipes and button clicks both end up here, which keeps the icon highlight in step with
        // the visible page.
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                selectCurrentPage(position)
            }
        })
        val adView = findViewById<AdView>(R.id.adView)
        // The ad is set up only when the list ads state is ON; in every other state the view is
        // removed from layout with GONE.
        if (StaticValues.getListAdsState() == AdAvailableOption.ON) {
            AdsSetup().setup(adView)
        } else {
            adView.visibility = View.GONE
        }
    }

    // Each tab button's tag holds the index of its pager page
    private fun onClickListener(): View.OnClickListener = View.OnClickListener { view ->
            val pageId = (view.tag as String).toInt()
            val pager = findViewById<ViewPager>(R.id.pager)
            // The smooth scroll fires onPageSelected, and that call refreshes the icons.
            pager.setCurrentItem(pageId, true)
        }

    override fun getRunCount(): SharedPreferencesCounter? {
        return exitCounter
    }

    /**
     * Page positions depend on the flags. In a wallpaper-only build, "new" is at 0 and favorites
     * at 5. With cards as well, cards is at 0, "new" at 1 and favorites at 6. Button tags must
     * match these positions.
     */
    private val fragments: List<Fragment>
        get() {
            val items: MutableList<Fragment> = ArrayList()
            if (isCardsApp) {
                items.add(CardCategoryGridFragment.newInstance(-1, "cards"))
            }
            if (isWallpaperApp) {
                items.add(CategoryGridFragment.newInstance(-1, "new"))
                items.add(CategoryGridFragment.newInstance(-1, "top"))
                items.add(CategoryGridFragment.newInstance(-1, "like"))
                items.add(CategoryGridFragment.newInstance(-1, "download"))
                items.add(CategoryGridFragment.newInstance(-1, "search"))
                // Favorites is the only page built with a real category id
                // (StaticValues.CategoryFavorite) and an empty name; the other pages pass -1.
                items.add(CategoryGridFragment.newInstance(StaticValues.CategoryFavorite, ""))
            }
            return items
        }

    /**
     * First resets all six icons to their normal drawables, then gives the hover drawable to the
     * button whose tag equals pageId. For example, pageId 2 highlights the button tagged "2". If
     * no tag matches, every icon stays normal.
     */
    private fun selectCurrentPage(pageId: Int) {
        findViewById<ImageButton>(R.id.img_new).setImageResource(R.drawable.ic_new)
        findViewById<ImageButton>(R.id.img_like).setImageResource(R.drawable.ic_top_like)
        findViewById<ImageButton>(R.id.img_heart).setImageResource(R.drawable.ic_top_heart)
        findViewById<ImageButton>(R.id.img_download).setImageResource(R.drawable.ic_top_download)
        findViewById<ImageButton>(R.id.img_search).setImageResource(R.drawable.ic_lupka)
        findViewById<ImageButton>(R.id.img_favorite).setImageResource(R.drawable.ic_moje_ulubione)
        viewList.firstOrNull { view: View -> (view.tag as String).toInt() == pageId }
            ?.apply {
                // The matched view is compared with each button looked up by id, which selects the
                // hover drawable for that button.
                if(this == findViewById<View>(R.id.img_new)) {
                    findViewById<ImageButton>(R.id.img_new).setImageResource(R.drawable.ic_new_hover)
                } else if(this == findViewById<View>(R.id.img_like)) {
                    findViewById<ImageButton>(R.id.img_like).setImageResource(R.drawable.ic_top_like_hover)
                } else if(this == findViewById<View>(R.id.img_heart)) {
                    findViewById<ImageButton>(R.id.img_heart).setImageResource(R.drawable.ic_top_heart_hover)
                } else if(this == findViewById<View>(R.id.img_download)) {
                    findViewById<ImageButton>(R.id.img_download).setImageResource(R.drawable.ic_top_download_hover)
                } else if(this == findViewById<View>(R.id.img_search)) {
                    findViewById<ImageButton>(R.id.img_search).setImageResource(R.drawable.ic_lupka_hover)
                } else if(this == findViewById<View>(R.id.img_favorite)) {
                    findViewById<ImageButton>(R.id.img_favorite).setImageResource(R.drawable.ic_moje_ulubione_hover)
                }
            }
    }

    override fun refreshAction() {
        // Only the offline case is handled: it shows the no-internet message, and when online
        // nothing happens.
        if (!ApplicationBase.isOnline()) {
            showNoInternetMessage()
        }
    }

    override fun onBackPressed() {
        val pager = findViewById<ViewPager>(R.id.pager)
        // The safe casts give null when the adapter is not a ViewPagerAdapter or the current page
        // is not a card grid, and the default back handling then runs.
        val cardCategoryGridFragment: CardCategoryGridFragment? = (pager.adapter as? ViewPagerAdapter)?.getItem(pager.currentItem) as? CardCategoryGridFragment

        // When tryHideMenu returns true, the back press is treated as consumed and the activity
        // stays open.
        if(cardCategoryGridFragment != null && cardCategoryGridFragment.tryHideMenu())
            return

        super.onBackPressed()
    }
}
