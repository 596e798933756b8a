package de.zaltetec.judo.menu;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;

import de.zaltetec.judo.R;
import de.zaltetec.judo.contact.ContactFragment;
import de.zaltetec.judo.current.PressReleaseMenuFragment;
import de.zaltetec.judo.current.TradefairMenuFragment;
import de.zaltetec.judo.debug.DebugFragment;
import de.zaltetec.judo.legalnotice.LegalNoticeStartFragment;
import de.zaltetec.judo.planning.PlanningMenuFragment;
import de.zaltetec.judo.product.FavouriteProductsFragment;
import de.zaltetec.judo.product.ProductCategoryFragment;
import de.zaltetec.judo.qrreader.QRReaderMenuFragment;
import de.zaltetec.judo.settings.SettingsFragment;
import de.zaltetec.judo.topic.TopicsMenuFragment;
import de.zaltetec.judo.video.VideoMenuFragment;

/**
 * Hosts the drawer and one content frame. Back-stack depth decides behavior: at depth 0 the home
 * button toggles the drawer, and above 0 it navigates back.
 */
public abstract class MenuActivity extends FragmentActivity
									implements FragmentManager.OnBackStackChangedListener
{
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerMenu;
	
	/**
	 * Main initialization method for the application lifecycle management. Sets 
	 * the menu drawer, initializes the fragment navigation and the action bar.
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       
        setContentView(R.layout.activity_main);   
        
        // setDrawerMenu must run first because it assigns mDrawerLayout, which updateDrawerMenu
        // uses on every back-stack change.
        setDrawerMenu();
        initFragmentNavigation();
        updateActionBar();
    }
	
	/**
	 * Registers this activity as listener for back-stack changes of the FragmentManager.
	 */
	private void initFragmentNavigation()
	{
		// init the fragment navigation
		 getSupportFragmentManager().addOnBackStackChangedListener(this);		
	}
	
	/**
	 * Efficiently navigate back to the previous Fragment.
	 * Deal with the back button to pop off Fragments (if there are any left) 
	 * rather than go back to the previous Activity
	 */
	protected void navigateBack() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden before popping, so it does not stay open over the previous
		// fragment.
		imm.hideSoftInputFromWindow(findViewById(R.id.content_frame).getApplicationWindowToken(), 0);
			
		// With an empty back stack nothing is popped and the activity stays where it is.
		if (getSupportFragmentManager().getBackStackEntryCount() != 0)
		{
			getSupportFragmentManager().popBackStack();
		}
	}
	
	/**
	 * Reset the default back behavior to move one Fragment back
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // For the back key super.onKeyDown is skipped. Back is handled only by navigateBack, which
	    // pops one fragment.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	navigateBack();
	        return false;
	    }

	    return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * This stuff has to happen when the back-stack changes.
	 */
	@Override
	public void onBackStackChanged()
	{
		// Drawer lock, home icon and search visibility all depend on back-stack depth, so all
		// three are refreshed on each change.
		updateDrawerMenu();
		updateActionBar();
		invalidateOptionsMenu();
	}

	/**
	 * Locks the drawer menu closed while a fragment is on the back-stack, unlocks it otherwise.
	 */
	protected void updateDrawerMenu()
	{
		// The drawer can be swiped open only at the root content, when nothing is on the back
		// stack.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0)
		{
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
		else
		{
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}
	}

	/**
	 * Initializes search-functionality, sets logo, etc.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		
		// building search-bar
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

		final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
		// define search icon - has to be defined here, because it is defined in Android API,
		// but not available in action bar item itself. 
		int searchImgId = getResources().getIdentifier("android:id/search_button", null, null);
		// The platform search button has no public id, so it is looked up by name through
		// getIdentifier.
		ImageView v = (ImageView) searchView.findViewById(searchImgId);
		v.setImageResource(R.drawable.ic_action_product_search);
		
		
		// some search logo adjustments
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setOnSearchClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {							
				// The action bar turns black while the search field is expanded. onClose and query
				// submit restore the logo background.
				getActionBar().setBackgroundDrawable(getResources().getDrawable(android.R.color.black));
			}
		});
		searchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_background_logo));
				// Returning false lets SearchView perform its default close behavior.
				return false;
			}
		});
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// The result fragment is added to the back stack as "product-search". Back returns
				// to the previous content, and the drawer stays locked meanwhile.
				ProductCategoryFragment searchFrag = new ProductCategoryFragment();

				// Start the fragment...
				// ...and give the queried string to it
				searchFrag.setSearchQuery(query);
				// switch to it
				getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, searchFrag).addToBackStack("product-search").commit();
				// undim the action bar stuff
				getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_background_logo));
				
				//Hide keyboard
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
				
				// True marks the query as handled, so SearchView does not perform its default
				// search action.
				return true;
			}
			@Override
			public boolean onQueryTextChange(String query) {
				// False leaves suggestion handling to SearchView.
				return false;
			}
		});
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Initialize the action bar, adds logo and some styling.
	 */
	protected void updateActionBar()
	{
		// logics for the up-navigation inside fragments
		boolean isDetailView = getSupportFragmentManager().getBackStackEntryCount() > 0;
		getActionBar().setTitle(" ");
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayUseLogoEnabled(false);
		// The icon signals what home will do: previous-item arrow when a fragment is on the stack,
		// menu icon at root. onOptionsItemSelected tests the same condition.
		getActionBar().setIcon(isDetailView ? R.drawable.ic_action_navigation_previous_item : R.drawable.ic_action_menu);
	}
	
	/**
	 * React menu item clicks, especially for the drawer menu.
	 * Other menu items, like the search are handled above.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:

			// Same depth test as updateActionBar, so the tap always matches the icon shown.
			if (getSupportFragmentManager().getBackStackEntryCount() > 0)
			{
				// close to previous back-stack fragment
				navigateBack();
			}
			else
			{
				// or do drawer stuff (no fragment on top of drawer yet)
				if (!mDrawerLayout.isDrawerOpen(mDrawerMenu))
				{
					mDrawerLayout.openDrawer(mDrawerMenu);
				}
				else
				{
					mDrawerLayout.closeDrawer(mDrawerMenu);
				}
			}
			break;
		// Kept as a case so selecting the search item returns true without reaching super.
		case R.id.action_search: // taken care of here already - BUT has to exist because of the search icon
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}
	
	 /**
	 * Called whenever we call invalidateOptionsMenu() and decides, if the menu-item should be hidden or not.
	 * (f.e. hiding search when in a product-detail fragment).
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean isDetailView = getSupportFragmentManager().getBackStackEntryCount() > 0;
		
		final MenuItem searchItem = menu.findItem(R.id.action_search); 
		if (searchItem != null) { 
			// Search is hidden whenever any fragment is on the back stack.
			searchItem.setVisible(!isDetailView);
		} 
	    return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Sets an initial fragment in our FragmentManager, replacing the current fragment view to the new one.
	 * Content_frame is the contentFrame, where all Fragments are loaded into
	 * @param frag The fragment to set in our content_fram
	 */
	protected void setContentFragment(Fragment frag)
	{
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Nothing is added to the back stack, so drawer selections replace the root content and
		// leave the depth unchanged.
		fragmentManager.beginTransaction().replace(R.id.content_frame, frag).commit();
	}
	
	/**
	 * Gets the listView representation and sets the default values and click-listener
	 */
	protected void setDrawerMenu()
	{
		// initialize the drawer menu
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerMenu = (ListView) findViewById(R.id.left_drawer);
		// Row positions from this adapter are the indices handled by onMenuDrawerListItemClicked.
		mDrawerMenu.setAdapter(new DrawerMenuAdapter(this));
		mDrawerMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onMenuDrawerListItemClicked(position);
			}
		});
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
	}
	
	/**
	 * toggle drawer menu
	 */
	protected void toggleDrawerMenu() {
		// isDrawerVisible is also true while the drawer is partly open or sliding, unlike the
		// isDrawerOpen test in onOptionsItemSelected.
		if (mDrawerLayout.isDrawerVisible(mDrawerMenu)) {
			mDrawerLayout.closeDrawer(mDrawerMenu);
		} else {
			mDrawerLayout.openDrawer(mDrawerMenu);
		}
	}
	
	/**
	 * Sets a fragment to replace the default app content, wenn a drawer item is clicked.
	 * Sets the chosen fragment to the content frame and closes the drawerMenu. All menu-item
	 * texts are set, while the menuDrawerAdapter is loaded, but of course, a click listener 
	 * have to be set for each entry.
	 * @param position The position of the clicked listview item.
	 */
	protected void onMenuDrawerListItemClicked(int position)
	{		
		// Case numbers must match the entry order in DrawerMenuAdapter. An unmatched position
		// changes no content but still closes the drawer.
		switch(position)
		{
			case 0: // Produkte
			{
				Fragment prod = new ProductCategoryFragment();			
				setContentFragment(prod);
				break;
			}
			case 1: // Favoriten
			{
				Fragment likes = new FavouriteProductsFragment();
				setContentFragment(likes);
				break;
			}
			case 2: // Planung
			{
				Fragment planning = new PlanningMenuFragment();
				setContentFragment(planning);
				break;
			}
			case 3: // Themen
			{
				Fragment topics = new TopicsMenuFragment();
				setContentFragment(topics);
				break;
			}
			case 4: // Video
			{
				Fragment mediaFrag = new VideoMenuFragment();
				setContentFragment(mediaFrag);
				break;
			}
			case 5: // Presse
			{
				Fragment press = new PressReleaseMenuFragment();
				setContentFragment(press);
				break;
			}
			case 6: // Messe
			{
				Fragment tradefair = new TradefairMenuFragment();
				setContentFragment(tradefair);
				break;
			}
			case 7: // Kontakt
			{
				Fragment contactFragment = new ContactFragment();
				setContentFragment(contactFragment);
				break;			
			}
			case 8: // QR-Reader
			{
				Fragment qrFragment = new QRReaderMenuFragment();
				setContentFragment(qrFragment);
				break;	
			}
			case 9: // Einstellungen
			{
				Fragment settingsFragment = new SettingsFragment();
				setContentFragment(settingsFragment);
				break;	
			}
			case 10: // Impressum
			{
				Fragment legalNoticeFragment = new LegalNoticeStartFragment();
				setContentFragment(legalNoticeFragment);
				break;	
			}
			// This position exists only when the adapter added the debug entry.
			case 11: // Debug-View, only in debug mode
			{
				Fragment debugFragment = new DebugFragment();
				setContentFragment(debugFragment);
				break;	
			}
		}
		mDrawerLayout.closeDrawers();
	}
}
