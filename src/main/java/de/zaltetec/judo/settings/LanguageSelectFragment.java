/*
 * Builds a dialog with two NumberPicker wheels for choosing a locale other than the current one.
 * The country wheel lists each distinct country once, and turning it refills the language wheel
 * with that country's languages. The listeners keep currentCountry and currentLanguage in step
 * with the wheels, and getSelectedLocale maps that pair back to a Locale. On OK the locale is
 * applied at once, or, if it has a non-empty PIN, only after showPinDialog accepts that PIN.
 * Either way chooseCurrentLocale stores the result and reports it to the listener, which must be
 * set before the dialog is used.
 */
package de.zaltetec.judo.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import de.zaltetec.judo.R;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.models.Locale;

import java.util.ArrayList;
import java.util.List;

/**
 * DialogFragment, displaying a dialog to select the displayed language.
 */
public class LanguageSelectFragment extends DialogFragment
{
    /**
     * Wheel of languages for the chosen country; its displayed array is replaced on every country
     * change.
     */
    private NumberPicker                  language;
    private NumberPicker                  countries;

    /**
     * Distinct countries of the offered locales in first-seen order; an index on the country wheel
     * is an index into this list.
     */
    private ArrayList< String >           countryList;

    /**
     * Language and country currently shown on the wheels, read by getSelectedLocale to find the
     * chosen locale.
     */
    protected String                      currentLanguage;
    protected String                      currentCountry;

