/*
 * Builds pager menu items for the references of one product and opens the detail screen of the
 * item tapped. loadPagerItems fetches the references by product uid and keeps them in mReferences
 * in the same order as the items, so a clicked position indexes straight into it. setProduct must
 * be called before loadPagerItems runs, since it reads the product uid.
 */
package de.zaltetec.judo.product;

import de.zaltetec.judo.R;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.menu.MenuPagerFragment;
import de.zaltetec.judo.menu.MenuPagerItem;
import de.zaltetec.judo.models.Product;
import de.zaltetec.judo.models.Reference;

import java.util.ArrayList;
import java.util.List;

public class ProductReferenceMenuFragment extends MenuPagerFragment {
    
    private Product product;
    private List<Reference> mReferences;
    
    @Override
    protected List<MenuPagerItem> loadPagerItems() {
        mReferences = DataManager.getInstance().getReferencesForProductUid(product.getUid());
        
        // Returns null, not an empty list, when the product has no references.
        List<MenuPagerItem> items = null;
        
        if(mReferences != null && mReferences.size() > 0) {
            items = new ArrayList<MenuPagerItem>();
            
            for(Reference reference : mReferences) {
                MenuPagerItem item = new MenuPagerItem();
                // image
                if (reference.getThumbImage() != null) {
                    // The icon is the thumb URL of the reference's thumb image; references without
                    // a thumb image get no icon.
                    item.setIconUrl(reference.getThumbImage().getThumbImage());
                }
                // title
                item.setTitle(reference.getTitle());
                
                items.add(item);
            }
        }
        
        return items;
    }

    @Override
    protected void onPagerItemClicked(int position) {
        ProductReferenceDetailFragment fragment = new ProductReferenceDetailFragment();
        fragment.setReference(mReferences.get(position));
        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("references-detail").commit();
    }

    @Override
    protected boolean onPagerItemLongClicked(int position) {
        return false;
    }
    
    public void setProduct(final Product product) {
        this.product = product;
    }
}
