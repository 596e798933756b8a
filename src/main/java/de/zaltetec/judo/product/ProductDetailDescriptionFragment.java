package de.zaltetec.judo.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows one text section of a product (description or shipment), which may contain HTML.
 * setDescription must be called before the fragment is shown.
 */
public class ProductDetailDescriptionFragment extends Fragment {

	private String description;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView text = new TextView(getActivity());
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		text.setPadding(padding, padding, padding, padding);
		text.setText(description == null ? "" : Html.fromHtml(description));
		ScrollView scrollView = new ScrollView(getActivity());
		scrollView.addView(text);
		return scrollView;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
