/*
 * Adapts a list of Attachment objects to list rows, showing each attachment's title in the
 * android.R.id.text1 TextView of the row layout passed to the constructor.
 */
package de.zaltetec.judo.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.zaltetec.judo.models.Attachment;

import java.util.List;

/**
 * 
 * ArrayAdapter to present a list of links
 *
 */
public class LinkListAdapter extends ArrayAdapter<Attachment> {
	private Context context;
	private List<Attachment> links;
	private int ressource;

	/**
	 * The same list goes to the superclass and is kept here; getCount, getItem and getView all
	 * read the kept list directly.
	 */
	public LinkListAdapter(Context context, int ressource,
			List<Attachment> links) {
		super(context, ressource, links);
		this.context = context;
		this.links = links;
		this.ressource = ressource;
	}

	@Override
	public int getCount() {
		return links.size();
	}

	@Override
	public Attachment getItem(int position) {
		return links.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Inflates a new row only when no recycled view is offered; a recycled row is reused
			// and only its text is replaced.
			view = LayoutInflater.from(context).inflate(ressource, null);
		}

		// The row layout must contain a TextView with id android.R.id.text1, since its text is set
		// without a null check.
		TextView tv = (TextView) view.findViewById(android.R.id.text1);
		tv.setText(links.get(position).getTitle());
		return view;
	}
}
