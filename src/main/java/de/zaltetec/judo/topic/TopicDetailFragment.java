/*
 * Shows one Topic: its title and description, an image gallery of its product-image attachments,
 * and a button that opens the topic's links as a list. The caller hands the topic in through
 * setTopic before display. onSaveInstanceState stores its uid, and onCreate looks it up again
 * through DataManager when the framework recreates the fragment. onCreateView binds the views and
 * onResume fills them, so each resume rebuilds the content and puts a new gallery fragment into
 * product_gallery_frame.
 */
package de.zaltetec.judo.topic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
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
import de.zaltetec.judo.models.Topic;

public class TopicDetailFragment extends Fragment {
	@InjectView(R.id.topic_image_title) TextView title;
	@InjectView(R.id.topic_image_text) TextView text;
	@InjectView(R.id.topic_links)	Button links;
	
	/**
	 * Must be set through setTopic before the fragment is shown; a re-created fragment reads it
	 * again in onCreate.
	 */
	private Topic topic;
	
	protected void initDetailContent() {
		title.setText(topic != null && topic.getTitle() != null ? topic.getTitle() : "");
		text.setText(topic.getDescription());
		
		AttachmentImageGalleryFragment galleryFragment = new AttachmentImageGalleryFragment();
		// The gallery gets the attachments of the topic module with this topic's uid and type
		// productImage.
		galleryFragment.setAttachmentImages(DataManager.getInstance().getAttachmentsForModule(JudoModel.ModuleNames.topic.name(), topic.getUid(), Attachment.AttachmentType.productImage));
		getFragmentManager().beginTransaction().replace(R.id.product_gallery_frame, galleryFragment).commit();
		
		// The button label is the translated attachment_link text formatted with the link count,
		// for example 3 for three links, or 0 when getLinks returns null.
		links.setText(DataManager.getInstance().getTranslationValueWithFormat("attachment_link", topic.getLinks() != null ? topic.getLinks().size() : 0));
		if (topic.getLinks() != null && topic.getLinks().size() >0) {
			
			links.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LinkListFragment fragment = new LinkListFragment();
					fragment.setLinks(topic.getLinks());
					// Replaces the whole content_frame with the link list under the back stack
					// name link-list, so Back returns to this detail view.
					getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("link-list").commit();
				}
			});
		} else {
			// With no links the button is removed from the layout instead of being left without a
			// click handler.
			links.setVisibility(View.GONE);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_topic_detail, null);
		ButterKnife.inject(this, view);
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Re-created by the framework without setTopic: read again by the uid saved below.
		if (topic == null && savedInstanceState != null) {
			// If no uid was saved, getLong returns 0, and that value is looked up.
			topic = DataManager.getInstance().getTopicForId(savedInstanceState.getLong("uid"));
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (topic != null) {
			outState.putLong("uid", topic.getUid());
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		initDetailContent();
	}
	
	public void setTopic(Topic topic) {
		this.topic = topic;
	}
}
