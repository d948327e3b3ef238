/*
 * Fills the action-sheet listener slot with a callback that ignores the chosen item, so a
 * selection has no effect.
 */
package com.ralrobex.calendar.fragment;

import com.ralrobex.calendar.widget.ActionSheet;

class NoOpCallback implements ActionSheet.OnItemClickListener {
  final PlanListFragment fragment;

  NoOpCallback(PlanListFragment planListFragment) {
    this.fragment = planListFragment;
  }

  @Override
  public void onItemClick(int i) {
  }
}
