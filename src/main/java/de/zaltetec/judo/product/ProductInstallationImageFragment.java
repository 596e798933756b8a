/*
 * Shows a given list of installation image attachments in a gallery. setInstallationImages must be
 * called before the fragment resumes, since onResume hands the stored list to a new gallery
 * fragment.
 */
package de.zaltetec.judo.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import de.zaltetec.judo.R;
import de.zaltetec.judo.gallery.AttachmentImageGalleryFragment;
import de.zaltetec.judo.models.Attachment;

import java.util.List;

public class ProductInstallationImageFragment extends Fragment {

    private List<Attachment> installationImages;

    public void setInstallationImages(final List<Attachment> installationImages) {
        this.installationImages = installationImages;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_product_installation_image, null);
        ButterKnife.inject(this, rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        initImageGallery();
    }

    /**
     * Initialize image gallery.
     */
    private void initImageGallery() {
        final AttachmentImageGalleryFragment galleryFragment = new AttachmentImageGalleryFragment();
        galleryFragment.setAttachmentImages(installationImages);
        // Sets the gallery's item layout to item_gallery_image_large; the product detail gallery
        // keeps its default layout.
        galleryFragment.setImageLayoutRessourceId(R.layout.item_gallery_image_large);

        // Replacing on each resume keeps one gallery in the frame instead of adding another every
        // time.
        getFragmentManager().beginTransaction().replace(R.id.product_installation_images, galleryFragment).commit();
    }
}
