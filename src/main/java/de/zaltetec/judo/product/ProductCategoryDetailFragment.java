/*
 * Shows one product category: its name, its description and an image gallery of the attachments
 * stored for it. The category must be passed in through setCategory before the fragment resumes,
 * because onResume fills the views from it each time. The gallery fragment is created once, then
 * refreshed with the category's attachments and placed in the gallery frame on every resume.
 */
package de.zaltetec.judo.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.zaltetec.judo.R;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.gallery.AttachmentImageGalleryFragment;
import de.zaltetec.judo.models.JudoModel;
import de.zaltetec.judo.models.ProductCategory;

public class ProductCategoryDetailFragment extends Fragment {
	private ProductCategory mCategory;
	private AttachmentImageGalleryFragment galleryFragment;
	
    @InjectView(R.id.product_category_title) TextView mTitle;
    @InjectView(R.id.product_category_text) TextView mText;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
    	View view = inflater.inflate(R.layout.fragment_product_category_detail, null);
    	ButterKnife.inject(this, view);
    	return view;
    }
    
    @Override
	public void onResume() {
		super.onResume();

	   	initDetailContent();
	}
    
    protected void initDetailContent() {
    	//Detail content
    	mTitle.setText( mCategory.getName() );
    	// A missing description is shown as empty text instead of being passed to setText as null.
    	mText.setText( mCategory.getDescription() == null ? "" : mCategory.getDescription() );
    	
    	//Image gallery
    	if (galleryFragment == null) {
			galleryFragment = new AttachmentImageGalleryFragment();
		}
    	
		// Attachments are looked up by the productCategory module name and the category's uid.
		galleryFragment.setAttachmentImages(DataManager.getInstance().getAttachmentsForModule
				(JudoModel.ModuleNames.productCategory.name(), mCategory.getUid(), null));
    	
    	FragmentManager fragmentManager = getFragmentManager();
    	FragmentTransaction transaction = fragmentManager.beginTransaction();
    	transaction.replace(R.id.product_gallery_frame, galleryFragment).commit();
    }
    
    public void setCategory(ProductCategory category) {
    	mCategory = category;
    }
	
}
