package de.zaltetec.judo.legalnotice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.product.ProductDetailDescriptionFragment;

/**
 * Shows the legal notice, a text of the translations that may contain HTML, in the view of a
 * product's text section.
 */
public class LegalNoticeStartFragment extends ProductDetailDescriptionFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setDescription(DataManager.getInstance().getTranslationValue("legal_notice_text").replace("\n", "<br />"));
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
