/*
 * Result callback for a reward claim. Both outcomes close the progress dialog. On success it also
 * marks the reward as received, sets the state of the level being claimed to 2 and redraws the
 * reward images.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.manager.MasterRewardRequest;

class MasterRewardActionCallback implements MasterRewardRequest.MasterRewardCallback {
	final MasterRewardActivity masterRewardActivity;

	MasterRewardActionCallback(MasterRewardActivity activity) {
		this.masterRewardActivity = activity;
	}

	@Override
	public void onRewardGranted() {
		masterRewardActivity.dismissProgress();
		masterRewardActivity.hasReceived = true;

		// receivingLevel values 1 to 4 map to state10, state20, state50 and state100. Any other
		// value changes no state, but the images are still refreshed.
		if (masterRewardActivity.receivingLevel == 1) {
			masterRewardActivity.state10 = 2;
		} else if (masterRewardActivity.receivingLevel == 2) {
			masterRewardActivity.state20 = 2;
		} else if (masterRewardActivity.receivingLevel == 3) {
			masterRewardActivity.state50 = 2;
		} else if (masterRewardActivity.receivingLevel == 4) {
			masterRewardActivity.state100 = 2;
		}

		masterRewardActivity.refreshRewardImages();
	}

	@Override
	public void onRewardFailed() {
		masterRewardActivity.dismissProgress();
	}
}
