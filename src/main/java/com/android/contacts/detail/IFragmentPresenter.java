/*
 * Lists fragment lifecycle callbacks a presenter receives; the create steps also get the hosting
 * activity's Intent along with any saved state.
 */
package com.android.contacts.detail;

import android.content.Intent;
import android.os.Bundle;

public interface IFragmentPresenter {
    public void onActivityCreated(Bundle savedInstanceState, Intent activityIntent);

    public void onCreate(Bundle savedInstanceState, Intent activityIntent);

    public void onDestroy();

    public void onPause();

    public void onResume();

    public void onSaveInstanceState(Bundle outState);

    public void onStop();
}
