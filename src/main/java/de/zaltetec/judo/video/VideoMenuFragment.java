/*
 * Fills a menu pager with one item per video from DataManager. Each item shows the video title
 * and, when the video has a thumb image, that image's thumb URL as its icon. A click opens
 * VideoDetailFragment for the video at that position.
 */
package de.zaltetec.judo.video;

import de.zaltetec.judo.R;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.menu.MenuPagerFragment;
import de.zaltetec.judo.menu.MenuPagerItem;
import de.zaltetec.judo.models.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to generate a MenuPagerFragment with all Videos
 * 
 */
public class VideoMenuFragment extends MenuPagerFragment {
	private List<Video> videos;
	
	@Override
	protected List<MenuPagerItem> loadPagerItems() {
		// Kept so onPagerItemClicked can map a position back to its video; positions match because
		// items are added in list order.
		videos = DataManager.getInstance().getVideos();
		List<MenuPagerItem> result = new ArrayList<MenuPagerItem>();
		
		for (Video video : videos) {
			MenuPagerItem item = new MenuPagerItem();
			item.setTitle(video.getTitle());
			if (video.getThumbImage()  != null)
				item.setIconUrl(video.getThumbImage().getThumbImage());
			result.add(item);
		}
		
		return result;
	}

	@Override
	protected void onPagerItemClicked(int position) {
		VideoDetailFragment videoFragment = new VideoDetailFragment();
		videoFragment.setVideo(videos.get(position));
		// Replaces content_frame under the back stack name video-detail, so Back returns to the
		// pager.
		getFragmentManager().beginTransaction().replace(R.id.content_frame, videoFragment).addToBackStack("video-detail").commit();
	}

	@Override
	protected boolean onPagerItemLongClicked(int position) {
		return false;
	}

}
