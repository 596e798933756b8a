/*
 * Shows QR codes as pager items: either every code returned by DataManager, or a single scanned
 * code handed in through setQRCode before the fragment is shown. mCodes keeps the codes in the
 * same order as the pager items, so click positions index straight into it. A click opens
 * QRReaderResultActivity with the code's type and content. A long click asks whether to delete the
 * code and then swaps in a fresh instance to rebuild the list. For a scanned code, the action bar
 * offers a save item that stores the code and dims the item.
 */
package de.zaltetec.judo.qrreader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import de.zaltetec.judo.R;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.menu.MenuPagerFragment;
import de.zaltetec.judo.menu.MenuPagerItem;
import de.zaltetec.judo.models.QRCode;

import java.util.ArrayList;
import java.util.List;

public class QRReaderListFragment extends MenuPagerFragment{
    //ScanResult Test
    private QRCode scannedCode;

    //For delete Dialog
    private List<QRCode> mCodes;


    @Override
    protected List<MenuPagerItem> loadPagerItems() {
        // Stays null when getQRCodes returns null, so the caller receives null instead of an empty
        // list.
        List<MenuPagerItem> items = null;
        //we known if we came from the QRReader or from the list
        if(scannedCode == null) {
            mCodes = DataManager.getInstance().getQRCodes();
        }else{
            // A one-element list, so position 0 of the pager maps to the scanned code.
            mCodes = new ArrayList<>();
            mCodes.add(scannedCode);
        }
        if(mCodes != null){
            items = new ArrayList<>();
            for(QRCode code : mCodes){
                MenuPagerItem item = new MenuPagerItem();
                item.setIconUrl(code.getImageUrl());
                item.setTitle(code.getContent());
                // Items are appended in mCodes order, which keeps pager positions and mCodes
                // indices equal for the click handlers.
                item.setSubtitle(code.getFormattedTimeString());

                items.add(item);
            }

        }
        return items;
    }


    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        //we have to set true because we want to act on the actionbar
        setHasOptionsMenu(true);
    }

    @Override
    protected void onPagerItemClicked(int position) {
        Intent i = new Intent(getActivity(), QRReaderResultActivity.class);

        // The position indexes mCodes as it was built by the last loadPagerItems call.
        i.putExtra(QRReaderResultActivity.EXTRA_BARCODE_TYPE, mCodes.get(position).getType());
        i.putExtra(QRReaderResultActivity.EXTRA_BARCODE_RESULT, mCodes.get(position).getContent());

        startActivity(i);
    }

    @Override
    protected boolean onPagerItemLongClicked(int position) {
        // Declared final so the anonymous dialog listener can capture it.
        final QRCode code = mCodes.get(position);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(DataManager.getInstance().getTranslationValue("qrreader_view_dialog_delete_text"));
        builder.setPositiveButton(DataManager.getInstance().getTranslationValue("qrreader_view_dialog_delete_yes"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        code.delete();

                        dialog.dismiss();

                        //To refresh the list
                        getFragmentManager().popBackStack();
                        // The replacement instance never gets setQRCode, so its scannedCode is
                        // null and it reloads the stored list from DataManager, even when the
                        // deletion started from the scanned-code view.
                        getFragmentManager().beginTransaction().
                                replace(R.id.content_frame, new QRReaderListFragment()).
                                addToBackStack("qr-list").
                                commit();
                    }
                });
        builder.setNegativeButton(DataManager.getInstance().getTranslationValue("qrreader_view_dialog_delete_no"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        // Returning true marks the long click as consumed.
        return true;
    }

    //ScanResults could be passed to this method
    public void setQRCode(QRCode code) {
        // Must be set before the fragment is added, since loadPagerItems and onCreateOptionsMenu
        // read scannedCode to choose between the single-code view and the stored list.
        scannedCode = code;
    }
    public  void onCreateOptionsMenu(Menu menu, MenuInflater mi){
        super.onCreateOptionsMenu(menu, mi);

        //we have to check what comes, the list or the detail from the activity
        if(scannedCode != null){
            // Only the scanned-code view inflates the menu that contains the save action.
            mi.inflate(R.menu.qrreaderlist, menu);
        }


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if(item.getItemId() == R.id.action_save){
            //Currently only save
            scannedCode.save();

            //disable the button and set him not activable because he is save.
            item.setEnabled(false);
            // mutate() lets the alpha change (100 of 255) dim only this item's icon and not other
            // users of the same drawable.
            item.getIcon().mutate().setAlpha(100);

        }

        // Falls through to super even after handling save, so the result is whatever the parent
        // class returns.
        return super.onOptionsItemSelected(item);
    }
}
