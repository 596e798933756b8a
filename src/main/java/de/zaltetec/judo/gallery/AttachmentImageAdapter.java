/*
 * Supplies one gallery cell for each attachment in the list it was given. getView reuses or
 * inflates the item layout, passes the attachment's thumbnail URI to the shared ImageLoader for
 * the image view, and sets the title text. Item ids are the attachments' uids. The list is kept by
 * reference, not copied.
 */
package de.zaltetec.judo.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.zaltetec.judo.R;
import de.zaltetec.judo.models.Attachment;

import java.util.List;

/**
 * Adapter for images in the gallery view, processes local and online images and
 * loads them into the view.
 */
public class AttachmentImageAdapter extends BaseAdapter {

    private Context context;
    private List<Attachment> items;
    /**
     * Layout inflated for each new cell; it must contain item_gallery_image_image and
     * item_gallery_image_text.
     */
    private int ressourceId;

    public AttachmentImageAdapter(Context context, int ressourceId, List<Attachment> items) {
        super();
        this.context = context;
        this.items = items;
        this.ressourceId = ressourceId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Attachment getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getUid();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ressourceId, null);
        }

        ImageView icon = (ImageView) convertView.findViewById(R.id.item_gallery_image_image);
        TextView description = (TextView) convertView.findViewById(R.id.item_gallery_image_text);

        ImageLoader imageLoader = ImageLoader.getInstance();
        // The thumbnail goes to ImageLoader as a URI string, and the loader fills the image view.
        imageLoader.displayImage(items.get(position).getThumbImage(), icon);

        // A null title becomes empty text, so a recycled cell never keeps the previous item's
        // caption.
        description.setText((items.get(position).getTitle() == null) ? "" : items.get(position).getTitle());

        return convertView;
    }
}
