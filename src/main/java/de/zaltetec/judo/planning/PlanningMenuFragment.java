/*
 * Supplies the planning menu with a single pager item whose labels come from the translation
 * table, and opens the dosing pump start screen when that item is tapped.
 */
package de.zaltetec.judo.planning;

import de.zaltetec.judo.R;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.menu.MenuPagerFragment;
import de.zaltetec.judo.menu.MenuPagerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu fragment for planing view
 * 
 */
public class PlanningMenuFragment extends MenuPagerFragment {

	@Override
	public void onResume() {
		setPagerItemRessource(R.layout.item_menu_planning);
		super.onResume();
	}

	@Override
	protected List<MenuPagerItem> loadPagerItems() {

		// create all pager items as a List
		List<MenuPagerItem> result = new ArrayList<MenuPagerItem>();

		MenuPagerItem planningChoosing = new MenuPagerItem();
		planningChoosing.setIcon(R.drawable.ic_menu_planing_choosing);
		planningChoosing.setTitle(DataManager.getInstance().getTranslationValue("planning_pump_title"));
		planningChoosing.setSubtitle(DataManager.getInstance().getTranslationValue("planning_pump_subtitle"));
		// Position 0 is the only entry, and onPagerItemClicked relies on that index.
		result.add(0, planningChoosing);

		return result;
	}

	@Override
	protected boolean onPagerItemLongClicked(int position) {
		return false;
	}

	@Override
	protected void onPagerItemClicked(int position) {

		if (position == 0) {
			// Replaces the main content and adds the step to the back stack, so Back returns to
			// this menu.
			this.getFragmentManager()
					.beginTransaction()
					.replace(R.id.content_frame, new PlanningPumpStartFragment())
					.addToBackStack("planning-pumo-start").commit();
		}

	}

}
