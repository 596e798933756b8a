/*
 * Shows one product: its name, a gallery of its product images, and a row of section buttons that
 * each open the matching content in the main content frame. setProduct must be called before the
 * fragment resumes, because onResume rebuilds all content from the stored product, and onClick,
 * the options menu and the favourite toggle all read it too. onCreateView binds the views and
 * resets the shared gallery position, and onResume fills them and hides buttons whose section is
 * empty. The options menu shows a favourite star whose state is flipped, saved and confirmed in a
 * dialog.
 */
package de.zaltetec.judo.product;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.zaltetec.judo.R;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.gallery.AttachmentImageGalleryFragment;
import de.zaltetec.judo.models.Attachment;
import de.zaltetec.judo.models.JudoModel;
import de.zaltetec.judo.models.Product;
import de.zaltetec.judo.product.reference.upload.ProductReferenceUploadActivity;

/**
 * {@link Fragment} subclass to handle a chosen product
 */
public class ProductDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * The product to be shown.
     */
    private Product mProduct;

    /**
     * The view fields below are filled by ButterKnife.inject in onCreateView and stay null until
     * then, so they may only be touched from onResume onward.
     */
    @InjectView(R.id.product_text)
    TextView mText;

    @InjectView(R.id.product_prospect)
    Button mProspect;

    @InjectView(R.id.product_reference)
    Button mReference;

    @InjectView(R.id.product_reference_upload)
    Button mReferenceUpload;

    @InjectView(R.id.product_shipment)
    Button mShipment;

    @InjectView(R.id.product_description)
    Button mDescription;

    @InjectView(R.id.product_datasheet)
    Button mDatasheet;

    @InjectView(R.id.product_manual)
    Button mManual;

    @InjectView(R.id.product_installation_images)
    Button mInstallationScheme;

    /**
     * Initialize content of product detail view for the product set through {@link #setProduct(Product)}.
     */
    protected void initDetailContent() {
        // title
        mText.setText(mProduct != null && mProduct.getName() != null ? mProduct.getName() : "");

        // images gallery
        final AttachmentImageGalleryFragment galleryFragment = new AttachmentImageGalleryFragment();
        // The gallery gets only the attachments of type productImage filed under the product
        // module for this product's uid.
        galleryFragment.setAttachmentImages(DataManager.getInstance().getAttachmentsForModule(JudoModel.ModuleNames.product.name(), mProduct.getUid(), Attachment.AttachmentType.productImage));

        // Because onResume calls this method each time, a fresh gallery fragment replaces the
        // previous one in product_gallery_frame instead of stacking on top of it.
        getFragmentManager().beginTransaction().replace(R.id.product_gallery_frame, galleryFragment).commit();

        // Button labels are looked up by key in DataManager's translations on every resume, not
        // taken from the layout.
        mDescription.setText(DataManager.getInstance().getTranslationValue("product_menugrouptype_description"));
        mShipment.setText(DataManager.getInstance().getTranslationValue("product_menugrouptype_shipment"));
        mProspect.setText(DataManager.getInstance().getTranslationValue("product_menugrouptype_prospect"));
        mDatasheet.setText(DataManager.getInstance().getTranslationValue("product_menugrouptype_datasheet"));
        mManual.setText(DataManager.getInstance().getTranslationValue("product_menugrouptype_manual"));
        mInstallationScheme.setText(DataManager.getInstance().getTranslationValue("product_menugrouptype_installation_scheme"));
        mReference.setText(DataManager.getInstance().getTranslationValue("product_menugrouptype_reference"));
        mReferenceUpload.setText(DataManager.getInstance().getTranslationValue("product_menugrouptype_reference_upload"));

        // A section button gets a listener only when the product has content for it, and is hidden
        // otherwise. So onClick never opens a section with null or empty data. Description and
        // shipment must be non-null with a length above zero.
        if (mProduct.getDescription() != null && mProduct.getDescription().length() > 0) {
            mDescription.setOnClickListener(this);
        } else {
            mDescription.setVisibility(View.GONE);
        }

        if (mProduct.getShipment() != null && mProduct.getShipment().length() > 0) {
            mShipment.setOnClickListener(this);
        } else {
            mShipment.setVisibility(View.GONE);
        }

        // The document sections are lists, so these checks test size instead of length;
        // ProductDocumentListFragment relies on receiving a non-empty list.
        if (mProduct.getProspects() != null && mProduct.getProspects().size() > 0) {
            mProspect.setOnClickListener(this);
        } else {
            mProspect.setVisibility(View.GONE);
        }

        if (mProduct.getDatasheet() != null && mProduct.getDatasheet().size() > 0) {
            mDatasheet.setOnClickListener(this);
        } else {
            mDatasheet.setVisibility(View.GONE);
        }
        
        if (mProduct.getManuals() != null && mProduct.getManuals().size() > 0) {
            mManual.setOnClickListener(this);
        } else {
            mManual.setVisibility(View.GONE);
        }
        if (mProduct.getInstallationSchemes() != null && mProduct.getInstallationSchemes().size() > 0) {
            mInstallationScheme.setOnClickListener(this);
        } else {
            mInstallationScheme.setVisibility(View.GONE);
        }
        if (mProduct.getReferences() != null && mProduct.getReferences().size() > 0) {
            mReference.setOnClickListener(this);
        } else {
            mReference.setVisibility(View.GONE);
        }
        // The upload button needs no product content, so it is the one section button that is
        // never hidden.
        mReferenceUpload.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by identity against the bound fields. Each branch builds the
        // target screen, hands it the product's data, and replaces content_frame with a named
        // back-stack entry so Back returns to this detail view.
        if(v == mDescription) {
            ProductDetailDescriptionFragment descriptionFragment = new ProductDetailDescriptionFragment();
            descriptionFragment.setDescription(mProduct.getDescription());
            
            getFragmentManager().beginTransaction().replace(R.id.content_frame, descriptionFragment).addToBackStack("description").commit();
        } else if(v == mShipment) {
            // Shipment reuses the description screen; only the text passed in and the back-stack
            // name differ.
            ProductDetailDescriptionFragment descriptionFragment = new ProductDetailDescriptionFragment();
            descriptionFragment.setDescription(mProduct.getShipment());
            
            getFragmentManager().beginTransaction().replace(R.id.content_frame, descriptionFragment).addToBackStack("shipment").commit();
        } else if(v == mProspect) {
            ProductDocumentListFragment fragment = new ProductDocumentListFragment();
            fragment.setItems(mProduct.getProspects());
            
            getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("prospects").commit();
        } else if(v == mDatasheet) {
            ProductDocumentListFragment fragment = new ProductDocumentListFragment();
            fragment.setItems(mProduct.getDatasheet());
            
            getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("datasheets").commit();
        } else if(v == mManual) {
            ProductDocumentListFragment fragment = new ProductDocumentListFragment();
            fragment.setItems(mProduct.getManuals());
            
            getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("manuals").commit();
        } else if(v == mInstallationScheme) {
            ProductDocumentListFragment fragment = new ProductDocumentListFragment();
            fragment.setItems(mProduct.getInstallationSchemes());
            
            getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("installation-schemes").commit();
        } else if(v == mReference) {
            // References are passed as the whole product, not as a list, because the reference
            // menu loads them itself by product uid.
            ProductReferenceMenuFragment fragment = new ProductReferenceMenuFragment();
            fragment.setProduct(mProduct);
            
            getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("reference").commit();
        } else if(v == mReferenceUpload) {
            // Upload runs in its own activity rather than in content_frame, and gets only the
            // product uid as the productId extra.
            Intent intent = new Intent(getActivity(), ProductReferenceUploadActivity.class);
            intent.putExtra("productId", mProduct.getUid());
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root gets no layout params from container.
        final View rootView = inflater.inflate(R.layout.fragment_product_detail, null);
        ButterKnife.inject(this, rootView);

        // Resets the gallery position kept in the DataManager singleton to 0 each time the view is
        // created, so it does not carry over from an earlier screen.
        DataManager.getInstance().setCurrentGalleryPosition(0);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_favourite) {
            // Toggle example: a product that is not a favourite becomes one and is saved. The
            // dialog below then shows the app_dialog_favourite_added text, because it reads the
            // new state.
            mProduct.setFavourite(!mProduct.isFavourite());
            mProduct.saveModel();

            // notify menu to recreate options
            getActivity().invalidateOptionsMenu();

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(DataManager.getInstance().getTranslationValue(mProduct.isFavourite() ? "app_dialog_favourite_added" : "app_dialog_favourite_deleted"));
            builder.setNeutralButton(DataManager.getInstance().getTranslationValue("app_button_ok"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // clear all menu options
        menu.clear();

        // inflate product menu
        getActivity().getMenuInflater().inflate(R.menu.product_detail, menu);

        // set icon
        MenuItem menuItem = menu.findItem(R.id.action_favourite);
        // The star icon reflects the saved favourite flag; after a toggle, invalidateOptionsMenu
        // leads back here to swap it.
        menuItem.setIcon(mProduct.isFavourite() ? R.drawable.ic_action_rating_important : R.drawable.ic_action_rating_not_important);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {

        super.onResume();

        // Content is rebuilt on every resume, so returning from a section with Back reapplies
        // texts, listeners and visibility.
        initDetailContent();
    }

    /**
     * Set product.
     * 
     * @param product the {@link Product} to show
     */
    public void setProduct(final Product product) {
        // Only stores the reference; nothing is drawn until onResume, so calling this after the
        // fragment has resumed does not refresh the view.
        mProduct = product;
    }
}