    /**
     * Offered locales, i.e. the available ones minus the current one, filled in onCreateDialog.
     */
    private List< Locale >                locales;
    /**
     * Receives the outcome; chooseCurrentLocale calls it without a null check, so it has to be set
     * before any button is pressed.
     */
    private OnLanguageChosenListener languageChosenListener;

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState )
    {
        AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate( R.layout.fragment_language_select, null );

        this.language = ( NumberPicker )view.findViewById( R.id.language_select_language );
        this.countries = ( NumberPicker )view.findViewById( R.id.language_select_country );

        // Blocking descendant focus keeps the wheels' inner text fields from taking focus, so
        // values can only be scrolled, not typed.
        this.countries.setDescendantFocusability( ViewGroup.FOCUS_BLOCK_DESCENDANTS );
        this.language.setDescendantFocusability( ViewGroup.FOCUS_BLOCK_DESCENDANTS );

        this.countryList = new ArrayList<>();
        this.locales = DataManager.getInstance().getAvailableLocales();
        
        // don't offer the current locale for selection
        this.locales.remove( DataManager.getInstance().getCurrentLocale() );

        // Each country is collected once, so locales sharing a country add nothing after the
        // first; e.g. three locales in two countries give a two-entry list.
        for ( Locale locale : this.locales )
        {
            if ( !this.countryList.contains( locale.getCountry() ) )
            {
                this.countryList.add( locale.getCountry() );
            }
        }

        this.countries.setMinValue( 0 );
        // Range 0..size-1 matches the displayed array one to one.
        this.countries.setMaxValue( this.countryList.size() - 1 );
        this.countries.setDisplayedValues( this.countryList.toArray( new String[] {} ) );

        this.countries.setOnValueChangedListener( new NumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange( NumberPicker picker, int oldVal, int newVal )
            {
                // The displayed value at newVal is the same entry as countryList.get(newVal).
                currentCountry = picker.getDisplayedValues()[newVal];

                ArrayList< String > languageList = new ArrayList<>();

                // Every country in countryList came from at least one locale, so languageList
                // always gets at least one entry, which the get(0) below relies on.
                for ( Locale locale : locales )
                {
                    if ( locale.getCountry().equals( countryList.get( newVal ) ) )
                    {
                        languageList.add( locale.getLanguage() );
                    }
                }

                String[] languageArray = languageList.toArray( new String[] {} );
                
                int maxNew = languageArray.length -1;
                // The picker indexes its displayed array by value, so the array must cover the
                // range at every step: when growing, the longer array is set before the max is
                // raised; when shrinking, the max is lowered first. E.g. going from a country with
                // three languages (max 2) to one with a single language (maxNew 0) takes the else
                // branch, so max drops to 0 before the one-entry array is set.
                if ( maxNew > language.getMaxValue() )
                {
                	language.setDisplayedValues( languageArray );
                	language.setMaxValue( maxNew );
                }
                else
                {
                	language.setMaxValue( maxNew );
                	language.setDisplayedValues( languageArray );
                }

                // Resets to the first language so the wheel and currentLanguage agree.
                language.setMinValue( 0 );
                language.setValue( 0 );

                currentLanguage = languageList.get( 0 );
            }
        } );

       this.language.setOnValueChangedListener( new NumberPicker.OnValueChangeListener()
       {
           @Override
           public void onValueChange( NumberPicker picker, int oldVal, int newVal )
           {
               currentLanguage = picker.getDisplayedValues()[newVal];
           }
       } );

        this.language.setMinValue( 0 );
        
        // Until a country is scrolled, the language picker shows one entry: the language of the
        // first offered locale, which is also the first country's. This does not fire the language
        // listener.
        String[] displayedValues = new String[] {this.locales.get( 0 ).getLanguage()}; 
        
        int maxNew = displayedValues.length - 1;
        // Same ordering rule as in the country listener; here the array has one entry, so maxNew
        // is 0.
        if ( maxNew > language.getMaxValue() )
        {
        	language.setDisplayedValues( displayedValues );
        	language.setMaxValue( maxNew );
        }
        else
        {
        	language.setMaxValue( maxNew );
        	language.setDisplayedValues( displayedValues );
        }

        // The OK button closes this dialog and then either hands over to the PIN dialog or applies
        // the locale directly.
        builder.setView( view ).setNeutralButton( android.R.string.ok, new DialogInterface.OnClickListener()
        {
            public void onClick( DialogInterface dialog, int id )
            {
                dialog.dismiss();

                // The PIN step is needed only when the selected locale's PIN is non-null and
                // non-empty; getSelectedLocale runs for both checks and gives the same locale each
                // time.
                if ( getSelectedLocale().getPin() != null && getSelectedLocale().getPin().length() > 0 )
                {
                    showPinDialog();
                }
                else
                {
                    chooseCurrentLocale( true );
                }
            }
        } );

        // Matches the pickers' starting values of 0.
        currentCountry = this.countryList.get( 0 );
        currentLanguage = this.locales.get( 0 ).getLanguage();

        return builder.create();
    }

    /**
     * getDialog is null when the fragment is not shown as a dialog, hence the check. After
     * super.onStart the window is stretched to full width with a transparent background.
     */
    @Override
    public void onStart ()
    {
        super.onStart();

        Dialog dialog = getDialog();
        if ( dialog != null )
        {
            dialog.getWindow().setLayout( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
            dialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        }
    }

    /**
     * Shows a PIN prompt. Without a current locale it uses the English constants below and the
     * platform OK and Cancel labels; otherwise every text comes from a translation key. Cancel
     * reports false, and only a PIN equal to the selected locale's reports true.
     */
    protected void showPinDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );

        View view = getActivity().getLayoutInflater().inflate( R.layout.dialog_language_pin, null );

		TextView text = ( TextView )view.findViewById( R.id.dialog_language_pin_text );
        final EditText pin = ( EditText )view.findViewById( R.id.dialog_language_pin_pin );

        final boolean noLocaleChosen = DataManager.getInstance().getCurrentLocale() == null;
        
        if ( noLocaleChosen )
        {
            text.setText( PIN_MESSAGE );
        }
        else
        {
            text.setText( DataManager.getInstance().getTranslationValue( "settings_language_dialog_pin" ) );
        }

        // The positive button gets no listener here; the checking one is attached after show().
        builder.setPositiveButton( noLocaleChosen ? getString( android.R.string.ok )
                                           : DataManager.getInstance().getTranslationValue( "settings_language_dialog_pin_ok" ), null );

        builder.setNegativeButton( noLocaleChosen ? getString( android.R.string.cancel )
                                : DataManager.getInstance().getTranslationValue( "settings_language_dialog_pin_cancel" ),
                                   new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int which )
            {
                dialog.dismiss();

                chooseCurrentLocale( false );
            }
        } );

        builder.setView( view );

        final AlertDialog dialog = builder.create();
        
        dialog.show();
        // Not cancelable and not closed by outside touches, so every close goes through one of the
        // two button handlers.
        dialog.setCancelable( false );
        dialog.setCanceledOnTouchOutside( false );

        // replace the positive button's listener after show() so the dialog stays open on a wrong PIN
        Button positiveButton = dialog.getButton( Dialog.BUTTON_POSITIVE );
        positiveButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // The typed text must equal the PIN exactly, with no trimming. On a mismatch the
                // dialog stays open and shows a toast, so the user can retry.
                if ( pin.getText().toString().equals( getSelectedLocale().getPin() ) )
                {
                    dialog.dismiss();

                    chooseCurrentLocale( true );
                }
                else
                {
                	Toast.makeText( dialog.getContext(), noLocaleChosen ? WRONG_PIN : DataManager.getInstance().getTranslationValue( "settings_language_dialog_pin_error" ), Toast.LENGTH_LONG ).show();
                }
            }
        } );
    }

    /**
     * On success the selected locale is stored as current and DataManager's last-modified value is
     * reset; on failure nothing is stored. The listener is told the result either way.
     */
    protected void chooseCurrentLocale( boolean success )
    {
        if ( success )
        {
            DataManager.getInstance().setCurrentLocale( getSelectedLocale() );
            DataManager.getInstance().resetLastModified();
        }
        
        this.languageChosenListener.onLanguageChosen( success );
    }

    /**
     * Falls back to the first offered locale and keeps the last locale matching both
     * currentCountry and currentLanguage. E.g. with locales (DE, de), (CH, de) and (CH, fr),
     * country CH with language fr gives (CH, fr), while a pair with no match gives (DE, de).
     */
    protected Locale getSelectedLocale()
    {
        Locale selectedLocale = this.locales.get( 0 );
        
        for ( Locale locale : this.locales )
        {
            // currentLanguage starts as the language shown first; a null one would match any
            // language of the country.
            if ( locale.getCountry().equals( this.currentCountry ) && ( locale.getLanguage().equals( this.currentLanguage ) || this.currentLanguage == null ) )
            {
                selectedLocale = locale;
            }
        }
        
        return selectedLocale;
    }
    
    /**
     * @param languageChosenListener the languageChosenListener to set
     */
    public void setLanguageChosenListener( OnLanguageChosenListener languageChosenListener )
    {
        this.languageChosenListener = languageChosenListener;
    }

    /**
     * Callback for the dialog's outcome: true after a locale was stored, false after the PIN
     * dialog was cancelled.
     */
    public interface OnLanguageChosenListener
    {
        /**
         * @param chosen whether a language is chosen
         */
        public void onLanguageChosen( boolean chosen );
    }

    /**
     * Prompt text for the PIN dialog when no current locale exists; in that case no translation
     * lookup is used.
     */
    public static final String PIN_MESSAGE = "To choose to this Language, you have to type a PIN to verify.";
    
    /**
     * Toast text for a wrong PIN in that same no-locale case.
     */
    public static final String WRONG_PIN = "The PIN you entered is invalid";
}
