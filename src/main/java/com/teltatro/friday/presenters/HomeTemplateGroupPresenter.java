/*
 * Presents one home template group, exposing its name, icon and index for binding. A click logs
 * the group to Flurry and stores its index in the static HomeTemplateProductFragment.screenTag. It
 * then opens the video shopping activity for group id "36" and selects the menu for every other
 * group.
 */
package com.teltatro.friday.presenters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.VideoShoppingWebActivity;
import com.teltatro.friday.beans.custombeans.GetHomeTemplateGroup;
import com.teltatro.friday.fragments.HomeTemplateProductFragment;
import com.teltatro.friday.fragments.helpers.analytics.flurry.FlurryUtil;
import com.teltatro.friday.fragments.helpers.common.MainController;

public class HomeTemplateGroupPresenter extends BaseItem {

  GetHomeTemplateGroup.HomeTemplateGroup templateGroup;

  /**
   * Compared as a string; calling equals on the constant also gives false for a null group id.
   */
  final String VIDEO_SHOPPING_TYPE_ID = "36";

  public HomeTemplateGroupPresenter(GetHomeTemplateGroup.HomeTemplateGroup templateGroup) {
    this.templateGroup = templateGroup;
  }

  private void trackTemplateGroup() {
    FlurryUtil.logHomeTabClick(templateGroup);
  }

  public String getTitle() {
    return templateGroup.getGroupName();
  }

  public void onTemplateClick(View view) {
    trackTemplateGroup();
    // Set before navigating, because product clicks on tabs read this static value when they build
    // their tracking hit.
    HomeTemplateProductFragment.screenTag = getIndex();
    Intent intent = new Intent();
    if (VIDEO_SHOPPING_TYPE_ID.equals(templateGroup.getGroupID())) {
      intent.setClass(view.getContext(), VideoShoppingWebActivity.class);
      // The following cast requires the view to be hosted directly in an Activity.
      view.getContext().startActivity(intent);
      ((Activity)view.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }else {
      MainController.getInstance().selectMenuFourth();
    }
  }

  public String getImageUrl() {
    return templateGroup.getGroupIcon();
  }

  public String getIndex() {
    return templateGroup.getIndex();
  }
}
