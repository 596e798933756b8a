/*
 * Builds one menu pager item per press release from DataManager and opens the detail fragment for
 * the tapped item. loadPagerItems keeps the loaded list in pressReleases, so a click position
 * indexes the same list the items were built from. onPagerItemClicked hands that release to a new
 * PressReleaseDetailFragment and replaces the content frame with it.
 */
package de.zaltetec.judo.current;

import de.zaltetec.judo.R;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.menu.MenuPagerFragment;
import de.zaltetec.judo.menu.MenuPagerItem;
import de.zaltetec.judo.models.PressRelease;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment containing the menu of all current press releases
 */
public class PressReleaseMenuFragment extends MenuPagerFragment {

    /**
     * Filled by loadPagerItems; every release yields exactly one item, so item n is
     * pressReleases.get(n).
     */
    private List<PressRelease> pressReleases;


    public PressReleaseMenuFragment(){

    }


    @Override
    protected List<MenuPagerItem> loadPagerItems() {
        // Load relevant release
        pressReleases = DataManager.getInstance().getPressReleases();
        // Pager items
        List<MenuPagerItem> result = new ArrayList<MenuPagerItem>(pressReleases.size());
        for(PressRelease pressRelease : pressReleases){
            MenuPagerItem item = new MenuPagerItem();
            //Title of press release
            item.setTitle(pressRelease.getTitle());
            // Date of publication
            item.setSubtitle(pressRelease.getFormattedPublishDateString());
            // Without a thumbnail the item gets no icon URL.
            if(pressRelease.getThumbImage() != null){
                item.setIconUrl(pressRelease.getThumbImage().getThumbImage());
            }
            result.add(item);
        }
        return  result;
    }

    @Override
    protected void onPagerItemClicked(int position) {
        // Start detail view fragment
        PressReleaseDetailFragment fragment = new PressReleaseDetailFragment();
        // fill with content for particular pressRelease
        fragment.setPressRelease(pressReleases.get(position));
        // Adding the transaction to the back stack lets the back key return from the detail view
        // to this menu.
        getFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack("pressRelease-detail")
                .commit();
    }

    @Override
    protected boolean onPagerItemLongClicked(int position) {
        return false;
    }
}
