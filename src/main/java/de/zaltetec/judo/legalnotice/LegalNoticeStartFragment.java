package de.zaltetec.judo.legalnotice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import de.zaltetec.judo.data.DataManager;

/**
 * Shows the legal notice, a text of the translations that may contain HTML.
 */
public class LegalNoticeStartFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView text = new TextView(getActivity());
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		text.setPadding(padding, padding, padding, padding);
		text.setText(Html.fromHtml(DataManager.getInstance().getTranslationValue("legal_notice_text").replace("\n", "<br />")));
		ScrollView scrollView = new ScrollView(getActivity());
		scrollView.addView(text);
		return scrollView;
	}
}
