/*
 * Shows a searchable list of assignment users with checkboxes, where the first entry of the given
 * list acts as a select-all header and each other entry toggles one user. The full list and the
 * filtered list hold the same bean objects, so the selection stored in each bean survives
 * filtering and rebinding. Row taps and checkbox touches update the beans. The adapter then works
 * out whether all non-header users are selected, the selected ids and a button title, and hands
 * them to the registered OnClickListener. A touch flag in each holder keeps programmatic
 * setChecked calls during binding from being treated as user input.
 */
package com.ixrivex.fieldForce.adapters.notifications;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.notification.AssignmentUserBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class SendToAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row handlers call this without a null check, so setOnItemClickListener must run before the
     * list takes user input.
     */
    private OnClickListener onClickListener;
    private final int VIEW_ITEM = 1;
    private final int VIEW_HEADER = 2;
    private final Activity activity;
    /**
     * The full list in its given order. Index 0 is the header entry, and the header type test,
     * checkArraySendTo, getText and getFirstText all rely on that.
     */
    private final List<AssignmentUserBean> mOriginalValues;
    /**
     * The rows currently shown, rebuilt by filter from mOriginalValues with the same bean
     * references; bound positions index this list, not the full one.
     */
    private final List<AssignmentUserBean> mDisplayedValues;

    public SendToAdapter(Activity activity, List<AssignmentUserBean> users) {
        this.activity = activity;
        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();

        // Copying means later additions to or removals from the caller's list don't change the
        // rows, though the beans themselves are still shared.
        mOriginalValues.addAll(users);
        mDisplayedValues.addAll(users);
    }


    @Override
    public int getItemViewType(int position) {
        // The first entry of the full list is bound as the header, wherever it sits after
        // filtering.
        if (mDisplayedValues.get(position) != null) {
            // Compared by reference, so only that exact header object gets the header type, not an
            // equal-looking copy.
            if (mDisplayedValues.get(position) == mOriginalValues.get(0)) {
                return VIEW_HEADER;
            } else {
                return VIEW_ITEM;
            }
        } else
            return VIEW_ITEM;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Log.d("TAG viewType : " + viewType, "VIEW_ITEM :" + VIEW_ITEM + "VIEW_HEADER" + VIEW_HEADER);
        RecyclerView.ViewHolder holder;
        View view;
        // Both types inflate the same layout; only the holder class, and so the click behaviour,
        // differs.
        if (viewType == VIEW_HEADER) {
            // create a new view
            view = LayoutInflater.from(activity)
                    .inflate(R.layout.notification_send_to_item, parent, false);
            holder = new HeaderViewHolder(view);
        } else {
            // create a new view
            view = LayoutInflater.from(activity)
                    .inflate(R.layout.notification_send_to_item, parent, false);
            holder = new SettingsViewHolder(view);

        }
        return holder;
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AssignmentUserBean assignmentUserBean = mDisplayedValues.get(position);
        // The holder class chosen in onCreateViewHolder decides which populate runs: select-all
        // for the header, single toggle otherwise.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).populate(assignmentUserBean);

        } else {
            ((SettingsViewHolder) holder).populate(assignmentUserBean);
        }

    }


    @Override
    public int getItemCount() {
        if (mDisplayedValues != null && mDisplayedValues.size() != 0) {
            return mDisplayedValues.size();
        }
        return 0;
    }


    /**
     * Keeps entries whose name contains the text, ignoring case; for example "an" keeps "Anna" and
     * "Dan" but not "Bob". The header stays only if its own name matches. An empty string restores
     * the full list, and a null argument throws on toLowerCase.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase();
        mDisplayedValues.clear();
        if (charText.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            for (AssignmentUserBean userBean : mOriginalValues) {
                if (userBean.getName().toLowerCase().contains(charText)) {
                    mDisplayedValues.add(userBean);
                }
            }
        }
        // A full refresh is used because filtering can both remove and add rows at any position.
        notifyDataSetChanged();
    }

    private class SettingsViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkbox;
        private final LinearLayout linearSentTo;
        private final TextView txtText;
        /**
         * Set by a real touch or row tap and cleared in the checked-change handler, so a
         * setChecked from populate, which can fire a listener left from the previous binding, is
         * ignored.
         */
        private Boolean isTouched = false;

        private SettingsViewHolder(View itemView) {
            super(itemView);

            linearSentTo = (LinearLayout) itemView.findViewById(R.id.linearSentTo);
            txtText = (TextView) itemView.findViewById(R.id.txtText);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }


        private void populate(AssignmentUserBean assignmentUserBean) {
            // The tag carries the bound bean, so the listeners act on whichever bean is bound when
            // they fire, even after the holder is recycled.
            linearSentTo.setTag(assignmentUserBean);
            txtText.setText(assignmentUserBean.getName());
            txtText.setTypeface(AppHelper.getTypefaceMedium(activity));

            final boolean isSelected = assignmentUserBean.getIsSelected();

            // Runs before the new listeners are attached; with isTouched false, any listener left
            // from the previous binding skips its work.
            checkbox.setChecked(isSelected);

            checkbox.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    isTouched = true;
                    // Returning false lets the checkbox still handle the touch and toggle itself,
                    // which then fires the checked-change handler.
                    return false;
                }
            });

            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isTouched) {

                        isTouched = false;

                        AssignmentUserBean assignmentUserBean = (AssignmentUserBean) linearSentTo.getTag();

                        // The bean is updated before checkArraySendTo and getBeans, which read
                        // selection from the beans, not from the views.
                        assignmentUserBean.setIsSelected(isChecked);

                        boolean checkArraySendTo = checkArraySendTo();

                        onClickListener.listener(checkArraySendTo);

                        // When every non-header user is selected, the title becomes the header's
                        // name instead of the joined list of names.
                        if (checkArraySendTo) {
                            onClickListener.updateBtn(getBeans(), getFirstText());
                        } else {
                            onClickListener.updateBtn(getBeans(), getText());
                        }
                    }
                }
            });

            linearSentTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    isTouched = true;

                    AssignmentUserBean assignmentUserBean = (AssignmentUserBean) linearSentTo.getTag();

                    final boolean isSelected = assignmentUserBean.getIsSelected();

                    // setChecked runs the checked-change handler above at once, and that handler
                    // stores the new state in the bean, so checkArraySendTo below already sees it.
                    checkbox.setChecked(!isSelected);

                    boolean checkArraySendTo = checkArraySendTo();

                    onClickListener.listener(checkArraySendTo);

                    if (checkArraySendTo) {
                        onClickListener.updateBtn(getBeans(), getFirstText());
                    } else {
                        onClickListener.updateBtn(getBeans(), getText());
                    }
                }
            });
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkbox;
        private final LinearLayout linearSentTo;
        private final TextView txtText;
        private Boolean isTouched = false;


        private HeaderViewHolder(View itemView) {
            super(itemView);

            linearSentTo = (LinearLayout) itemView.findViewById(R.id.linearSentTo);
            txtText = (TextView) itemView.findViewById(R.id.txtText);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }

        private void populate(AssignmentUserBean assignmentUserBean) {

            linearSentTo.setTag(assignmentUserBean);
            txtText.setText(assignmentUserBean.getName());
            txtText.setTypeface(AppHelper.getTypefaceMedium(activity));

            final boolean isSelected = assignmentUserBean.getIsSelected();

            checkbox.setChecked(isSelected);

            checkbox.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    isTouched = true;
                    return false;
                }
            });

            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isTouched) {

                        isTouched = false;

                        // The new select-all state is the inverse of the header bean's stored
                        // value, not isChecked. For example, with the header bean unselected this
                        // gives true, and every row becomes selected.
                        final boolean isAllSelected = !((AssignmentUserBean) linearSentTo.getTag()).getIsSelected();

                        checkbox.setChecked(isAllSelected);

                        // Includes the header bean itself, so its stored value tracks the
                        // select-all state for the next toggle.
                        for (AssignmentUserBean userBean : mOriginalValues) {
                            userBean.setIsSelected(isAllSelected);
                        }

                        onClickListener.updateBtn(getBeans(), getText());
                        // Rebinds all shown rows so their checkboxes reflect the state just
                        // written to every bean.
                        notifyDataSetChanged();
                    }
                }
            });

            linearSentTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    isTouched = true;
                    // The header bean still holds the old value here, so the checked-change
                    // handler fired by setChecked below computes the same isAllSelected.
                    final boolean isAllSelected = !((AssignmentUserBean) linearSentTo.getTag()).getIsSelected();

                    checkbox.setChecked(isAllSelected);

                    for (AssignmentUserBean userBean : mOriginalValues) {
                        userBean.setIsSelected(isAllSelected);
                    }

                    onClickListener.updateBtn(getBeans(), getText());
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Returns true when every entry after index 0 is selected, ignoring the header's own value. A
     * list holding only the header, or nothing, gives true.
     */
    private boolean checkArraySendTo() {

        for (int i = 0; i < mOriginalValues.size(); i++) {
            AssignmentUserBean assignmentUserBean = mOriginalValues.get(i);
            if (i > 0 && !assignmentUserBean.getIsSelected())
                return false;
        }

        return true;
    }

    /**
     * Collects ids of selected entries in list order and skips any entry whose id is 0; the
     * header's id is included when it is selected and nonzero.
     */
    private List<Integer> getBeans() {

        List<Integer> listBeans = new ArrayList<>();

        for (AssignmentUserBean assignmentUserBean : mOriginalValues) {

            if (assignmentUserBean.getIsSelected() && !assignmentUserBean.getId().equals(0)) {
                listBeans.add(assignmentUserBean.getId());
            }
        }

        return listBeans;
    }

    /**
     * Builds the button title from the selected entries after the header, in list order: the first name, then ", "
     * and the second name, then " ..." and stop. For example, A, B, C and D selected gives "A, B
     * ...". If the first name contains a comma, the next selection adds " ..." at once. With
     * nothing selected, the title is the sendTo string resource.
     */
    private String getText() {

        StringBuilder stringBuilder = new StringBuilder();

        for (AssignmentUserBean assignmentUserBean : mOriginalValues) {

            // The header is skipped by reference, so its name never appears in the joined title.
            if (assignmentUserBean == mOriginalValues.get(0)) {
                continue;
            }

            if (assignmentUserBean.getIsSelected() && stringBuilder.toString().equals("")) {
                stringBuilder = new StringBuilder(assignmentUserBean.getName());
            } else if (assignmentUserBean.getIsSelected() && !stringBuilder.toString().equals("") && !stringBuilder.toString().contains(",")) {
                stringBuilder.append(", ").append(assignmentUserBean.getName());
            } else if (assignmentUserBean.getIsSelected() && !stringBuilder.toString().equals("") && stringBuilder.toString().contains(",")) {
                stringBuilder.append(" ...");
                break;
            }
        }

        if (stringBuilder.toString().equals("")) {
            stringBuilder = new StringBuilder(activity.getResources().getString(R.string.sendTo));
        }

        return stringBuilder.toString();
    }

    /**
     * This is the header's name, used as the button title when all users are selected.
     */
    private String getFirstText() {
        return mOriginalValues.get(0).getName();
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * listener receives the result of checkArraySendTo, and updateBtn receives the selected ids
     * with the matching title.
     */
    public interface OnClickListener {
        void listener(boolean isChecked);

        void updateBtn(List<Integer> ids, String title);
    }

}
