/*
 * Shows two legal pages, LegalFragment and PrivacyFragment, in a swipeable ViewPager with tabs.
 * The tabs are labelled from pageTitle, and the screen opens on the page index passed in the
 * "ABOUTMESSAGE" extra. pages and pageTitle are parallel arrays, so entry i of each belongs to the
 * same tab.
 */
package com.mitero.roov.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.mitero.roov.R
import com.mitero.roov.fragment.LegalFragment
import com.mitero.roov.fragment.PrivacyFragment

class LegalActivity : AppCompatActivity() {

    /**
     * Both fragment instances are created once with the activity, and the adapter hands out these
     * same objects.
     */
    private val pages = arrayOf(LegalFragment(), PrivacyFragment())
    private val pageTitle = arrayOf("Ketentuan Layanan", "Rahasia Pribadi")
    private var openFragment: Int = 0

    inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment = pages[position]
        override fun getCount(): Int = pages.size

        override fun getPageTitle(position: Int): CharSequence? {
            return pageTitle[position]
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_legal)

        findViewById<ViewPager>(R.id.vpLegal).apply {
            adapter = MyPagerAdapter(supportFragmentManager)
            // A limit equal to the page count keeps both pages alive while swiping.
            offscreenPageLimit = pages.size
        }
        findViewById<TabLayout>(R.id.tabLegal).setupWithViewPager(findViewById(R.id.vpLegal))
        initBundle()
    }

    private fun initBundle() {
        intent?.extras?.let {
            // getInt returns 0 when the key is absent, so a missing extra opens the first page.
            openFragment = it.getInt("ABOUTMESSAGE")
        }
        // Runs after the adapter is set, so the index refers to an existing page.
        findViewById<ViewPager>(R.id.vpLegal).setCurrentItem(openFragment, true)
    }
}
