/*
 * Click handler that DeviceSelectFragment sets on its root view in edit mode; it asks the hosting
 * MainActivity, which the cast assumes, to hide its edit panel.
 */
package com.dalratix.av.avappnavi.product;

import android.view.View;

import com.dalratix.av.avappnavi.activity.MainActivity;

class ExitEditClickListener implements View.OnClickListener {
    final DeviceSelectFragment owner;

    ExitEditClickListener(DeviceSelectFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ((MainActivity)owner.getActivity()).hideEditPanel();
    }
}
