/*
 * Shows one grid page of wallpapers, fetched afresh on every resume. load picks the source from
 * the arguments. Favourites come from PrefsManager at once; other pages are fetched from the API
 * on a worker thread and shown on the main thread. Search pages add the typed query. Tiles load
 * their image from the current server's set path, and a tap hands the wallpaper to the preview
 * activity through an intent.
 */
package com.fenneza.appcore.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.GridView
import androidx.fragment.app.Fragment
import com.facebook.drawee.view.SimpleDraweeView
import com.fenneza.appcore.ApplicationBase
import com.fenneza.appcore.R
import com.fenneza.appcore.dagger.getDaggerAppComponent
import com.fenneza.appcore.managers.PrefsManager
import com.fenneza.core.StaticValues
import com.fenneza.core.models.Wallpaper
import com.google.gson.Gson
import com.wppiotrek.android.show
import com.wppiotrek.wallpaper_support.helpers.WallpaperOption
import java.io.IOException
import java.net.URL
import java.net.URLEncoder
import kotlin.concurrent.thread

/**
 * One page of wallpapers: the server's list of its type for its category, the search results for
 * the typed text, or the user's favourites. A tap opens the preview, a long press toggles the
 * wallpaper in the favourites.
 */
open class CategoryGridFragment : Fragment() {

    companion object {
        const val EXTRA_WALLPAPER = "wallpaper"
        const val EXTRA_OPTION = "option"

        fun newInstance(categoryId: Int, type: String) = CategoryGridFragment().withArguments(categoryId, type)

        /**
         * Generic so that a subclass's newInstance gets its own type back. The two keys are the
         * ones the getters below read.
         */
        internal fun <T : Fragment> T.withArguments(categoryId: Int, type: String) = apply {
            arguments = Bundle().apply {
                putInt("categoryId", categoryId)
                putString("type", type)
            }
        }
    }

    /**
     * Read from the arguments on each access. Both fail when the fragment was made without
     * withArguments.
     */
    private val categoryId get() = requireArguments().getInt("categoryId")
    private val type get() = requireArguments().getString("type")!!
    private lateinit var adapter: ArrayAdapter<Wallpaper>
    private lateinit var searchText: EditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_category_grid, container, false)
        adapter = object : ArrayAdapter<Wallpaper>(requireContext(), 0) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // A recycled cell is reused only when it is an image view. New cells are full
                // width and 240 pixels high.
                val view = convertView as? SimpleDraweeView ?: SimpleDraweeView(context).apply {
                    layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 240)
                }
                // The URL comes from the current server at bind time, so cells bound after a
                // server switch load from the new server.
                view.setImageURI(getDaggerAppComponent().serversProvider.currentServer.getWallpaperSet(getItem(position)!!.mId))
                return view
            }
        }
        val grid = root.findViewById<GridView>(R.id.grid)
        grid.adapter = adapter
        grid.setOnItemClickListener { _, view, position, _ -> onWallpaperClick(adapter.getItem(position)!!, view) }
        grid.setOnItemLongClickListener { _, _, position, _ ->
            PrefsManager.toggleFavorite(requireContext(), adapter.getItem(position)!!)
            // On the favourites page a removed wallpaper must vanish at once, so the list is
            // reloaded. Returning true keeps the tap listener from firing too.
            if (categoryId == StaticValues.CategoryFavorite) load()
            true
        }
        searchText = root.findViewById(R.id.search_text)
        if (type == StaticValues.WallpapersSearch) {
            searchText.show()
            searchText.setOnEditorActionListener { _, _, _ -> load(); true }
        }
        return root
    }

    override fun onResume() {
        super.onResume()
        load()
    }

    fun load() {
        if (categoryId == StaticValues.CategoryFavorite) return show(PrefsManager.getFavorites(requireContext()))
        // Category -1 stands for the app's own category. With type t and category 5, the URL is
        // the request address plus t/5.
        val category = if (categoryId == -1) StaticValues.AppCategoryId else categoryId
        var url = StaticValues.getServerRequestAddress() + type + "/" + category
        if (type == StaticValues.WallpapersSearch) {
            val query = searchText.text.toString().trim()
            // An empty query clears the grid without a request.
            if (query.isEmpty()) return show(emptyList())
            // The query is form-encoded, so red car becomes red+car.
            url += "/" + URLEncoder.encode(query, "UTF-8")
        }
        thread {
            val list = try {
                Gson().fromJson(URL(url).readText(), Array<Wallpaper>::class.java).toList()
            } catch (e: IOException) {
                // A failed fetch keeps the current list.
                return@thread
            }
            // Results that arrive after the fragment is detached are dropped. When two loads
            // overlap, the one answered last is shown.
            Handler(Looper.getMainLooper()).post { if (isAdded) show(list) }
        }
    }

    private fun show(list: List<Wallpaper>) {
        adapter.clear()
        adapter.addAll(list)
    }

    protected open fun onWallpaperClick(wallpaper: Wallpaper, view: View) = openPreview(wallpaper, null)

    protected fun openPreview(wallpaper: Wallpaper, option: WallpaperOption?) {
        // Limited to this package, so only the app's own activity receives it. A null option lets
        // PreviewActivity fall back to JUST_SHOW_WALLPAPER.
        startActivity(
            Intent(ApplicationBase.getInstance().previewIntentAction).setPackage(requireContext().packageName)
                .putExtra(EXTRA_WALLPAPER, wallpaper).putExtra(EXTRA_OPTION, option)
        )
    }
}
