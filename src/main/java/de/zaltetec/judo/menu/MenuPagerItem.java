package de.zaltetec.judo.menu;

import lombok.Getter;
import lombok.Setter;

/**
 * Bean for a single pager item: title, subtitle, an icon resource or an icon url, and a type the
 * pager fragment uses to tell its items apart.
 */
@Getter
@Setter
public class MenuPagerItem
{
	private String title;
	private String subtitle;
	private int icon;
	private String iconUrl;
	private int type;
}
