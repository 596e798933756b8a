/*
 * Holds one drawer entry as a mutable pair of drawable resource id and label, which
 * DrawerMenuAdapter reads to fill each row's icon and text.
 */
package de.zaltetec.judo.menu;

/**
 * Bean for a single drawer menu item (label + icon)
 */
public class DrawerMenuItem
{
	private int iconRessource;
	private String label;
	
	public DrawerMenuItem(int iconRessource, String label)
	{
		this.iconRessource = iconRessource;
		this.label = label;
	}
	
	public int getIconRessource()
	{
		return iconRessource;
	}
	public void setIconRessource( int iconRessource )
	{
		this.iconRessource = iconRessource;
	}
	public String getLabel()
	{
		return label;
	}
	public void setLabel( String label )
	{
		this.label = label;
	}

}
