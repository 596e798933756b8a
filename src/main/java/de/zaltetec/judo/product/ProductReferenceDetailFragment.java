/*
 * Shows one reference: its title, its description and a gallery of its reference images.
 * setReference must be called before the fragment resumes, because onResume reads the stored
 * reference to fill the bound text views and build the gallery.
 */
package de.zaltetec.judo.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.zaltetec.judo.R;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.gallery.AttachmentImageGalleryFragment;
import de.zaltetec.judo.models.Attachment;
import de.zaltetec.judo.models.JudoModel;
import de.zaltetec.judo.models.Reference;

public class ProductReferenceDetailFragment extends Fragment {

    
    private Reference reference;
    
    @InjectView(R.id.reference_title)
    TextView mTitle;
    
    @InjectView(R.id.reference_text)
    TextView mText;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_product_reference_detail, null);
        ButterKnife.inject(this, rootView);
        
        return rootView;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        initDetailContent();
    }
    
    private void initDetailContent() {
        mTitle.setText(reference.getTitle());
        mText.setText(reference.getDescription());
        
        AttachmentImageGalleryFragment galleryFragment = new AttachmentImageGalleryFragment();
        // Images are looked up under the reference module name and the reference's uid with type
        // productReferenceImage, so this gallery is separate from the product's own images.
        galleryFragment.setAttachmentImages(DataManager.getInstance().getAttachmentsForModule(JudoModel.ModuleNames.reference.name(), reference.getUid(), Attachment.AttachmentType.productReferenceImage));
        
        // A new gallery replaces the old one in reference_gallery_frame on each resume, so
        // returning to this screen does not stack galleries.
        getFragmentManager().beginTransaction().replace(R.id.reference_gallery_frame, galleryFragment).commit();
    }
    
    public void setReference(final Reference reference) {
        this.reference = reference;
    }
}
