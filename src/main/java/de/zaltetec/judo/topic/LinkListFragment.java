package de.zaltetec.judo.topic;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AdapterView;

import com.zaltetec.pdf.OpenPDFAsync;
import com.mustafaferhan.debuglog.DebugLog;

import de.zaltetec.judo.R;
import de.zaltetec.judo.models.Attachment;

import java.util.List;

/**
 * Fragment to display a list of links
 * 
 */
public class LinkListFragment extends ListFragment {
	private List<Attachment> links;
	/**
	 * Must be called before the fragment resumes, because the adapter and the click handler both
	 * read this list.
	 */
	public void setLinks(List<Attachment> links) {
		this.links = links;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapter is rebuilt from the current links list every time the fragment resumes.
		initListContent();
	}

	/**
	 * Generates the link list which is presented by a custom adapter
	 */
	private void initListContent() {
		setListAdapter(new LinkListAdapter(getActivity(), R.layout.item_list_simple, links));

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				Attachment link = links.get(pos);
				// Only a content type of exactly "pdf" opens in the in-app PDF activity. Every
				// other type goes to an external view intent.
				if (link.getContentType().equals("pdf")) {
					openPdf(link.getContent());
				} else {
					openLink(link.getContent());
				}
			}
		});
	}
	
	/**
	 * Opens a link (by any app that want to handle the intent)
	 * @param url
	 * 			-	the url to the Ressource
	 */
	private void openLink(String url) {
		// Errors, such as no installed app handling the URL, are only logged, so the click then
		// does nothing.
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		} catch (Exception e) {
			DebugLog.e("Could not open Link: ", e);
		}
	}
	
	/**
	 * Tries to open the pdf with this app
	 * @param url
	 * 			-	the url to the ressource
	 */
	private void openPdf(String url) {
		try {
			Intent pdfIntent = new Intent(getActivity(), OpenPDFAsync.class);
			pdfIntent.putExtra("pdf", url);
			startActivity(pdfIntent);
			
		} catch (Exception e) {
			DebugLog.e("Could not open PDF: ", e);
		}
	}
}
