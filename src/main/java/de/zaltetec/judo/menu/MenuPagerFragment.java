package de.zaltetec.judo.menu;

import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mustafaferhan.debuglog.DebugLog;

import de.zaltetec.judo.R;
import de.zaltetec.judo.data.DataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base fragment for all fragments holding an image slider, f.e. the products.
 * For a completely working fragment, you need to implement loadPagerItems, onPagerItemClicked
 * and onPagerItemLongClicked.
 */
public abstract class MenuPagerFragment extends Fragment implements ViewPager.OnPageChangeListener
{

	// title TextView...
	@InjectView(R.id.pager_breadcrumb) TextView mTitle;
	@InjectView(R.id.pager_indicators) LinearLayout mIndicators;
	@InjectView(R.id.pager_empty_list_text) TextView mEmptyList;
	
	// ...combined with a 'alias'
	@InjectView(R.id.pager_breadcrumb) TextView breadCrumb;
    	
	private String breadcrumbText;
	
	@InjectView(R.id.pager_pager) ViewPager mViewPager;
	private MenuPagerAdapter mViewPagerAdapter;
	private List<View> mIndicatorViews;
	/**
	 * Layout for each page. It must be changed via setPagerItemRessource before a load, because
	 * the adapter keeps the value it was created with.
	 */
	private int pagerItemResource = R.layout.item_menu_main;
		
	/**
	 * Show message, when empty list
	 */
	public void showEmptyListLayout()
	{
		mEmptyList.setVisibility(View.VISIBLE);
		mEmptyList.setText(DataManager.getInstance().getTranslationValue("app_label_no_pager_items"));
	}
	
