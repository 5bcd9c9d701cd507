/*
 * Shows a fixed list of spiritual items in a four-column grid, taking the whole list from the
 * intent instead of loading it. The launcher helper packs the list as a parcelable extra. onCreate
 * unpacks it, hands it to the adapter and attaches the adapter to the grid in one pass, with no
 * presenter.
 */
package com.mitero.roov.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitero.roov.R
import com.mitero.roov.adapter.SeeMoreSpiritualAdapter
import com.mitero.roov.base.BaseActivity
import com.mitero.roov.customview.GridSpacingItemDecoration
import com.mitero.roov.model.dao.SeeMoreSpiritualDao
import java.util.ArrayList

class SeeMoreSpritualActivity: BaseActivity(){

    companion object {
        private const val EXTRA_SEE_MORE_SPIRITUAL = "categoryId"

        /**
         * The extra key reads "categoryId" but carries the list, and onCreate must read it back
         * with the same constant; a null context starts nothing.
         */
        fun intentToSeeMoreSpiritualActivity(context: Context?, listSpiritualDao: ArrayList<SeeMoreSpiritualDao>) {
            val intent = Intent(context, SeeMoreSpritualActivity::class.java)
            intent.putExtra(EXTRA_SEE_MORE_SPIRITUAL, listSpiritualDao)
            context?.startActivity(intent)
        }
    }

    private var mSpiritualAdapter: SeeMoreSpiritualAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_see_more_spiritual)
        setTitle(R.string.title_spiritual)

        findViewById<RecyclerView>(R.id.rvSpiritualContent)?.layoutManager = GridLayoutManager(this, 4)

        // The span count of 4 matches the layout manager's, and the 8 dp gap is converted to
        // pixels for this screen's density.
        findViewById<RecyclerView>(R.id.rvSpiritualContent)?.addItemDecoration(GridSpacingItemDecoration(4, GridSpacingItemDecoration.dpToPx(this, 8), true))
        findViewById<RecyclerView>(R.id.rvSpiritualContent)?.itemAnimator = DefaultItemAnimator()

        mSpiritualAdapter = SeeMoreSpiritualAdapter(this)
        // The !! throws if the activity is opened without this list, so it must be started through
        // the helper above.
        val listSpiritualDao: ArrayList<SeeMoreSpiritualDao> = intent.getParcelableArrayListExtra<SeeMoreSpiritualDao>(EXTRA_SEE_MORE_SPIRITUAL)!!
        mSpiritualAdapter?.updateDataSpiritualAdapter(listSpiritualDao)
        findViewById<RecyclerView>(R.id.rvSpiritualContent)?.adapter = mSpiritualAdapter
    }

}
