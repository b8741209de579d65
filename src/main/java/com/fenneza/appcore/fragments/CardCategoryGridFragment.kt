/*
 * Replaces the page's tap with a popup of three choices, each opening the preview with a preset
 * option. The open menu is kept in a field so it can be closed from outside, and the field is
 * cleared when the menu is dismissed.
 */
package com.fenneza.appcore.fragments

import android.view.View
import android.widget.PopupMenu
import com.fenneza.appcore.R
import com.fenneza.core.models.Wallpaper
import com.wppiotrek.wallpaper_support.helpers.WallpaperOption

/** The cards page: a tap opens the card's menu (show, share, download), whose choice opens the preview. */
class CardCategoryGridFragment : CategoryGridFragment() {

    companion object {
        fun newInstance(categoryId: Int, type: String) = CardCategoryGridFragment().withArguments(categoryId, type)
    }

    private var menu: PopupMenu? = null
    private val options = listOf(WallpaperOption.JUST_SHOW_CARD, WallpaperOption.SHARE_CARD, WallpaperOption.DOWNLOAD_CARD)

    override fun onWallpaperClick(wallpaper: Wallpaper, view: View) {
        menu = PopupMenu(requireContext(), view).apply {
            // Each item's id and order are its index, so id 1 picks options[1], SHARE_CARD. The
            // titles and options must stay in the same order.
            listOf(R.string.show, R.string.share, R.string.download).forEachIndexed { i, title -> menu.add(0, i, i, title) }
            setOnMenuItemClickListener {
                openPreview(wallpaper, options[it.itemId])
                true
            }
            // Inside apply, a bare menu means the PopupMenu's own Menu, so the field needs the
            // qualified name.
            setOnDismissListener { this@CardCategoryGridFragment.menu = null }
            show()
        }
    }

    /** Closes the open menu; false when none was open. */
    fun tryHideMenu(): Boolean {
        val open = menu ?: return false
        open.dismiss()
        menu = null
        return true
    }
}
