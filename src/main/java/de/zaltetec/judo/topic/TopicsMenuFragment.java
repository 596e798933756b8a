/*
 * Fills a menu pager with one item per topic from DataManager. Each item shows the topic title
 * and, when the topic has a thumb image, that image's thumb URL as its icon. A click opens
 * TopicDetailFragment for the topic at that position.
 */
package de.zaltetec.judo.topic;

import com.mustafaferhan.debuglog.DebugLog;

import de.zaltetec.judo.R;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.menu.MenuPagerFragment;
import de.zaltetec.judo.menu.MenuPagerItem;
import de.zaltetec.judo.models.Topic;

import java.util.ArrayList;
import java.util.List;

/**
 * Generates a View Pager with all Topics
 * 
 */
public class TopicsMenuFragment extends MenuPagerFragment {
	private List<Topic> topics;

	@Override
	protected List<MenuPagerItem> loadPagerItems() {
		// Kept so onPagerItemClicked can map a position back to its topic; positions match because
		// items are added in list order.
		topics = DataManager.getInstance().getTopics();
		// Sized to the topic count up front, since exactly one item is added per topic.
		List<MenuPagerItem> result = new ArrayList<MenuPagerItem>(
				topics.size());

		for (Topic topic : topics) {
			MenuPagerItem item = new MenuPagerItem();
			item.setTitle(topic.getTitle());
			DebugLog.e("Thumb: "+topic.getThumbImage()+" "+ (topic.getThumbImage() != null ? topic.getThumbImage().getThumbImage() : ""));
			if (topic.getThumbImage()  != null)
				item.setIconUrl(topic.getThumbImage().getThumbImage());

			result.add(item);
		}

		return result;
	}

	/**
	 * Shows the detailed Fragment of the Topic
	 */
	@Override
	protected void onPagerItemClicked(int position) {
		TopicDetailFragment detailFragment = new TopicDetailFragment();
		detailFragment.setTopic(topics.get(position));
		// The back stack name tpic-detail lets Back return to the pager.
		getFragmentManager().beginTransaction().replace(R.id.content_frame, detailFragment).addToBackStack("tpic-detail").commit();
	}

	@Override
	protected boolean onPagerItemLongClicked(int position) {
		// Not needed
		return false;
	}

	

}
