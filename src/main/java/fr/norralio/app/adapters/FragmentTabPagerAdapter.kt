/*
 * Feeds the home pager: titles sets the page count, getItem builds the fragment for a position and
 * getPageTitle reads the string at the same index.
 */
package fr.norralio.app.adapters

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import fr.norralio.app.R
import fr.norralio.app.fragments.FlashFragment
import fr.norralio.app.fragments.MyOneArticlesFragment
import fr.norralio.app.fragments.OnePageFragment

/**
 * The three home tabs, in the order of the drawer items nav_one, nav_flash and nav_my_one.
 */
class FragmentTabPagerAdapter(private val context: Context, fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    private val titles = intArrayOf(R.string.page_one, R.string.page_flash, R.string.page_my_one)

    /**
     * Called only when the pager has no fragment for a position yet, so each call builds a new
     * one; any position past 1 gives MyOneArticlesFragment.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> OnePageFragment.newInstance()
        1 -> FlashFragment.newInstance()
        else -> MyOneArticlesFragment.newInstance()
    }

    override fun getCount(): Int = titles.size

    /**
     * Positions outside 0 to 2 throw, since titles holds three ids.
     */
    override fun getPageTitle(position: Int): CharSequence = context.getString(titles[position])
}
