/*
 * Shows the attachments handed in through setAttachmentImages in a gallery with a row of position
 * dots. Each onResume filters the list down to content type "image", builds a new adapter and one
 * dot per item, and restores the gallery position kept in DataManager. Selecting an item moves the
 * highlighted dot. Tapping an item stores its position in DataManager and opens ImageZoomActivity
 * with the image's content and title. setAttachmentImages and setImageLayoutRessourceId take
 * effect only at the next onResume.
 */
package de.zaltetec.judo.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.zaltetec.judo.R;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.models.Attachment;

import java.util.ArrayList;
import java.util.List;

import us.feras.ecogallery.EcoGallery;
import us.feras.ecogallery.EcoGalleryAdapterView;

/**
 * Fragment that shows images in a gallery view.
 */
public class AttachmentImageGalleryFragment extends Fragment implements EcoGalleryAdapterView.OnItemClickListener, EcoGalleryAdapterView.OnItemSelectedListener {

    @InjectView(R.id.attachment_gallery) protected EcoGallery mGallery;
    @InjectView(R.id.attachment_gallery_indicators) LinearLayout mIndicators;
    /**
     * Replaced by a filtered copy in each initGalleryView, so the list passed in by the caller is
     * not modified.
     */
    protected List<Attachment> mAttachments;
    protected AttachmentImageAdapter mGalleryAdapter;
    /**
     * One view per gallery item, in the same order; it is null until addIndicators runs, and
     * updateIndicator depends on it.
     */
    private ArrayList<View> mIndicatorViews;
    private int imageLayoutRessourceId = R.layout.item_gallery_image;

    /**
     * Adds indicators that show the user the position within the gallery.
     * @param count The count of images that are shown.
     */
    protected void addIndicators(int count) {
        // The old dots are removed first, so a repeated resume does not add a second set.
        this.mIndicators.removeAllViews();
        mIndicatorViews = new ArrayList<View>();
        // 10 dp converted to pixels for this screen, e.g. 20 px at a density of 2.0; the margins
        // below are raw pixels.
        int indicatorSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
        lp.setMargins(3, 1, 3, 1);

        for (int i = 0; i < count; i++) {
            View indicator = LayoutInflater.from(getActivity()).inflate(R.layout.item_indicator, null);
            mIndicators.addView(indicator, i, lp);
            mIndicatorViews.add(i, indicator);
        }

        // Highlights the first dot as the start state; a later setSelection may move it.
        updateIndicator(0);
    }

    /**
     * Initializes the views that make up the gallery view.
     */
    protected void initGalleryView() {
        List<Attachment> tmp;
        if (mAttachments != null) {
            // Works on a copy and removes from it while iterating the original, so the list being
            // iterated never changes.
            tmp = new ArrayList<Attachment>(mAttachments);
        } else {
            tmp = new ArrayList<Attachment>();
        }

        // Keep only image attachments.
        if (mAttachments != null) {
            for (Attachment attachment : mAttachments) {
                if (!attachment.getContentType().equals("image")) {
                    tmp.remove(attachment);
                }
            }
        }

        // A null input ends up as an empty list, which gives an empty gallery with no dots.
        mAttachments = tmp;

        mGalleryAdapter = new AttachmentImageAdapter(getActivity(), imageLayoutRessourceId, mAttachments);
        mGallery.setAdapter(mGalleryAdapter);
        mGallery.setOnItemClickListener(this);
        // The dots are built before the selection listener and setSelection, because
        // updateIndicator reads mIndicatorViews and would fail while it is still null.
        addIndicators(mGalleryAdapter.getCount());
        //Initialize the gallery
        mGallery.setOnItemSelectedListener(this);
        // The saved position is applied only when it fits this gallery; e.g. a saved 4 with three
        // images keeps the default selection.
        if (DataManager.getInstance().getCurrentGalleryPosition() < mGallery.getCount()) {
            mGallery.setSelection(DataManager.getInstance().getCurrentGalleryPosition());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initGalleryView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attachment_gallery, null);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onItemClick(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
        // Stored so that the gallery reopens on this image when it resumes after the zoom screen
        // closes.
        DataManager.getInstance().setCurrentGalleryPosition(position);
        // Show zoom up image view
        Intent intent = new Intent(getActivity(), ImageZoomActivity.class);

        // The full content value, not the thumbnail, goes to the zoom view, which treats it either
        // as a URL or as a local path.
        intent.putExtra(ImageZoomActivity.EXTRA_IMAGE_URL, mGalleryAdapter.getItem(position).getContent());
        intent.putExtra(ImageZoomActivity.EXTRA_IMAGE_TEXT, mGalleryAdapter.getItem(position).getTitle());
        startActivity(intent);
    }

    @Override
    public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
        //Select the indicator of the current selected image
        updateIndicator(position);
    }

    @Override
    public void onNothingSelected(EcoGalleryAdapterView<?> parent) {

    }

    public void setAttachmentImages(List<Attachment> attachments) {
        this.mAttachments = attachments;
    }

    protected void updateIndicator(int position) {
        // Positions at or beyond the number of dots are ignored; e.g. position 3 with three dots
        // leaves the highlight unchanged. Otherwise all dots are reset first, so only one stays
        // highlighted.
        if (mIndicatorViews.size() > 0) {
            if (position < mIndicatorViews.size()) {
                for (View v : mIndicatorViews) {
                    //Reset all indicators to the unselected background
                    v.setBackgroundResource(R.drawable.indicator);
                }
                mIndicatorViews.get(position).setBackgroundResource(R.drawable.indicator_sel);
            }
        }
    }

    /**
     * Set custom layout ressource to override the standard item layout
     * which is item_gallery_image.
     * @param imageLayoutRessourceId The ressourceId of the layout that should be used for the gallery items.
     */
    public void setImageLayoutRessourceId(int imageLayoutRessourceId) {
        this.imageLayoutRessourceId = imageLayoutRessourceId;
    }
}
