/*
 * Opens the shared-calendar screen for a tapped team. The team is passed as a Serializable extra
 * under "team", and the screen is started for a result with request code 1001 so the fragment can
 * recognise the return.
 */
package com.ralrobex.calendar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralrobex.calendar.activity.ShareCalendarActivity;

import java.io.Serializable;

/**
 * 团队点击事件
 */
class TeamItemClickListener implements AdapterView.OnItemClickListener {
  final ShareCalendarFragment fragment;

  TeamItemClickListener(ShareCalendarFragment shareCalendarFragment) {
    this.fragment = shareCalendarFragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
      long id) {
    Intent intent = new Intent(fragment.getActivity(), ShareCalendarActivity.class);
    Bundle bundle = new Bundle();
    // List positions run two ahead of team indices, so position 2 opens teams.get(0).
    bundle.putSerializable("team", (Serializable) fragment.teams.get(position - 2));
    intent.putExtras(bundle);
    fragment.startActivityForResult(intent, 1001);
  }
}
