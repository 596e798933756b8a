/*
 * Browses the product catalogue as a grid of pager items, or shows search results when a search
 * query is set. In browse mode the items come in a fixed order: an optional topic linked to the
 * category, then its sub-categories, then its products. The breadcrumb is built from the chain of
 * parent categories. Each item's stored type decides what a tap opens. The click handler turns a
 * grid position back into an index into categories or products by subtracting the items placed
 * before that list.
 */
package de.zaltetec.judo.product;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import de.zaltetec.judo.R;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.menu.MenuPagerFragment;
import de.zaltetec.judo.menu.MenuPagerItem;
import de.zaltetec.judo.models.Product;
import de.zaltetec.judo.models.ProductCategory;
import de.zaltetec.judo.models.Topic;
import de.zaltetec.judo.topic.TopicDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class ProductCategoryFragment extends MenuPagerFragment {
	/**
	 * Item types stored on each pager item; onPagerItemClicked relies only on their being
	 * distinct.
	 */
	private final static int ITEM_TYPE_CATEGORY = 0;
	private final static int ITEM_TYPE_PRODUCT = 10;
	private final static int ITEM_TYPE_TOPIC = -10;
	
	private ProductCategory category;
	/**
	 * The topic shown as the first item in browse mode, kept so a tap on that item can open it;
	 * null unless a linked topic was found.
	 */
	private Topic topic;
	
	private List<Product> products;
	private List<ProductCategory> categories;
	private String mSearchQuery;
	
	@Override
	protected List<MenuPagerItem> loadPagerItems() {
		List<MenuPagerItem> items = new ArrayList<MenuPagerItem>();
		
		// Search mode lists only matching products, assigns neither topic nor categories, and
		// leaves the breadcrumb unchanged.
		if(mSearchQuery != null && mSearchQuery.length() > 0) {
			this.products = DataManager.getInstance().getProductsForSearchString(mSearchQuery);
			for(Product product : this.products) {
				MenuPagerItem item = new MenuPagerItem();
				item.setTitle(product.getName());
				if(product.getThumbImage() != null) {
					item.setIconUrl(product.getThumbImage().getThumbImage());
				}
				item.setType(ITEM_TYPE_PRODUCT);
				items.add(item);
			}
		} else {
			//Default: top category
			if(category == null ) {
				// Without a category, uid 0 is used as the parent id, which lists the top-level
				// categories and products.
				category = new ProductCategory();
				category.setUid(0l);
			}
			
			//Topic
			if(category.getTopicId() > 0) {
				topic = DataManager.getInstance().getTopicForId(category.getTopicId());
				if(topic != null) {
					MenuPagerItem item = new MenuPagerItem();
					item.setTitle(topic.getTitle());
					if(topic.getThumbImage() != null) {
						item.setIconUrl(topic.getThumbImage().getThumbImage());
					}
					item.setType(ITEM_TYPE_TOPIC);
					items.add(item);
				}
			}
			
			//Sub-Categories
			this.categories = DataManager.getInstance().getCategoriesForParentId(category.getUid());
			for(ProductCategory subCategory : this.categories) {
				MenuPagerItem item = new MenuPagerItem();
				item.setTitle(subCategory.getName());
				if(subCategory.getThumbImage() != null) {
					item.setIconUrl(subCategory.getThumbImage().getThumbImage());
				}
				item.setType(ITEM_TYPE_CATEGORY);
				items.add(item);
			}
			
			//Products in category
			this.products = DataManager.getInstance().getProductsForCategory(category.getUid());
			for (Product product : this.products) {
				MenuPagerItem item = new MenuPagerItem();
				item.setTitle(product.getName());
				if(product.getThumbImage() != null) {
					item.setIconUrl(product.getThumbImage().getThumbImage());
				}
				item.setType(ITEM_TYPE_PRODUCT);
				items.add(item);
			}
		
			//Build breadcrumb
			String breadcrum = "";
			if(category.getUid() > 0) {
				long id = category.getUid();
				// Walks up the parents until the id is 0 or less, putting each name in front; for
				// example, category 7 with parent 3, whose parent is 0, gives "name of 3 > name of
				// 7".
				while(id > 0) {
					ProductCategory parent = DataManager.getInstance().getCategoryForId(id);
					breadcrum = parent.getName() + (breadcrum.length() > 0 ? " > " + breadcrum : "");
					id = parent.getParentId();
				}
			}
			// The translated products label always heads the breadcrumb and stands alone at the
			// top level.
			breadcrum = DataManager.getInstance().getTranslationValue("menu_product") + (breadcrum.length() > 0 ? " > " + breadcrum : "");
			
			setBreadcrumbText(breadcrum);
		}		
		return items;
	}

	@Override
	protected void onPagerItemClicked(int position) {
		if( getItem(position).getType() == ITEM_TYPE_TOPIC) {
			TopicDetailFragment detailFragment = new TopicDetailFragment();
			detailFragment.setTopic(topic);
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.content_frame, detailFragment).addToBackStack("tpic-detail").commit();
		} else if( getItem(position).getType() == ITEM_TYPE_CATEGORY) {
			// Sub-categories start after the topic item, so one slot is removed when a topic is
			// shown.
			if(topic != null) position = position - 1;
	    	ProductCategoryFragment subCategoryFragment = new ProductCategoryFragment();
	    	subCategoryFragment.setCategory(this.categories.get(position));
	    	FragmentManager fragmentManager = getFragmentManager();
	    	FragmentTransaction transaction = fragmentManager.beginTransaction();
	    	transaction.replace(R.id.content_frame, subCategoryFragment).addToBackStack("product-category-" + category.getUid()).commit();
		} else if( getItem(position).getType() == ITEM_TYPE_PRODUCT) {
			if(topic != null) position = position - 1;
			// For example, with a topic and two sub-categories, a product at position 4 maps to 4
			// - 1 - 2 = 1 in products; in search mode categories and topic stay null, so the
			// position is used as is.
			if(categories != null) position = position - categories.size();
			ProductDetailFragment productDetaiLFragment = new ProductDetailFragment();
			productDetaiLFragment.setProduct(this.products.get(position));
	    	productDetaiLFragment.setHasOptionsMenu(true);
	    	
	    	FragmentManager fragmentManager = getFragmentManager();
	    	FragmentTransaction transaction = fragmentManager.beginTransaction();
	    	transaction.replace(R.id.content_frame, productDetaiLFragment).addToBackStack("product-detaiL").commit();
		}
	}
	
	@Override
	protected boolean onPagerItemLongClicked(int position) {
		// Returns false, so a long press is not treated as handled and nothing happens.
		return false;
	}
	
	public void setSearchQuery(String searchString) {
		mSearchQuery = searchString;
	}

    
	public void setCategory(ProductCategory category) {
		this.category = category;
	}
}
