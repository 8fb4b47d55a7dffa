/*
 * Shows the team screen inside the settings fragment and sends back navigation to the parent
 * SettingsFragment, which it finds by the tag "settings_fragment_tag". In landscape it shows its
 * own title bar with a back button; in portrait it hides that bar and takes over the activity's
 * action bar. onAttach must store the activity before onActivityCreated uses it.
 */
package com.zallato.camremote.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.zallato.camremote.MainActivity;
import com.zallato.camremote.R;
import com.zallato.camremote.view.CustomActionBarView;

public class SettingsOurTeamFragment extends Fragment {

    private MainActivity mActivity;
    private SettingsFragment callbacks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_our_stream_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The parent is looked up in the activity's fragment manager, not a child manager, by its
        // tag.
        callbacks = (SettingsFragment) mActivity.getSupportFragmentManager().findFragmentByTag("settings_fragment_tag");

        RelativeLayout relativeLayout = (RelativeLayout) getView().findViewById(R.id.layout_landscape_title);
        if (isMultiPane()) {// land
            relativeLayout.setVisibility(View.VISIBLE);

            ImageButton backBtn = (ImageButton) getView().findViewById(R.id.back_btn);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbacks.backToPrevious();
                }
            });
        } else {
            relativeLayout.setVisibility(View.GONE);

            // SettingsFragment.initActionBar also calls initActionBar to restore the title and
            // back button when this screen is current.
            initActionBar();
        }
    }

    public void initActionBar() {
        CustomActionBarView actionBarView = mActivity.getCustomActionBarView();
        actionBarView.setTitleView(R.string.settings_our_team);
        // Each call replaces the shared left-button listener, so it must run again whenever this
        // screen regains the action bar.
        actionBarView.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.backToPrevious();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mActivity = (MainActivity) activity;
    }

    private boolean isMultiPane() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

}
