/*
 * Runs the settings screen as nested child fragments: one pane in portrait, and in landscape a
 * list pane beside a detail pane. All adds and removes go through addFragment and removeFragment,
 * which keep fragmentList as a stack of what is on screen, with the list fragment added first.
 * curSettings and mId record the current level and the selected item, so updateFragment can
 * rebuild the right fragments after a rotation. Child fragments drive navigation through the
 * SettingsCallbacks methods, such as showDetails, showOurTeam, backToPrevious and the value
 * updates.
 */
package com.zallato.camremote.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zallato.camremote.MainActivity;
import com.zallato.camremote.R;
import com.zallato.camremote.callback.SettingsCallbacks;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends Fragment implements SettingsCallbacks {

    private MainActivity mainActivity;
    /**
     * Resource id of the item whose detail is open, or null when none is open; showDetails ignores
     * a repeat of this id, and updateFragment uses it to rebuild the detail pane.
     */
    private Integer mId;
    /**
     * Current navigation level; onHiddenChanged forwards only at LIST or MAIN, and initActionBar
     * picks the title owner from it.
     */
    public SETTINGS curSettings = SETTINGS.MAIN;

    private FrameLayout contentLayout;
    private FrameLayout detailLayout;
    /**
     * Fragments added through addFragment and not yet removed, in the order they were added; the
     * last entry is the top of the stack that backToPrevious pops.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();

    /**
     * The plain fields are used in portrait, and the horizon ones in the landscape two-pane mode.
     */
    private SettingsListFragment listFragment;
    private SettingsListFragment horizonListFragment;
    private SettingsDetailFragment detailFragment;
    private SettingsOurTeamFragment ourTeamFragment;
    private SettingsDetailFragment horizonDetailFragment;
    private SettingsOurTeamFragment horizonOurTeamFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_fragment, container, false);

        contentLayout = (FrameLayout) view.findViewById(R.id.settings_content);
        detailLayout = (FrameLayout) view.findViewById(R.id.settings_detail);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The pane sizes are set before initFragment adds the list into the content pane.
        if (isMultiPane()) {
            initLandscapeLayout();
        } else {
            initPortraitLayout();
        }
        initFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mainActivity = (MainActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initFragment() {
        if (isMultiPane()) {
            horizonListFragment = new SettingsListFragment();
            addFragment(R.id.settings_content, horizonListFragment, false);
        } else {
            listFragment = new SettingsListFragment();
            addFragment(R.id.settings_content, listFragment, false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (isMultiPane()) {
            // The list is told about the hidden state only when it is the current level, not while
            // a detail or team screen is on top.
            if (this.curSettings == SETTINGS.LIST || this.curSettings == SETTINGS.MAIN) {
                horizonListFragment.onHiddenChanged(hidden);
            }
        } else {
            if (this.curSettings == SETTINGS.LIST || this.curSettings == SETTINGS.MAIN) {
                listFragment.onHiddenChanged(hidden);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (isMultiPane()) {
            // After a rotation the pane layout is applied again, then updateFragment rebuilds the
            // fragments, because each orientation uses its own instances.
            initLandscapeLayout();
        } else {
            initPortraitLayout();
        }
        updateFragment();
    }

    public void initActionBar() {
        if (isMultiPane()) {
            // In two-pane mode the title stays the settings home title, whatever the detail pane
            // shows.
            mainActivity.getCustomActionBarView().setTitleView(R.string.settings_home_title);
        } else {
            // In portrait the fragment on top owns the action bar, so DETAIL and OUR_TEAM hand the
            // title and back button to it.
            switch (this.curSettings) {
                case DETAIL:
                    detailFragment.initActionBar();
                    break;
                case OUR_TEAM:
                    ourTeamFragment.initActionBar();
                    break;
                default:
                    mainActivity.getCustomActionBarView().setTitleView(R.string.settings_home_title);
                    break;
            }
        }
    }

    // Steps the current mode back by one level
    public void setSettingsMode() {
        // For example, OUR_TEAM becomes DETAIL, DETAIL becomes LIST, and LIST or MAIN becomes
        // MAIN.
        switch (this.curSettings) {
            case DETAIL:
                this.curSettings = SETTINGS.LIST;
                break;
            case OUR_TEAM:
                this.curSettings = SETTINGS.DETAIL;
                break;
            default:
                this.curSettings = SETTINGS.MAIN;
                break;
        }
    }

    private void initPortraitLayout() {
        // Portrait drops the detail pane and lets the content pane fill the whole parent.
        detailLayout.setVisibility(View.GONE);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(contentParams);
    }

    private void initLandscapeLayout() {
        // A weight of 1f on both panes splits the LinearLayout equally between list and detail;
        // the detail margins are in pixels.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        contentLayout.setLayoutParams(contentParams);

        LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        detailParams.setMargins(30, 40, 30, 40);
        detailLayout.setVisibility(View.VISIBLE);
        detailLayout.setLayoutParams(detailParams);
    }

    @Override
    public void showDetails(Integer resId) {
        // Reopening the item already shown does nothing; equals compares Integer values, not
        // references.
        if (!resId.equals(mId)) {
            // Everything above the list is cleared first, so only one detail screen is ever
            // stacked on the list.
            initToBase();

            this.curSettings = SETTINGS.DETAIL;

            if (isMultiPane()) {
                // In landscape the list stays visible and marks the chosen item, while the detail
                // goes into the right pane without animation.
                horizonListFragment.setLightBackground(resId);

                horizonDetailFragment = new SettingsDetailFragment(resId);
                addFragment(R.id.settings_detail, horizonDetailFragment, false);
            } else {
                detailFragment = new SettingsDetailFragment(resId);
                // In portrait the list is hidden and the detail slides in over it in the same
                // container; backToPrevious later removes the detail and shows the list again.
                hideFragment(listFragment, true);
                addFragment(R.id.settings_content, detailFragment, true);
            }

            mId = resId;
        }
    }

    @Override
    public void showOurTeam(Integer resId) {
        // The Integer is unboxed for the comparison, so only the our-team item opens this screen.
        if (resId == R.string.settings_our_team) {
            this.curSettings = SETTINGS.OUR_TEAM;

            if (isMultiPane()) {
                // In landscape the team screen replaces the detail in the right pane, and an
                // earlier team instance is reused if one exists.
                hideFragment(horizonDetailFragment, false);

                if (horizonOurTeamFragment == null)
                    horizonOurTeamFragment = new SettingsOurTeamFragment();
                addFragment(R.id.settings_detail, horizonOurTeamFragment, false);
            } else {
                // In portrait a new team fragment is created each time, and the detail below it is
                // hidden rather than removed.
                ourTeamFragment = new SettingsOurTeamFragment();
                hideFragment(detailFragment, true);

                addFragment(R.id.settings_content, ourTeamFragment, true);
            }
        }
    }

    @Override
    public void updateGridText(Integer resId, boolean updating) {
        if (resId == null) return;

        if (isMultiPane()) {
            horizonListFragment.updateValue(resId, updating);
        } else {
            listFragment.updateValue(resId, updating);
        }
    }

    @Override
    public void selectArguments(Integer resId, boolean updating, boolean select) {
        if (resId == null) return;

        if (isMultiPane()) {
            // In landscape the update item clears the detail pane, the selection and the level,
            // leaving only the list.
            if (resId == R.string.settings_update) {
                initToBase();
                mId = null;
                curSettings = SETTINGS.MAIN;
            } else {
                if (updating) {
                    horizonListFragment.updateValue(resId, select);
                }
            }
        } else {
            // In portrait the update item changes nothing here.
            if (resId != R.string.settings_update) {
                if (updating) {
                    listFragment.updateValue(resId, select);
                }
            }
        }
    }

    public void initSelectArguments(Integer resId, boolean select) {
        if (resId == null) return;

        if (isMultiPane()) {
            // Sets a value on the list and records the base level without adding or removing
            // fragments: MAIN in landscape, LIST in portrait.
            curSettings = SETTINGS.MAIN;

            horizonListFragment.updateValue(resId, select);
        } else {
            listFragment.updateValue(resId, select);

            curSettings = SETTINGS.LIST;
        }
    }

    public void updateFragment() {
        // Removal runs from the top down, because removeFragment also deletes from fragmentList
        // and a forward loop would skip entries.
        for (int i = fragmentList.size() - 1; i >= 0; i--) {
            removeFragment(fragmentList.get(i), false);
        }

        if (isMultiPane()) {
            // The new list is given mId, so a selection made before the rotation is carried over.
            horizonListFragment = new SettingsListFragment(mId);
            addFragment(R.id.settings_content, horizonListFragment, false);

            // The team state also re-adds the detail, so the detail sits under the team screen and
            // backToPrevious can reveal it.
            if ((curSettings == SETTINGS.DETAIL || curSettings == SETTINGS.OUR_TEAM) && mId != null) {
                // The old detail instance is reused only if it still shows mId.
                if (horizonDetailFragment == null || horizonDetailFragment.getShowId() != mId.intValue()) {
                    horizonDetailFragment = new SettingsDetailFragment(mId);
                }
                addFragment(R.id.settings_detail, horizonDetailFragment, false);
            }

            if (curSettings == SETTINGS.OUR_TEAM) {
                if (horizonOurTeamFragment == null) {
                    horizonOurTeamFragment = new SettingsOurTeamFragment();
                }
                addFragment(R.id.settings_detail, horizonOurTeamFragment, false);
            }
        } else {
            // Portrait rebuilds at the list level and drops any open detail.
            mId = null;
            curSettings = SETTINGS.LIST;

            if (listFragment == null) {
                listFragment = new SettingsListFragment();
            }
            addFragment(R.id.settings_content, listFragment, false);
        }

        // The action bar is touched only while the settings tab is current.
        if (mainActivity.getTabID() == MainActivity.TabID.SETTINGS) {
            initActionBar();
        }
    }

    public boolean isMultiPane() {
        // Multi-pane is decided only by landscape orientation.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void backToPrevious() {
        // Pops the top of the stack and shows the entry below it; for example, [list, detail]
        // becomes [list] with the list shown again. At least two entries are needed.
        removeFragment(fragmentList.get(fragmentList.size() - 1), true);
        showFragment(fragmentList.get(fragmentList.size() - 1), true);

        if (curSettings == SETTINGS.DETAIL) {
            // Leaving a detail clears mId, so the same item can be opened again.
            mId = null;
        }

        mainActivity.back();
    }

    private void initToBase() {
        // The loop stops at index 1, which keeps the first fragment (the list) in place.
        for (int i = fragmentList.size() - 1; i >= 1; i--) {
            removeFragment(fragmentList.get(i), false);
        }
    }

    private void addFragment(Integer resId, Fragment fragment, boolean animation) {
        FragmentManager fm = getChildFragmentManager();
        // A plain commit throws IllegalStateException once the activity state is saved, so it is
        // retried with commitAllowingStateLoss; the fragment is recorded in fragmentList even if
        // both attempts fail.
        try {
            FragmentTransaction ft = fm.beginTransaction();
            if (animation) {
                ft.setCustomAnimations(R.anim.right_in, R.anim.left_out);
            }
            ft.add(resId.intValue(), fragment).commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            try {
                FragmentTransaction ft = fm.beginTransaction();

                if (animation) {
                    ft.setCustomAnimations(R.anim.right_in, R.anim.left_out);
                }

                ft.add(resId.intValue(), fragment).commitAllowingStateLoss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        fragmentList.add(fragment);
    }

    private void showFragment(Fragment fragment, boolean animation) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        if (animation) {
            // Only an enter animation is set, so the fragment slides back in.
            ft.setCustomAnimations(R.anim.left_in, 0);
        }

        ft.show(fragment);
        ft.commit();
    }

    private void hideFragment(Fragment fragment, boolean animation) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        if (animation) {
            // Only an exit animation is set, for the fragment sliding out.
            ft.setCustomAnimations(0, R.anim.left_out);
        }

        ft.hide(fragment);
        ft.commit();
    }

    private void removeFragment(Fragment fragment, boolean animation) {
        FragmentManager fm = getChildFragmentManager();
        try {
            FragmentTransaction ft = fm.beginTransaction();
            if (animation) {
                ft.setCustomAnimations(R.anim.right_in, R.anim.right_out);
            }
            ft.remove(fragment).commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            try {
                FragmentTransaction ft = fm.beginTransaction();
                if (animation) {
                    ft.setCustomAnimations(R.anim.right_in, R.anim.right_out);
                }
                ft.remove(fragment).commitAllowingStateLoss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The fragment leaves the stack even if both commits failed.
        fragmentList.remove(fragment);
    }

    /**
     * Navigation levels, from the base screen up to the team screen.
     */
    public enum SETTINGS {
        MAIN,
        LIST,
        DETAIL,
        OUR_TEAM
    }

}
