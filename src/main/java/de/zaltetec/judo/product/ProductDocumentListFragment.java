/*
 * Lists the document attachments of one section by title and opens the chosen one's content in the
 * PDF viewer activity under the "pdf" extra. setItems must be called before onResume. With a
 * single document the list is skipped: the fragment pops itself off the back stack and opens that
 * document at once.
 */
package de.zaltetec.judo.product;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.zaltetec.pdf.OpenPDFAsync;

import de.zaltetec.judo.R;
import de.zaltetec.judo.models.Attachment;

import java.util.ArrayList;
import java.util.List;

public class ProductDocumentListFragment extends ListFragment implements
        AdapterView.OnItemClickListener {

    private List<Attachment> documents;

    public void setItems(final List<Attachment> documents) {
        this.documents = documents;
    }

    @Override
    public void onResume() {

        super.onResume();

        initListContent();
    }

    private void initListContent() {

        // More than one document gives a list, and a list of exactly one falls to the else branch.
        // ProductDetailFragment only opens this screen for non-empty lists, so get(0) there has an
        // element.
        if (documents.size() > 1) {
            final List<String> documentTitles = new ArrayList<String>(documents.size());

            for (final Attachment document : documents) {
                documentTitles.add(document.getTitle());
            }

            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.item_list_simple, documentTitles);

            setListAdapter(adapter);

            // set onClickListener
            getListView().setOnItemClickListener(this);
        } else {
            // pop back stack to avoid this fragment when reading the pdf
            getFragmentManager().popBackStack();
            openPdf(documents.get(0).getContent());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        openPdf(documents.get(pos).getContent());
    }

    private void openPdf(final String url) {
        final Intent webIntent = new Intent(getActivity(), OpenPDFAsync.class);
        webIntent.putExtra("pdf", url);
        startActivity(webIntent);
    }
}
