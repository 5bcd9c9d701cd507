/*
 * Pager adapter backed by two parallel lists that addFragment always appends to together, so
 * position n maps to the nth fragment and its title. Add fragments before attaching the adapter,
 * because getCount reads the list size.
 */
package com.mitero.roov.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * A null fragmentManager throws here because of the !! operator.
 */
class BasePagerAdapter(fragmentManager: FragmentManager?) : FragmentPagerAdapter(fragmentManager!!) {
    private val listFragment = arrayListOf<Fragment>()
    private val fragmentTitleList = arrayListOf<String>()

    override fun getItem(position: Int) = listFragment.get(position)

    override fun getCount() = listFragment.size

    override fun getPageTitle(position: Int) = fragmentTitleList.get(position)

    fun addFragment(fragment: Fragment, titleList: String){
        listFragment.add(fragment)
        fragmentTitleList.add(titleList)
    }
}
