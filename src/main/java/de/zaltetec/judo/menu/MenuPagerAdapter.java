package de.zaltetec.judo.menu;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import java.util.List;

/**
 * PagerAdapter for the menu pager
 */
public class MenuPagerAdapter extends FragmentStatePagerAdapter
{

	private List<MenuPagerItem> items;
	private View.OnClickListener onItemClickListener;
	private View.OnLongClickListener onItemLongClickListener;
	private int pagerItemResource;
	
	/**
	 * Constructor
	 * @param fm The fragmentManager to use for adding the fragment
	 * @param items the list of pager items to slide through
	 * @param pagerItemResource the layout resource of a single pager item
	 * @param onItemClickListener OnClickListener for custom clicks on the items
	 * @param onItemLongClickListener OnLongClickListener for custom clicks on the items
	 */
	public MenuPagerAdapter(FragmentManager fm, List<MenuPagerItem> items, int pagerItemResource, View.OnClickListener onItemClickListener, View.OnLongClickListener onItemLongClickListener)
	{
		super(fm);
		// The list is stored by reference, not copied. getCount reports its current size.
		this.items = items;
		this.onItemClickListener = onItemClickListener;
		this.onItemLongClickListener = onItemLongClickListener;
		this.pagerItemResource = pagerItemResource;		
	}
	
	/**
	 * Returns a fragment object set with the desired pager item
	 */
	@Override
	public Fragment getItem(int position)
	{		
		// FragmentStatePagerAdapter calls this when it holds no fragment for the position. Each
		// call builds a fresh fragment sharing the same listeners and layout resource.
		MenuPagerItemFragment fragment = new MenuPagerItemFragment();
		fragment.setPagerItemResource(pagerItemResource);
		fragment.setPagerItem(items.get(position));
		fragment.setOnClickListener(onItemClickListener);
		fragment.setOnLongClickListener(onItemLongClickListener);
		return fragment;
	}

	/**
	 * Return the item count
	 */
	@Override
	public int getCount()
	{
		return items.size();
	}
	

}
