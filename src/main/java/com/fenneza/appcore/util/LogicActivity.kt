/*
 * Gives screens a two-step start. onCreate keeps the saved state. onPostCreate, which runs after
 * the subclass has set its content view, has the subclass fill an InitializerManger and then runs
 * it. Holders made through createRestoredValueHolder start from that saved state and are written
 * back on save.
 */
package com.fenneza.appcore.util

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.wppiotrek.android.logic.initializers.InitializerManger
import com.wppiotrek.android.modern.logic.LogicHelper
import com.wppiotrek.operators.fillers.ViewProvider
import com.wppiotrek.operators.values.ValueHolder
import java.io.Serializable

/**
 * A screen whose logic is set up in [setupInitializer] once its views exist (after onCreate), with
 * values kept across recreation and activity results handed to the helper.
 */
abstract class LogicActivity : BaseActivity() {
    val helper by lazy { LogicHelper(this) }
    private var savedState: Bundle? = null
    private val restoredHolders = mutableMapOf<String, ValueHolder<out Serializable>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Kept before super.onCreate so that holders made later, in onPostCreate, can read it.
        savedState = savedInstanceState
        super.onCreate(savedInstanceState)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val init = InitializerManger()
        setupInitializer(init, savedInstanceState)
        init.run()
    }

    abstract fun setupInitializer(init: InitializerManger, savedInstanceState: Bundle?)

    /**
     * The lookup runs each time the provider is asked, not when it is made.
     */
    fun view(id: Int) = ViewProvider<View> { findViewById(id) }

    @Suppress("UNCHECKED_CAST")
    fun <T : Serializable> createRestoredValueHolder(key: String, default: T?): ValueHolder<T> =
        ValueHolder<T>(savedState?.getSerializable(key) as T? ?: default).also { restoredHolders[key] = it }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        restoredHolders.forEach { (key, holder) -> outState.putSerializable(key, holder.value) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        helper.activityResultManager.onActivityResult(requestCode, resultCode, data)
    }
}
