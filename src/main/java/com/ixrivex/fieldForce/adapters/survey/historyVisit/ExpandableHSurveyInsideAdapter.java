/*
 * Shows a two-level list for visit history in which each survey section is a collapsible parent
 * row and each of its questions is a child row listing the answers given. The base
 * ExpandableRecyclerAdapter receives the section list. The create callbacks inflate the row
 * layouts, and the bind callbacks hand the section or question to the holder's own bind. Both
 * holders store the bound object as a tag on their title text view, and the child holder rebuilds
 * its answer rows from scratch on every bind.
 */
package com.ixrivex.fieldForce.adapters.survey.historyVisit;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.ixrivex.fieldForce.objects.history.HSurveyAnswerBean;
import com.ixrivex.fieldForce.objects.history.HSurveyQuestionBean;
import com.ixrivex.fieldForce.objects.history.HSurveySectionBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class ExpandableHSurveyInsideAdapter extends ExpandableRecyclerAdapter<HSurveySectionBean, HSurveyQuestionBean, ExpandableHSurveyInsideAdapter.ParentViewHolder, ExpandableHSurveyInsideAdapter.ChildViewHolder> {
   
	/**
	 * The inflater is built once from the activity and reused for both parent and child rows.
	 */
	private final LayoutInflater mInflater;
	private final Activity activity;

	public ExpandableHSurveyInsideAdapter(Activity activity, List<HSurveySectionBean> parentList) {
		super(parentList);
		mInflater = LayoutInflater.from(activity);
		this.activity = activity;

	}

	@Override
	public ParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType) {
		View appointmentView = mInflater.inflate(R.layout.history_survey_parent_item, parentViewGroup, false);        
		return new ParentViewHolder(appointmentView,activity);
	}

	@Override
	public ChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup, int viewType) {
		View appointmentView = mInflater.inflate(R.layout.history_survey_child_item, childViewGroup, false);        
		return new ChildViewHolder(appointmentView,activity);
	}

	@Override
	public void onBindParentViewHolder(ParentViewHolder appointmentParentViewHolder, int parentPosition, HSurveySectionBean group) {
		appointmentParentViewHolder.bind(group);
	}

	@Override
	public void onBindChildViewHolder(ChildViewHolder appointmentChildViewHolder, int parentPosition, int childPosition, HSurveyQuestionBean child) {
		appointmentChildViewHolder.bind(child);
	}

	class ParentViewHolder extends com.ixrivex.fieldForce.expandablerecyclerview.ParentViewHolder {

		private static final float INITIAL_POSITION = 0.0f;
		private static final float ROTATED_POSITION = 180f;
		TextView txtSection;

		ParentViewHolder(View itemView, Activity mContextActivity) {
			super(itemView, true);
			txtSection = (TextView) itemView.findViewById(R.id.txtSection);
			txtSection.setTypeface(AppHelper.getTypefaceMedium(mContextActivity));
		}

		/**
		 * Tagging the title with the section keeps the bound section reachable from the view
		 * through getTag.
		 */
		void bind(HSurveySectionBean group) {
			txtSection.setTag(group);
			txtSection.setText(group.getSectionName());
		}

		@Override
		public void setExpanded(boolean expanded) {
			super.setExpanded(expanded);
		}

		/**
		 * Each toggle builds a rotation around the view's centre, running from 180 to 0 degrees
		 * when expanding and from -180 to 0 when collapsing. It lasts 200 ms and keeps its final
		 * state.
		 */
		@Override
		public void onExpansionToggled(boolean expanded) {
			super.onExpansionToggled(expanded);

			RotateAnimation rotateAnimation;
			if (expanded) {
				rotateAnimation = new RotateAnimation(ROTATED_POSITION,
						INITIAL_POSITION,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f);

			} else {
				rotateAnimation = new RotateAnimation(-1 * ROTATED_POSITION,
						INITIAL_POSITION,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			}

			rotateAnimation.setDuration(200);
			rotateAnimation.setFillAfter(true);

		}
	}

	class ChildViewHolder extends com.ixrivex.fieldForce.expandablerecyclerview.ChildViewHolder {

		TextView txtQuestion;
		LinearLayout linearBody;

		ChildViewHolder(View itemView, Activity mContextActivity) {
			super(itemView);
			txtQuestion = (TextView) itemView.findViewById(R.id.txtQuestion);
			txtQuestion.setTypeface(AppHelper.getTypefaceMedium(mContextActivity));
			linearBody = (LinearLayout) itemView.findViewById(R.id.linearBody);

		}

		/**
		 * Fills the question title, then adds one answer row per answer to linearBody.
		 */
		void bind(HSurveyQuestionBean child) {
			txtQuestion.setTag(child);
			txtQuestion.setText(child.getQuestionName());
			// Holders are recycled, so the answer rows of a previously bound question must be
			// cleared here or they would pile up under this one.
			linearBody.removeAllViews();
			// A null or empty answer list leaves linearBody empty, so only the question shows.
			if(child.getSurveyTakenAnswerBeans() != null && child.getSurveyTakenAnswerBeans().size() > 0){
				//Answer Bean
				for(HSurveyAnswerBean answerBean : child.getSurveyTakenAnswerBeans()) {

					// Each answer gets its own freshly inflated row, tagged with that answer and
					// appended below the previous one in list order.
					View answerBodyView = LayoutInflater.from(activity).inflate(R.layout.history_survey_child_child_item,null);
					answerBodyView.setTag(answerBean);
					TextView txtAnswer = (TextView) answerBodyView.findViewById(R.id.txtAnswer);
					txtAnswer.setTypeface(AppHelper.getTypefaceMedium(activity));
					// The answer's value is used when it is non-null. Otherwise type id 2 shows
					// the surveyImagesType string and any other type shows empty text. For
					// example, a null value with type 2 gives the image label, and a null value
					// with type 5 gives "".
					if(answerBean.getValue() != null) {
						txtAnswer.setText(answerBean.getValue());
					}else{
						if(answerBean.getAnswerTypeId().equals(2)){
							txtAnswer.setText(activity.getResources().getString(R.string.surveyImagesType));
						}else{
							txtAnswer.setText("");
						}
					}
					linearBody.addView(answerBodyView);

				}
			}
		}
	}
}
