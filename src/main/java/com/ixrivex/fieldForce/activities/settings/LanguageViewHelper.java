/*
 * Builds the two language pickers used in settings: an inline spinner bound into a layout that is
 * already inflated, and a bottom sheet list. Both read the current language and the stored default
 * and alternative languages from AppPreferences as JSON, and keep only the ones that are set. A
 * choice is offered only when the current language parses and at least one option exists. Picking
 * a language other than the current one passes it to LanguageHelper.changeLang and then relaunches
 * SplashActivity in a fresh task, so every screen is rebuilt in the new language.
 */
package com.ixrivex.fieldForce.activities.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.SplashActivity;
import com.ixrivex.fieldForce.adapters.spinner.SP_LanguageAdapter;
import com.ixrivex.fieldForce.objects.AppLanguage;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.LanguageHelper;

import java.util.ArrayList;
import java.util.List;

public class LanguageViewHelper {

    /**
     * Fills the language row of inflatedLayout, which must contain linearLanguage, language_text
     * and lang_spinner, and decides whether the row is visible.
     */
    public static void initLanguage(Activity activity, View inflatedLayout) {

        AppLanguage lang = AppLanguage.fromJSON(
                AppPreferences.getInstance(activity).getLanguage());

        LinearLayout layoutLanguage = inflatedLayout.findViewById(R.id.linearLanguage);
        TextView langLabel = inflatedLayout.findViewById(R.id.language_text);

        langLabel.setTypeface(AppHelper.getTypefaceMedium(activity));

        String jsonDefaultLang = AppPreferences.getInstance(activity).getDefaultLanguage();
        String jsonAltLang = AppPreferences.getInstance(activity).getAltLanguage();

        // An empty stored string means that slot has no language, so it becomes null and is left
        // out of the list instead of being parsed.
        AppLanguage defaultLanguage = jsonDefaultLang.equals("") ? null : AppLanguage.fromJSON(jsonDefaultLang);
        AppLanguage altLanguage = jsonAltLang.equals("") ? null : AppLanguage.fromJSON(jsonAltLang);

        // The order is default first, then alternative, so with both set the default is position 0
        // and the alternative is position 1 in the spinner.
        ArrayList<AppLanguage> langList = new ArrayList<>();

        if(defaultLanguage != null){
            langList.add(defaultLanguage);
        }

        if(altLanguage != null){
            langList.add(altLanguage);
        }

        if (lang != null && langList.size()>0) {
            // With a single option there is nothing to switch to, so the row is hidden, but the
            // spinner is still bound below.
            if (langList.size() > 1)
                layoutLanguage.setVisibility(View.VISIBLE);
            else
                layoutLanguage.setVisibility(View.GONE);

            Spinner spinLang = inflatedLayout.findViewById(R.id.lang_spinner);
            SP_LanguageAdapter adp = new SP_LanguageAdapter(activity, langList);
            spinLang.setAdapter(adp);

            // Matches by abbreviation, ignoring case, so a stored "en" selects an "EN" entry; if
            // nothing matches, the spinner stays at position 0.
            for (int i = 0; i < langList.size(); i++) {
                if (langList.get(i).getAbbreviation().equalsIgnoreCase(lang.getAbbreviation())) {
                    spinLang.setSelection(i);
                    break;
                }
            }
            spinLang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    AppLanguage l = langList.get(pos);

                    // The spinner can report its initial selection to this listener, and this
                    // check stops that report from restarting the app; only a really different
                    // language triggers the switch.
                    if (!lang.getAbbreviation().equalsIgnoreCase(l.getAbbreviation())) {
                        LanguageHelper.changeLang(activity, l);
                        Intent i = new Intent(activity, SplashActivity.class);
                        i.putExtra("CHANGE_LANGUAGE", true);
                        // NEW_TASK together with CLEAR_TASK discards the current activity stack,
                        // so no screen survives that still shows the old language.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(i);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        else {
            //hide this view because there are no languages to choose from for now.
            layoutLanguage.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the same choices as a bottom sheet list; when the current language is missing or no
     * language is configured, nothing is shown at all.
     */
    public static void showLanguageBottomSheetDialog(Activity activity) {

        AppLanguage lang = AppLanguage.fromJSON(
                AppPreferences.getInstance(activity).getLanguage());

        String jsonDefaultLang = AppPreferences.getInstance(activity).getDefaultLanguage();
        String jsonAltLang = AppPreferences.getInstance(activity).getAltLanguage();

        AppLanguage defaultLanguage = jsonDefaultLang.equals("") ? null : AppLanguage.fromJSON(jsonDefaultLang);
        AppLanguage altLanguage = jsonAltLang.equals("") ? null : AppLanguage.fromJSON(jsonAltLang);

        ArrayList<AppLanguage> langList = new ArrayList<>();

        if(defaultLanguage != null){
            langList.add(defaultLanguage);
        }

        if(altLanguage != null){
            langList.add(altLanguage);
        }

        if (lang != null && langList.size()>0) {
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity, R.style.AppBottomSheetDialogTheme);
            // It is inflated with no parent because the dialog's setContentView attaches it.
            View view = activity.getLayoutInflater().inflate(R.layout.bottom_sheet_layout, null);
            bottomSheetDialog.setContentView(view);
            ((TextView) view.findViewById(R.id.lblTitlePopup)).setTypeface(AppHelper.getTypefaceMedium(activity));
            ((TextView) view.findViewById(R.id.lblTitlePopup)).setText(activity.getResources().getString(R.string.ChangeLanguage));
            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            LanguageItemAdapter adapter = new LanguageItemAdapter(activity, lang, langList);
            recyclerView.setAdapter(adapter);
            bottomSheetDialog.show();
        }
    }

    /**
     * Lists languages by name and highlights the current one; tapping another row switches the app
     * language.
     */
    private static class LanguageItemAdapter extends RecyclerView.Adapter<LanguageItemAdapter.ViewHolder> {
        private final Activity activity;
        private final List<AppLanguage> itemList;
        /**
         * -1 means no row matches the current language, so every row is drawn unselected.
         */
        private int selectedItem = -1;

        public LanguageItemAdapter(Activity activity, AppLanguage currentLanguage, List<AppLanguage> itemList) {
            this.activity = activity;
            this.itemList = itemList;

            for (int i = 0; i < itemList.size(); i++) {

                // Rows are matched by id here, while the inline spinner matches by abbreviation.
                if (itemList.get(i).getId().equals(currentLanguage.getId())) {
                    selectedItem = i;
                    break;
                }
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_sheet_item_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.itemView.setSelected(selectedItem == position);
            holder.textView.setText(itemList.get(position).getName());

            // The selected row is drawn bold, in the accent colour, at 18sp, and the others are
            // medium, in the primary colour, at 15sp; both branches set all three so a recycled
            // view never keeps the old style.
            if (selectedItem == position) {
                holder.textView.setTypeface(AppHelper.getTypefaceBold(activity));
                holder.textView.setTextColor(activity.getResources().getColor(R.color.colorAccent));
                holder.textView.setTextSize(18);
            } else {
                holder.textView.setTypeface(AppHelper.getTypefaceMedium(activity));
                holder.textView.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                holder.textView.setTextSize(15);
            }
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public ViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.textView);
                itemView.setOnClickListener(view -> {

                    int previousItem = selectedItem;
                    // The position is read at click time rather than captured at bind time, so it
                    // follows the row after any change to the list.
                    selectedItem = getBindingAdapterPosition();

                    // Tapping the row that is already selected does nothing; for any other row no
                    // redraw is needed because the relaunch replaces this screen.
                    if (previousItem != selectedItem) {
                        LanguageHelper.changeLang(activity, itemList.get(selectedItem));
                        Intent i = new Intent(activity, SplashActivity.class);
                        i.putExtra("CHANGE_LANGUAGE", true);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(i);
                    }
                });
            }
        }
    }
}
