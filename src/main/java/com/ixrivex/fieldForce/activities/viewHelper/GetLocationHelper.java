/*
 * Builds a survey row for a location answer, with a map button and a refresh button. The map
 * button shows the stored value as its text. When tapped, it opens that value as a geo URI through
 * ACTION_VIEW, or shows a toast asking the user to refresh when there is no value. Getting a
 * location is left to the listener, which the refresh button calls with the question read from the
 * root view tag. The refresh button is hidden when the row is disabled.
 */
package com.ixrivex.fieldForce.activities.viewHelper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.interfaces.ViewAnswerHelper;
import com.ixrivex.fieldForce.interfaces.ViewHelper;
import com.ixrivex.fieldForce.objects.checkList.ValuesBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

public class GetLocationHelper {

    /**
     * Called only from the refresh button; nothing in this row updates its own text after the
     * call.
     */
    public interface onClickListener {
        void onButtonClicked(ViewHelper viewHelper);
    }

    public static View getView(final Activity activity, boolean isDefaultLanguage, ViewHelper viewHelper, ViewAnswerHelper answerHelper,
                               final onClickListener listener) {
        return getView(activity, isDefaultLanguage, viewHelper, answerHelper, true, listener);
    }

    public static View getView(final Activity activity, boolean isDefaultLanguage,
                               ViewHelper viewHelper, ViewAnswerHelper answerHelper, boolean enable,
                               final onClickListener listener) {
        View locationV = LayoutInflater.from(activity).inflate(R.layout.survey_list_item_location_with_padding, null);
        locationV.setTag(viewHelper);
        // Get location label
        TextView labelLocation = locationV.findViewById(R.id.labelLocation);
        labelLocation.setVisibility(View.GONE);
        if (viewHelper.getAnswerLabel(isDefaultLanguage) != null && !viewHelper.getAnswerLabel(isDefaultLanguage).equals("")) {
            labelLocation.setVisibility(View.VISIBLE);
            labelLocation.setTypeface(AppHelper.getTypefaceMedium(activity));
            labelLocation.setText(viewHelper.getAnswerLabel(isDefaultLanguage));
        }
        // Location button
        final Button btnLocation = locationV.findViewById(R.id.btnLocation);
        btnLocation.setTypeface(AppHelper.getTypefaceMedium(activity));
        // Location refresh button
        final Button btnRefresh = locationV.findViewById(R.id.btnRefreshLocation);
        btnRefresh.setTypeface(AppHelper.getTypefaceMedium(activity));
        // With enable false the refresh button is removed from the layout, while the map button
        // stays clickable.
        if (enable) {
            btnRefresh.setVisibility(View.VISIBLE);
        } else {
            btnRefresh.setVisibility(View.GONE);
        }

        // Required label
        TextView txtRequired = locationV.findViewById(R.id.txtRequired);
        txtRequired.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtRequired.setVisibility(View.GONE);
        if (viewHelper.getIsRequired()) {
            txtRequired.setVisibility(View.VISIBLE);
        }
        // Set default location text
        if (answerHelper != null && answerHelper.getValues() != null
                && answerHelper.getValues().size() > 0 && answerHelper.getValues().get(0) != null
                && answerHelper.getValues().get(0).getValue() != null
                && !answerHelper.getValues().get(0).getValue().equals("")) {
            // The stored value is shown as-is; for example, a value "12.5,77.6" is the button's
            // text.
            btnLocation.setText(String.valueOf(answerHelper.getValues().get(0).getValue()));
        } else {
            btnLocation.setText(activity.getResources().getString(R.string.Location));
        }
        // Location button listener
        btnLocation.setOnClickListener(v -> {
            // Show map
            if (answerHelper != null && answerHelper.getValues() != null
                    && answerHelper.getValues().size() > 0 && answerHelper.getValues().get(0) != null
                    && answerHelper.getValues().get(0).getValue() != null
                    && !answerHelper.getValues().get(0).getValue().equals("")) {
                // Uses the answerHelper passed at build time, not a tag, so a refreshed answer
                // appears here only once the row is rebuilt. The value is prefixed unchanged, for
                // example "12.5,77.6" becomes "geo:12.5,77.6", so it must already be in a form
                // that a geo URI accepts.
                String location = "geo:" + answerHelper.getValues().get(0).getValue();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(location));
                // startActivity needs an installed app that handles geo URIs; Android raises
                // ActivityNotFoundException when there is none.
                activity.startActivity(intent);
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.refreshToGetUrLocation), Toast.LENGTH_SHORT).show();
            }
        });
        // Refresh button listener
        btnRefresh.setOnClickListener(v -> {
            // Unlike the map button, the refresh button reads the question from the root tag at
            // tap time, and skips the listener if that tag is null.
            ViewHelper viewHelperTag = (ViewHelper) locationV.getTag();
            if (viewHelperTag != null) {
                listener.onButtonClicked(viewHelperTag);
            }
        });

        return locationV;
    }

}
