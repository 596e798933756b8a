package de.zaltetec.judo.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mustafaferhan.debuglog.DebugLog;

import de.zaltetec.judo.R;
import de.zaltetec.judo.data.DataManager;

import java.util.ArrayList;

/**
 * Drawer menu adapter and view container. Initializes the drawer menu items and their views.
 */
public class DrawerMenuAdapter extends ArrayAdapter<DrawerMenuItem> implements ListAdapter
{
	private ArrayList<DrawerMenuItem> items;
	private Context context;
	
	/**
	 * Constructor for the view, sets some layout, loads image ressources
	 * @param c Context for the view
	 */
	public DrawerMenuAdapter(Context c)
	{
		// The superclass list stays empty. getCount and getView are served from the local items
		// list instead.
		super(c, R.layout.item_menu_drawer);
		context = c;
		
		// The order of these entries fixes the positions (0 to 10) that
		// MenuActivity.onMenuDrawerListItemClicked switches on. Adding, removing or reordering an
		// entry must be mirrored in that switch.
		items = new ArrayList<DrawerMenuItem>();
		items.add(new DrawerMenuItem(R.drawable.ic_menu_product, DataManager.getInstance().getTranslationValue("menu_product")));
		items.add(new DrawerMenuItem(R.drawable.ic_menu_favourites, DataManager.getInstance().getTranslationValue("menu_favorite")));
		items.add(new DrawerMenuItem(R.drawable.ic_menu_planning, DataManager.getInstance().getTranslationValue("menu_planning")));
		items.add(new DrawerMenuItem(R.drawable.ic_menu_topic, DataManager.getInstance().getTranslationValue("menu_topic")));
		items.add(new DrawerMenuItem(R.drawable.ic_menu_multimedia, DataManager.getInstance().getTranslationValue("menu_videochannel")));
		items.add(new DrawerMenuItem(R.drawable.ic_menu_press, DataManager.getInstance().getTranslationValue("menu_press_release")));
		items.add(new DrawerMenuItem(R.drawable.ic_menu_tradefair, DataManager.getInstance().getTranslationValue("menu_tradefair")));
		items.add(new DrawerMenuItem(R.drawable.ic_menu_contact, DataManager.getInstance().getTranslationValue("menu_contact")));
		items.add(new DrawerMenuItem(R.drawable.ic_menu_qrreader, DataManager.getInstance().getTranslationValue("menu_qrreader")));
		items.add(new DrawerMenuItem(R.drawable.ic_menu_settings, DataManager.getInstance().getTranslationValue("menu_settings")));
		items.add(new DrawerMenuItem(R.drawable.ic_menu_legal, DataManager.getInstance().getTranslationValue("menu_imprint")));
		
		// only show debug-view on debug build
	    if (DebugLog.isDebuggable()) {
	    	// Appended last, so the debug entry takes position 11, and only when
	    	// DebugLog.isDebuggable() is true. Otherwise the list holds 11 entries.
	    	items.add(new DrawerMenuItem(R.drawable.ic_launcher, "Debug"));
	    }
	    
	}
	
	/**
	 * Returns the number of drawer menu items.
	 */
    @Override
    public int getCount() {
    	return items.size();
    }
	
    /**
     * Implements the final view when this adapter is used, just inflates and sets the two 
     * already initialized items.
     */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Inflates only when the ListView has no row to recycle. Icon and label are set on every
		// call, so a recycled row never keeps the previous item's values.
		if(convertView == null)
		{
			//Use LayoutInflater to add our xml layout to the convertview
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_menu_drawer, null);
		}
		
		ImageView iconView = (ImageView)convertView.findViewById(R.id.menu_drawer_icon);
		iconView.setImageResource(items.get(position).getIconRessource());
		
		TextView textView = (TextView)convertView.findViewById(R.id.menu_drawer_label);
		textView.setText(items.get(position).getLabel());
		
		return convertView;

	}

}
