/*
 * Builds pager items only for tradefairs whose end date lies after the current time, and opens the
 * detail fragment for the tapped one. Kept tradefairs are collected in tradefairs in the same
 * order as the items, so a click position indexes the right tradefair. onResume sets the tradefair
 * item layout before the base class resumes.
 */
package de.zaltetec.judo.current;

import de.zaltetec.judo.R;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.menu.MenuPagerFragment;
import de.zaltetec.judo.menu.MenuPagerItem;
import de.zaltetec.judo.models.Tradefair;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fragment containing the menu of all tradefairs
 */
public class TradefairMenuFragment extends MenuPagerFragment {


    // Tradefairs shown in the menu, in the order of the pager items
    private List<Tradefair> tradefairs;

    public TradefairMenuFragment(){

    }


    @Override
    protected List<MenuPagerItem> loadPagerItems() {
        // load tradefairs
        List<Tradefair> allTradefairs = DataManager.getInstance().getTradefairs();
        // Sized for all tradefairs though filtering may keep fewer; this is capacity only, not a
        // size.
        tradefairs = new ArrayList<Tradefair>(allTradefairs.size());

        List<MenuPagerItem> result = new ArrayList<MenuPagerItem>(allTradefairs.size());
        for(Tradefair tradefair : allTradefairs){
            // A fair ending now or earlier is skipped; one that ended yesterday gets neither an
            // item nor an entry in tradefairs.
            if(tradefair.getEndDate().after(new Date())) {
                MenuPagerItem item = new MenuPagerItem();
                // Set title
                item.setTitle(tradefair.getTitle() + "\n\n" + tradefair.getLocation());
                // Set dates
                item.setSubtitle(tradefair.getFormattedStartDatetime() + " - " + tradefair.getFormattedEndDatetime());
                // Set image
                if(tradefair.getThumbImage() != null){
                    item.setIconUrl(tradefair.getThumbImage().getThumbImage());
                }

                // Added together with its item, so index n in both lists refers to the same
                // tradefair.
                tradefairs.add(tradefair);
                result.add(item);
            }
        }
        return result;
    }

    @Override
    protected void onPagerItemClicked(int position) {
        TradefairDetailFragment fragment = new TradefairDetailFragment();
        fragment.setTradefair(tradefairs.get(position));
        getFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack("tradefair-detail")
                .commit();
    }

    @Override
    protected boolean onPagerItemLongClicked(int position) {
        return false;
    }

    @Override
    public void onResume(){
        // Set before super.onResume, so the layout is already in place when the base class's
        // onResume runs.
        this.setPagerItemRessource(R.layout.item_menu_tradefair);
        super.onResume();
    }

}
