/*
 * Shows a full-screen dialog where the user enters a quantity for one promotion item and, when
 * movement types are supplied, picks one of them. The quantity field and the movement-type picker
 * both start with red borders and turn normal once filled or chosen. The chosen movement type is
 * stored as the tag of the picker's TextView, and the confirm button later reads it back from
 * there. The right button calls the listener only when both values are present. The dialog never
 * dismisses itself, so closing it is left to the listener's callbacks.
 */
package com.ixrivex.fieldForce.activities.promoter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.spinner.searchableMovementTypeSpinner.MovementTypesSpinnerDialog;
import com.ixrivex.fieldForce.objects.promoter.MovementTypes;
import com.ixrivex.fieldForce.objects.promoter.PromotionItemBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class AddQtyDialog {

    /**
     * Builds the dialog, tries to show it and returns it whether or not showing succeeded.
     * leftButton and rightButton are string resource ids passed to getString for the button
     * labels, and item supplies the title in the chosen language.
     */
    public static Dialog dialog(final Activity activity, final boolean isDefaultLanguage, PromotionItemBean item, final List<MovementTypes> movementTypesList, final Integer leftButton, final Integer rightButton, final AddQtyDialog.onTwoButtonsDialogClickListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.dialogWithoutTitle);
        dialog.setContentView(R.layout.promoter_stock_movement_add_qty_dialog);

        final TextView lblItemName = (TextView) dialog.findViewById(R.id.lblItemName);
        lblItemName.setTypeface(AppHelper.getTypefaceMedium(activity));

        RelativeLayout movementTypeRelative = (RelativeLayout) dialog.findViewById(R.id.movementTypeRelative);
        final TextView movementTypeSpinner = (TextView) dialog.findViewById(R.id.movementTypeSpinner);
        movementTypeSpinner.setTypeface(AppHelper.getTypefaceMedium(activity));
        // The red border marks the picker as unselected; it is replaced only when the user picks
        // an entry from the popup.
        movementTypeSpinner.setBackgroundResource(R.drawable.spinner_selector_w_border_red);

        ImageView movementTypeClear = (ImageView) dialog.findViewById(R.id.movementTypeClear);
        // The clear icon is hidden and never shown again here, so once a movement type is chosen
        // it cannot be cleared, only replaced.
        movementTypeClear.setVisibility(View.GONE);

        final EditText txtQty = (EditText) dialog.findViewById(R.id.txtQty);
        txtQty.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtQty.setBackgroundResource(R.drawable.edit_text_background_red);
        txtQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an empty string counts as missing, so text made only of spaces already
                // clears the red border.
                if (s.toString().equals(""))
                    txtQty.setBackgroundResource(R.drawable.edit_text_background_red);
                else {
                    txtQty.setBackgroundResource(R.drawable.edit_text_background);
                }
            }
        });

        final Button btnLeft = (Button) dialog.findViewById(R.id.btnLeft);
        btnLeft.setTypeface(AppHelper.getTypefaceMedium(activity));

        final Button btnRight = (Button) dialog.findViewById(R.id.btnRight);
        btnRight.setTypeface(AppHelper.getTypefaceMedium(activity));

        lblItemName.setText(item.getDisplayName(isDefaultLanguage));
        btnLeft.setText(activity.getString(leftButton));
        btnRight.setText(activity.getString(rightButton));

        // The movement-type row is shown only for a non-null, non-empty list; otherwise it is
        // hidden, and the tag that the right button reads is never set.
        if (movementTypesList != null && movementTypesList.size() > 0) {
            MovementTypesSpinnerDialog stockMovement_ProductsSpinnerDialog = new MovementTypesSpinnerDialog();
            stockMovement_ProductsSpinnerDialog.initiateProductPopUp(activity, isDefaultLanguage, movementTypeSpinner, movementTypesList);
            // The picked MovementTypes object is kept in the TextView's tag, which the right
            // button reads on confirm; the popup is dismissed and the keyboard is hidden after a
            // pick.
            stockMovement_ProductsSpinnerDialog.getAdapter().setOnItemClickListener((view, movementTypes) -> {
                movementTypeSpinner.setTag(movementTypes);
                movementTypeSpinner.setText(movementTypes.getDisplayName(isDefaultLanguage));
                movementTypeSpinner.setTextColor(activity.getResources().getColor(R.color.gray));
                movementTypeSpinner.setBackgroundResource(R.drawable.spinner_selector_w_border_lg);
                stockMovement_ProductsSpinnerDialog.getSt_pw().dismiss();
                AppHelper.hideKeyboard(activity, view);
            });

            // A list with exactly one entry is preselected, so the user can confirm without
            // opening the popup; for example, a list holding only a single type puts that type in
            // the tag at once.
            if (movementTypesList.size() == 1) {
                movementTypeSpinner.setTag(movementTypesList.get(0));
                movementTypeSpinner.setText(movementTypesList.get(0).getDisplayName(isDefaultLanguage));
                movementTypeSpinner.setTextColor(activity.getResources().getColor(R.color.gray));
            }

            movementTypeSpinner.setOnClickListener(view -> {
                stockMovement_ProductsSpinnerDialog.showSendToPopUp(movementTypeSpinner);
            });
            movementTypeRelative.setVisibility(View.VISIBLE);
        } else movementTypeRelative.setVisibility(View.GONE);

        btnLeft.setOnClickListener(v -> {
            listener.onLeftButtonClicked(dialog);
        });

        // Confirms only when the text is non-empty and a movement type is tagged; otherwise it
        // marks each missing field red and leaves the dialog open. The text goes straight to
        // Long.parseLong, so it must be a decimal integer within long range.
        btnRight.setOnClickListener(v -> {
            String quantityValue = txtQty.getText().toString();
            MovementTypes movementTypes = (MovementTypes) movementTypeSpinner.getTag();

            if (!quantityValue.equals("") && movementTypes != null) {
                listener.onRightButtonClicked(dialog, Long.parseLong(quantityValue), movementTypes);
            } else {
                if (quantityValue.equals("")) {
                    txtQty.setBackgroundResource(R.drawable.edit_text_background_red);
                }
                if (movementTypes == null) {
                    movementTypeSpinner.setBackgroundResource(R.drawable.spinner_selector_w_border_red);
                }
            }
        });

        // Makes the window fill the screen with a transparent background, so only the layout's own
        // drawing is visible.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Requests the soft keyboard open so the quantity can be typed at once; any exception from
        // showing is caught and the unshown dialog is still returned.
        try {
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();
        } catch (Exception e) {
            Log.d("", "");
        }

        return dialog;
    }


    /**
     * The left callback receives only the dialog, while the right callback also receives the
     * parsed quantity and the selected movement type.
     */
    public interface onTwoButtonsDialogClickListener {

        void onLeftButtonClicked(Dialog dialog);

        void onRightButtonClicked(Dialog dialog, Long qty, MovementTypes movementTypes);

    }
}
