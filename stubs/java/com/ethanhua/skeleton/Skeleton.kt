// Stand-in for the Skeleton library (com.ethanhua.skeleton): shows a placeholder layout or adapter in place of the real view or
// adapter until hide() restores it. No shimmer: shimmer, angle, frozen and duration are accepted and ignored.
package com.ethanhua.skeleton

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

object Skeleton {
    @JvmStatic fun bind(recyclerView: RecyclerView) = RecyclerViewSkeletonScreen.Builder(recyclerView)
    @JvmStatic fun bind(view: View) = ViewSkeletonScreen.Builder(view)
}

interface SkeletonScreen {
    fun show()
    fun hide()
}

class RecyclerViewSkeletonScreen private constructor(
    private val recyclerView: RecyclerView,
    private val actualAdapter: RecyclerView.Adapter<*>?,
    private val skeletonAdapter: RecyclerView.Adapter<*>
) : SkeletonScreen {

    override fun show() {
        recyclerView.adapter = skeletonAdapter
    }

    override fun hide() {
        if (recyclerView.adapter === skeletonAdapter) recyclerView.adapter = actualAdapter
    }

    class Builder(private val recyclerView: RecyclerView) {
        private var adapter: RecyclerView.Adapter<*>? = null
        private var count = 10
        private var layout = 0

        fun adapter(adapter: RecyclerView.Adapter<*>) = apply { this.adapter = adapter }
        fun shimmer(shimmer: Boolean) = this
        fun angle(angle: Int) = this
        fun frozen(frozen: Boolean) = this
        fun duration(duration: Int) = this
        fun count(count: Int) = apply { this.count = count }
        fun load(layoutRes: Int) = apply { layout = layoutRes }
        fun show() = RecyclerViewSkeletonScreen(recyclerView, adapter, PlaceholderAdapter(layout, count)).apply { show() }
    }

    /**
     * Each placeholder row is the loaded layout inflated as it is, with nothing bound. The
     * Skeleton library wraps such rows in a ShimmerLayout when shimmer is on, which this stub
     * never does.
     */
    private class PlaceholderAdapter(private val layout: Int, private val count: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}

        override fun getItemCount() = count
    }
}

class ViewSkeletonScreen private constructor(private val view: View, private val layout: Int) : SkeletonScreen {
    private var skeleton: View? = null

    /** Puts the placeholder in the view's place in its parent, with the view's layout parameters. */
    override fun show() {
        val parent = view.parent as? ViewGroup ?: return
        val index = parent.indexOfChild(view)
        val placeholder = LayoutInflater.from(view.context).inflate(layout, parent, false)
        parent.removeViewAt(index)
        parent.addView(placeholder, index, view.layoutParams)
        skeleton = placeholder
    }

    override fun hide() {
        val placeholder = skeleton ?: return
        val parent = placeholder.parent as ViewGroup
        val index = parent.indexOfChild(placeholder)
        parent.removeViewAt(index)
        parent.addView(view, index, view.layoutParams)
        skeleton = null
    }

    class Builder(private val view: View) {
        private var layout = 0

        fun shimmer(shimmer: Boolean) = this
        fun duration(duration: Int) = this
        fun load(layoutRes: Int) = apply { layout = layoutRes }
        fun show() = ViewSkeletonScreen(view, layout).apply { show() }
    }
}