	/**
	 * Adds indicators under the ViewPager related to the number of
	 * pages.
	 * 
	 * @param count
	 *            number of ViewPager pages.
	 */
	protected void addIndicators(int count)
	{
		// Clearing first lets this rerun on every reload without piling up indicators.
		mIndicators.removeAllViews();
		mIndicatorViews = new ArrayList<View>();
		int indicatorSize = getIndicatorSize(count);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
		// 3 px left plus 3 px right per indicator gives the 6 px per indicator counted in
		// getIndicatorSize.
		lp.setMargins(3, 1, 3, 1);
		for (int i = 0; i < count; i++)
		{
			View indicator = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_indicator, null);
			mIndicators.addView(indicator, i, lp);
			mIndicatorViews.add(i, indicator);
		} // for
		// mIndicatorViews must be filled before this call so the current page can be marked.
		updateIndicator(mViewPager.getCurrentItem());
	} // addIndicators
	
	/**
	 * Calculates the size of the indicators based on width of the screen and
	 * nr. of indicators.
	 * 
	 * @param nrOfIndicators
	 *            is the number of total articles to be shown
	 * @return int with value of indicator size
	 */
	private int getIndicatorSize(int nrOfIndicators) {
		// Starts at 10 dp and steps down 1 dp until count*(size+6) fits the screen width minus 20
		// px. Example: 1080 px width, density 3, 40 indicators gives 1060 px available. 10 dp = 30
		// px needs 1440 px, so it shrinks; 6 dp = 18 px needs 960 px and fits, so 18 is returned.
		// Any exception returns 0.
		int dips = 10;
		int size;
		try {
			// screen size
			Display display = getActivity().getWindowManager().getDefaultDisplay();
			Point dimensions = new Point();
			display.getSize(dimensions);
			int width = dimensions.x - 20;
			boolean fits = true;
			// shrink the indicators until all of them fit into the screen width
			do {
				size = (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, getResources()
								.getDisplayMetrics());
				int totalWidth = nrOfIndicators * size + (nrOfIndicators * 6);
				// Decremented after size is computed, so the returned size belongs to the last dip
				// value tried.
				dips--;
				fits = (width - totalWidth) >= 0;
			} while (!fits);
		} catch (Exception e) {
			size = 0;
		}
		return size;
	}
	
	public String getBreadcrumbText() {
		return breadcrumbText;
	}

	public void setBreadcrumbText(String breadcrumbText) {
		this.breadcrumbText = breadcrumbText;
	}

	/**
	 * Needs the list of MenuPagerItem's and returns a single object
	 * @param position
	 * @return the item at the viewPager position
	 */
	protected MenuPagerItem getItem(int position) {
		// Builds a new page fragment only to read back the item stored at that position.
		MenuPagerItemFragment frag = (MenuPagerItemFragment) mViewPagerAdapter.getItem(position);
		return frag.getPagerItem();
	}

	/**
	 * @return the pagerItemRessource
	 */
	protected int getPagerItemRessource()
	{
		return pagerItemResource;
	}

	/**
	 * @param pagerItemResource the pagerItemRessource to set
	 */
	protected void setPagerItemRessource( int pagerItemResource )
	{
		this.pagerItemResource = pagerItemResource;
	}
	
	/**
	 * Called last after the pager items were loaded, used for addiotional stuff in extended classes. Empty by default.
	 */
	protected void initAdditionalViews()
	{
		
	}

    /**
     * Inflates the pager layout and injects its views
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	final View view = inflater.inflate(R.layout.fragment_pager, null);
    	ButterKnife.inject(this, view);
    	
        return view;
    }
    
	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	/**
	 * Changes ThumbIndicator View
	 */
	@Override
	public void onPageSelected(int itemIndex)
	{
		updateIndicator(itemIndex);
	}
	
	/**
	 * Loads the pager items each time this fragment is shown
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		// Reloads on every resume, so returning from another fragment refreshes the pages.
		startLoadingTask();
	}
	
	protected void startLoadingTask()
	{
		new BackgroundTask().execute();		
	}
	
	/**
	 * Sets the titles left on top of each page in this fragment
	 */
	private void setBreadcrumbView() {
		breadCrumb.setText(breadcrumbText != null ? breadcrumbText : "");
	}
    
    /**
     * Initializes the viewPager, it's components (list of item-beans, an adapter for the ViewPager)
     * and the indicators. Inserts everthing into the actual viewPager.
     * @param items The items to display
     */
    private void setViewPager(List<MenuPagerItem> items)
    {
    	try
    	{    		
    		// ...add a simple onClickListener
    		View.OnClickListener onItemClickListener = new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			// Reports the pager's current page, not the position of the view that was clicked.
    			MenuPagerFragment.this.onPagerItemClicked(mViewPager.getCurrentItem());
    		  }
    		};
    		
    		// ...also add a simple onLongClickListener
    		View.OnLongClickListener onItemLongClickListener = new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return onPagerItemLongClicked(mViewPager.getCurrentItem());
				}
			};
    		 
    		// Created on every load, so a reload shows its own list and the indicators match it.
    		//... and then init the adpater with
    		mViewPagerAdapter = new MenuPagerAdapter(getChildFragmentManager(), items, pagerItemResource, onItemClickListener, onItemLongClickListener);
    		
    		try
    		{
    			mViewPager.setAdapter(mViewPagerAdapter);
    			
	            // added a page-transformer to add some cool stuff here
	    		mViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {					
					@Override
					public void transformPage(View page, float position) {
						
						// first of all, we softly scale both, i.e. add some volume when it's always used as the central point
						// and we simulate some 3D-rotation
						// we take the ABS-method, to get the same result, independant of the position being -1 or +1
						float normalizedposition = Math.abs(Math.abs(position) - 1);
						
						page.setScaleX(normalizedposition / 2 + 0.5f);
						page.setScaleY(normalizedposition / 2 + 0.5f);
						page.setRotationY(-30 * position);
					}
				});
	     
	    		// Registers this fragment so onPageSelected moves the indicator.
	    		mViewPager.setOnPageChangeListener(MenuPagerFragment.this);
	    		addIndicators(items.size());
    		}
    		catch (IllegalStateException e)
    		{
    			// adapter cannot be set while the fragment is not added, ignore
    		}
    	}
    	catch (Exception e)
    	{
    		// Any other failure is only logged. The pager then keeps its previous state.
    		DebugLog.e("Error: " + e.toString());
    	}
	}
    
    /**
	 * Changes current ThumbIndicator View
	 * 
	 * @param index
	 *            article index number
	 */
	protected void updateIndicator(int index)
	{
		// set not-selected tumblr indicator
		if (mIndicatorViews.size() > 0 && index < mIndicatorViews.size())
		{
			// Only reached for an index inside the indicator list. All indicators are reset before
			// the selected one is marked.
			for (View view : mIndicatorViews)
			{
				view.setBackgroundResource(R.drawable.indicator);
			}
			// set selected thumblr indicator
			(mIndicatorViews.get(index)).setBackgroundResource(R.drawable.indicator_sel);
		} // if
	}
	
	/**
	 * Loads the pager items in the background
	 */
	private class BackgroundTask extends
			AsyncTask<Void, Void, List<MenuPagerItem>>
	{

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected List<MenuPagerItem> doInBackground(Void... params) {
			// load pager items
			return loadPagerItems();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(List<MenuPagerItem> result) {
			// Runs on the UI thread. loadPagerItems ran on a background thread and must not touch
			// views. A null or empty result shows the empty-list text instead.
			if (result != null && result.size() > 0)
			{
				// initAdditionalViews runs last, after pager and breadcrumb are set.
				mEmptyList.setVisibility(View.GONE);
				setViewPager(result);
				setBreadcrumbView();
				initAdditionalViews();
			}
			else
			{
				showEmptyListLayout();
			}
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////// ABSTRACTS ///////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Needs a list of corresponding <ItemType>PagerItem's, which 
	 * will be injected into the ViewPagerAdapter
	 * @return List of MenuPagerItem Beans
	 */
	abstract protected List<MenuPagerItem> loadPagerItems();
	
	/**
	 * Should hold all onClickStuff that is supposed to happen when a viewPager-item is really clicked
	 * @param index The index of the viewPager, where we clicked 
	 */
	abstract protected void onPagerItemClicked(int index);
	
	/**
	 * Should hold all onClickStuff that is supposed to happen when a viewPager-item is long clicked
	 * @param index The index of the viewPager, where we clicked 
	 */
	abstract protected boolean onPagerItemLongClicked(int index);	
}
