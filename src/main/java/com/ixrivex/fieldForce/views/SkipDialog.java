/*
 * Builds and shows a full-screen skip dialog where the user picks a skip reason from a spinner,
 * may type a description and taps an image area, then hands the choice to the caller's listener.
 * The spinner's selection listener writes reason_id, and the Submit handler reads it. When
 * imagesRequired is set, Submit also checks the current store's observation images. checkingImages
 * styles the image area from those same images and from the fields that dialog() assigns, so
 * dialog() must run before it. Cancel, Submit and the image area only call the listener, and no
 * handler here dismisses the dialog.
 */
package com.ixrivex.fieldForce.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.spinner.SkipReasonSpinnerAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.reasons.ReasonBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class SkipDialog {
    /**
     * The dialog built by the last dialog() call, exposed through getDialog().
     */
    private Dialog dialog;
    private boolean imagesRequired;
    private RelativeLayout relativeImg;
    private ImageView imgSelected,imgUnselected;
    private Activity activity;
    private List<ReasonBean> reasonList ;
    /**
     * Id of the reason currently picked in the spinner; it stays null until the spinner reports a
     * selection, and Submit will not continue while it is null.
     */
    private Integer reason_id ;
    /**
     * Returns the shown dialog; titleId is resolved to a string for the title, and isEISRO is
     * passed straight to the spinner adapter.
     */
    public Dialog dialog(@NonNull final Activity activity, final boolean isEISRO, @StringRes final Integer titleId,
                         final boolean imagesRequired, @NonNull final onButtonDialogClickListener listener) {
        this.activity = activity;
        // custom dialog
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.popup_skip);

        final TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        txtTitle.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtTitle.setText(activity.getString(titleId));

        Spinner reasonSpinner = (Spinner) dialog.findViewById(R.id.reason_spinner);
        // Cleared on every build so that a reason picked in an earlier dialog from this instance
        // cannot carry over into a new one.
        reason_id = null ;
        reasonList = DataModel.getInstance().getSkipReasons(activity);
        // A null reason list becomes an empty one; with no items nothing can be selected,
        // reason_id stays null and Submit only shows the SkipMsg toast.
        if (reasonList == null){
            reasonList = new ArrayList<>();
        }

        SkipReasonSpinnerAdapter adapter = new SkipReasonSpinnerAdapter(activity, reasonList, isEISRO);
        reasonSpinner.setAdapter(adapter);
        reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes reasonList directly, so the adapter must present the items
                // in the same order as the list.
                reason_id = reasonList.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // reason description
        final EditText txtReasonDesc = (EditText) dialog.findViewById(R.id.txtReasonDesc);
        txtReasonDesc.setTypeface(AppHelper.getTypefaceMedium(activity));


        // images section
        this.imagesRequired = imagesRequired;
        relativeImg = (RelativeLayout) dialog.findViewById(R.id.relativeImg);
        imgUnselected = (ImageView) dialog.findViewById(R.id.ImgUnselected);
        imgSelected = (ImageView) dialog.findViewById(R.id.ImgSelected);
        // Sets the first look of the image area; it must come after the three findViewById calls
        // above because it reads those fields.
        checkingImages();

        // on click images section
        relativeImg.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                // Only notifies the listener; the area's styling is not updated here, so
                // checkingImages has to run again to show newly added images.
                listener.onImgClicked(dialog);
            }
        });

        // btn Cancel
        final Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnCancel.setTypeface(AppHelper.getTypefaceMedium(activity));

        // btn Submit
        final Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
        btnSubmit.setTypeface(AppHelper.getTypefaceMedium(activity));

        btnCancel.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                // Cancel is reported as the listener's right-button event and carries only the
                // dialog.
                listener.onRightButtonClicked(dialog);
            }
        });
        btnSubmit.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                String reasonDesc = txtReasonDesc.getText().toString();
                // The checks run in order: a reason must be picked first, then, if imagesRequired
                // is set, the current store must have at least one observation image.
                if (reason_id == null){
                    CustomToast.customToast(activity, activity.getResources().getString(R.string.SkipMsg), Toast.LENGTH_LONG);
                }else {
                    if (imagesRequired){
                        // Blocks only when a current store exists and its image list is null or
                        // empty; with no current store, Submit goes through. Example: with
                        // imagesRequired true, a store with 0 images gives the SkipRequiredImages
                        // toast, and a store with 2 images calls onLeftButtonClicked.
                        if (DataModel.getInstance().getCurrentStore(activity) != null &&
                                (DataModel.getInstance().getCurrentStore(activity).getObservationImages() == null || DataModel.getInstance().getCurrentStore(activity).getObservationImages().size() == 0)){
                            CustomToast.customToast(activity, activity.getResources().getString(R.string.SkipRequiredImages), Toast.LENGTH_LONG);
                        }else {
                            listener.onLeftButtonClicked(dialog, reason_id, reasonDesc);
                        }
                    }else {
                        listener.onLeftButtonClicked(dialog, reason_id, reasonDesc);
                    }

                }
            }
        });


        // Copies the window's attributes, stretches the window to match the parent both ways and
        // makes the background transparent so that only the layout's own drawing shows.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        try {
            // Any exception from show() is caught and only logged, and the dialog is still
            // returned.
            dialog.show();
        }catch (Exception e){
            Log.d("", "");
        }
        return dialog;
    }

    /**
     * A filled blue circle with the selected icon when the current store has images; otherwise the
     * unselected icon on a red border if imagesRequired is set, or on a blue border if not.
     * Example: no images with imagesRequired true gives border_circle_red.
     */
    public void checkingImages(){
        try {
            if (DataModel.getInstance().getCurrentStore(activity) != null && DataModel.getInstance().getCurrentStore(activity).getObservationImages()!= null
                    && DataModel.getInstance().getCurrentStore(activity).getObservationImages().size() > 0){
                relativeImg.setBackgroundResource(R.drawable.circle_blue);
                imgUnselected.setVisibility(View.GONE);
                imgSelected.setVisibility(View.VISIBLE);
            }else {
                if (imagesRequired){
                    relativeImg.setBackgroundResource(R.drawable.border_circle_red);
                }else {
                    relativeImg.setBackgroundResource(R.drawable.border_circle_blue);
                }
                imgUnselected.setVisibility(View.VISIBLE);
                imgSelected.setVisibility(View.GONE);
            }
        }catch (Exception e){
            // Any failure, such as fields not yet set by dialog(), is swallowed, and the views
            // keep their previous state.
            Log.d("", "");
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public interface onButtonDialogClickListener {
        void onImgClicked(@NonNull final Dialog dialog);
        void onRightButtonClicked(@NonNull final Dialog dialog);
        /**
         * reason is the picked reason id and is never null when Submit calls this; reasonDes is
         * the raw description text and may be empty.
         */
        void onLeftButtonClicked(@NonNull final Dialog dialog, Integer reason,String reasonDes);
    }
}
