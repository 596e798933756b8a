/*
 * Shows a two-entry QR menu: position 0 launches QRReaderScanActivity for a result, and position 1
 * opens the list of stored codes. When a scan returns RESULT_OK, the type and content extras
 * become a new unsaved QRCode stamped with the current time. That code goes to a new
 * QRReaderListFragment through setQRCode, which then shows it alone with its save action. Both
 * navigations replace content_frame and add a back-stack entry.
 */
package de.zaltetec.judo.qrreader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import de.zaltetec.judo.R;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.menu.MenuPagerFragment;
import de.zaltetec.judo.menu.MenuPagerItem;
import de.zaltetec.judo.models.QRCode;

import java.util.ArrayList;
import java.util.List;

public class QRReaderMenuFragment extends MenuPagerFragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent container, so the layout is not attached here.
        View view = inflater.inflate(R.layout.fragment_pager, null);

        // Binds this fragment's injected view fields to the inflated layout.
        ButterKnife.inject(this, view);

        return view;
    }

    @Override
    protected List<MenuPagerItem> loadPagerItems() {
        List<MenuPagerItem> items = new ArrayList<>();
        MenuPagerItem qrReaderScan = new MenuPagerItem();
        qrReaderScan.setTitle(DataManager.getInstance().getTranslationValue("qrreader_menu_scan"));
        qrReaderScan.setIcon(R.drawable.ic_menu_qrreader_scan);

        MenuPagerItem qrReaderList = new MenuPagerItem();
        qrReaderList.setTitle(DataManager.getInstance().getTranslationValue("qrreader_menu_archiv"));
        qrReaderList.setIcon(R.drawable.ic_menu_qrreader_list);

        // The order is significant: index 0 is scan and index 1 is the list, matching
        // onPagerItemClicked.
        items.add(qrReaderScan);
        items.add(qrReaderList);

        return items;
    }

    @Override
    protected void onPagerItemClicked(int position) {
        if(position == 0){
            Intent intent = new Intent(getActivity(), QRReaderScanActivity.class);
            startActivityForResult(intent, QRReaderScanActivity.REQUEST_CODE_SCAN);
        }else if(position == 1){
            getFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, new QRReaderListFragment())
                    .addToBackStack("qrreader-list")
                    .commit();
        }
    }

    @Override
    protected boolean onPagerItemLongClicked(int position) {
        // Long clicks are consumed without any action.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled scans go only to super.
        if (requestCode == QRReaderScanActivity.REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            handleQRReaderResult(
                    data.getStringExtra(QRReaderResultActivity.EXTRA_BARCODE_TYPE),
                    data.getStringExtra(QRReaderResultActivity.EXTRA_BARCODE_RESULT)
            );
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleQRReaderResult(String type, String result){
        // Not saved here; it is stored only if the user picks save in the list fragment.
        QRCode tempCode = new QRCode();
        tempCode.setType(type);
        tempCode.setContent(result);
        // Milliseconds since the epoch, later shown through getFormattedTimeString.
        tempCode.setTimestamp(System.currentTimeMillis());

        QRReaderListFragment qrReaderListFragment = new QRReaderListFragment();
        qrReaderListFragment.setQRCode(tempCode);

        getFragmentManager().beginTransaction()
                .replace(R.id.content_frame, qrReaderListFragment)
                .addToBackStack("qr-list-detaiL")
                .commit();
    }
}
