/*
 * Callbacks a host implements so settings code can go back, update grid text and select arguments.
 */
package com.zallato.camremote.callback;

public interface SettingsCallbacks {

    void backToPrevious();

    void updateGridText(Integer index, boolean enabled);
    void selectArguments(Integer targetIndex, boolean on, boolean isMag);

	void showOurTeam(Integer argu1);

	void showDetails(Integer argu1);

}
