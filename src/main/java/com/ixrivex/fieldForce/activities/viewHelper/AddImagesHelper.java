/*
 * Builds one survey row for attaching images. It inflates a layout, fills the label, the required
 * marker and the button text from the question and its current answer, and passes button taps to a
 * caller-supplied listener. The question is stored as the tag of the root view and the answer as
 * the tag of an inner view. The click handler reads both tags back at tap time rather than
 * capturing the arguments, so if a caller replaces either tag later, the handler gets the new
 * object. The button text includes the image count when the answer has image refs.
 */
package com.ixrivex.fieldForce.activities.viewHelper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.interfaces.ViewAnswerHelper;
import com.ixrivex.fieldForce.interfaces.ViewHelper;
import com.ixrivex.fieldForce.utilities.AppHelper;

/*  --------------------------------------------------------------		  	  
		Add images top overview helper
	--------------------------------------------------------------	*/
public class AddImagesHelper {

    /**
     * Callback that receives the question and answer read from the view tags at tap time; the
     * answer may be null if none was bound.
     */
    public interface onClickListener {
        void onButtonClicked(ViewHelper holderHelper, ViewAnswerHelper tagAnswer);
    }

    public static View getView(final Activity activity, boolean isDefaultLanguage,
                               ViewHelper viewHelper, ViewAnswerHelper viewAnswerHelper,
                               final onClickListener listener) {
      // Delegates with enable set to true, so the button reads as an add action rather than a
      // read-only image count.
      return getView(activity, isDefaultLanguage, viewHelper, viewAnswerHelper, true, listener);
    }

    public static View getView(final Activity activity, boolean isDefaultLanguage,
                               ViewHelper viewHelper, ViewAnswerHelper answerHelper,
                               boolean enable, final onClickListener listener) {
        // Inflated with a null parent, so the layout parameters of the XML root take effect only
        // once the caller adds the view to a container.
        View addImagesV = LayoutInflater.from(activity).inflate(R.layout.survey_list_item_image, null);
        addImagesV.setTag(viewHelper);
        final View answerTag = addImagesV.findViewById(R.id.view);
        answerTag.setTag(answerHelper);
        // Add images label
        TextView labelAddImages = addImagesV.findViewById(R.id.labelAddImages);
        labelAddImages.setVisibility(View.GONE);
        // The label stays hidden unless the question's label for the chosen language is both
        // non-null and non-empty.
        if (viewHelper.getAnswerLabel(isDefaultLanguage) != null && !viewHelper.getAnswerLabel(isDefaultLanguage).equals("")) {
            labelAddImages.setVisibility(View.VISIBLE);
            labelAddImages.setTypeface(AppHelper.getTypefaceMedium(activity));
            labelAddImages.setText(viewHelper.getAnswerLabel(isDefaultLanguage));
        }
        // Add images button
        final Button btnAddImages = addImagesV.findViewById(R.id.btnAddImages);
        btnAddImages.setTypeface(AppHelper.getTypefaceMedium(activity));
        // Required label
        TextView txtRequired = addImagesV.findViewById(R.id.txtRequired);
        txtRequired.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtRequired.setVisibility(View.GONE);
        if (viewHelper.getIsRequired()) {
            txtRequired.setVisibility(View.VISIBLE);
        }

        // Set button text
        if (answerHelper != null && answerHelper.getImageRef() != null && answerHelper.getImageRef().size() > 0) {
            if (enable) {
                btnAddImages.setText(activity.getResources().getString(R.string.AddImages) + " (" + answerHelper.getImageRef().size() + ")");
            } else {
                btnAddImages.setText(activity.getResources().getString(R.string.images) + " (" + answerHelper.getImageRef().size() + ")");
            }
        } else {
            if (enable) {
                btnAddImages.setText(activity.getResources().getString(R.string.AddImages));
            } else {
                btnAddImages.setText(activity.getResources().getString(R.string.NoImages));
            }

        }

        // The listener is attached even when enable is false, so a read-only row still reports
        // taps; only a missing question tag suppresses the call.
        btnAddImages.setOnClickListener(v -> {
            ViewHelper tagV = (ViewHelper) addImagesV.getTag();
            ViewAnswerHelper tagAnswer = (ViewAnswerHelper) answerTag.getTag();
            if (tagV != null) {
                // listener is called without a null check, so callers must always pass one.
                listener.onButtonClicked(tagV, tagAnswer);
            }

        });

        return addImagesV;
    }

}
