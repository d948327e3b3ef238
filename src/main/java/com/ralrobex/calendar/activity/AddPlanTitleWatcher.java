/*
 * Enables the completion control only while the title has text. After each change it rereads
 * titleEdit. A non-empty title makes completeText clickable with one colour, and an empty one
 * makes it unclickable with another.
 */
package com.ralrobex.calendar.activity;

import android.text.Editable;
import android.text.TextWatcher;

class AddPlanTitleWatcher implements TextWatcher {
   final AddPlanActivity activity;

   AddPlanTitleWatcher(AddPlanActivity activity) {
      this.activity = activity;
   }

   @Override
   public void afterTextChanged(Editable editable) {
   }

   @Override
   public void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   @Override
   public void onTextChanged(CharSequence text, int start, int before, int count) {
      // The length comes from titleEdit, not from the callback's text argument. A title of only
      // spaces has a non-zero length and so enables completion.
      int length = this.activity.titleEdit.getText().toString().length();
      if(length != 0) {
         this.activity.completeText.setClickable(true);
         this.activity.completeText.setTextColor(-2);
      } else {
         this.activity.completeText.setTextColor(-1862270978);
         this.activity.completeText.setClickable(false);
      }
   }
}
