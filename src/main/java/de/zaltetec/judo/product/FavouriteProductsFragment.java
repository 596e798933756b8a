/*
 * Lists the user's favourite products in the menu pager and opens a product's detail screen on
 * tap. loadPagerItems fetches the favourites from DataManager, keeps them in products and builds
 * one pager item per product in the same order, so a tapped position is also the index into
 * products. A long press asks whether to remove the product from the favourites; on confirmation
 * the change is saved and the screen is rebuilt.
 */
package de.zaltetec.judo.product;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import de.zaltetec.judo.R;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.menu.MenuPagerFragment;
import de.zaltetec.judo.menu.MenuPagerItem;
import de.zaltetec.judo.models.Product;

import java.util.ArrayList;
import java.util.List;

public class FavouriteProductsFragment extends MenuPagerFragment {
	private List<Product> products;
	
	@Override
	protected List<MenuPagerItem> loadPagerItems() {
		List<MenuPagerItem> items = new ArrayList<MenuPagerItem>();
		
		this.products = DataManager.getInstance().getFavouriteProducts();
		for (Product product : this.products) {
			MenuPagerItem item = new MenuPagerItem();
			item.setTitle(product.getName());
			if(product.getThumbImage() != null) {
				item.setIconUrl(product.getThumbImage().getThumbImage());
			}
			items.add(item);
		}
			
		//Set breadcrum text
		setBreadcrumbText(DataManager.getInstance().getTranslationValue("menu_favorite") + " (" + items.size() + ")");
				
		return items;
	}

	@Override
	protected void onPagerItemClicked(int position) {
    	// Ignores a tap that arrives before products is loaded or at a position past its end.
    	if(this.products != null && position < this.products.size()) {
	    	ProductDetailFragment productDetaiLFragment = new ProductDetailFragment();
	    	productDetaiLFragment.setProduct(this.products.get(position));
	    	productDetaiLFragment.setHasOptionsMenu(true);
	
	    	FragmentManager fragmentManager = getFragmentManager();
	    	FragmentTransaction transaction = fragmentManager.beginTransaction();
	    	transaction.replace(R.id.content_frame, productDetaiLFragment).addToBackStack("product").commit();
    	}
	}
	
	@Override
	protected boolean onPagerItemLongClicked(final int position) {
		 AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		 alert.setMessage(DataManager.getInstance().getTranslationValue("product_favorite_delete_message"));
		 alert.setPositiveButton(
			 DataManager.getInstance().getTranslationValue("product_favorite_delete_yes"),
			 new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					//delete from favourite
					products.get(position).setFavourite(false);
					products.get(position).save();
					dialog.dismiss();
					//remove from gridview
					FragmentManager fragmentManager = getFragmentManager();
			    	FragmentTransaction transaction = fragmentManager.beginTransaction();
			    	// A new instance replaces this screen and reloads the favourites, so the
			    	// removed product disappears; no back stack entry is added, so Back does not
			    	// return to the old list.
			    	transaction.replace(R.id.content_frame, new FavouriteProductsFragment()).commit();
				}
		});
		 
		alert.setNegativeButton(
			DataManager.getInstance().getTranslationValue("product_favorite_delete_no"),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
		});
		alert.create().show();
		 
		// True is returned as soon as the dialog is shown, whatever the user later chooses.
		return true;
	}

}
