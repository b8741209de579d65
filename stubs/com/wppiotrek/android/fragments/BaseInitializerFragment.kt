/* Stand-in for the wppiotrek android library (not served by any registry): only the members this app calls. */
package com.wppiotrek.android.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.wppiotrek.android.logic.initializers.InitializerManger
import com.wppiotrek.operators.fillers.ViewProvider

/** A fragment that inflates its layout and runs its initializer once the activity is created. */
abstract class BaseInitializerFragment : Fragment() {
    abstract fun getLayoutResourceId(): Int

    abstract fun setupInitializer(init: InitializerManger, savedState: Bundle?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutResourceId(), container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val init = InitializerManger()
        setupInitializer(init, savedInstanceState)
        init.run()
    }

    fun <T : View> view(id: Int) = ViewProvider<T> { requireView().findViewById(id) }

    /** The parent fragment or, failing that, the activity, as the given type. */
    fun <T> getParent(type: Class<T>): T = type.cast(parentFragment?.takeIf { type.isInstance(it) } ?: activity)
}
