/*
 * Lists the choices of one camera setting, ticks the current one, sends a tapped choice to the
 * camera through a SetCameraSettingLoader, and then returns to the previous screen. newInstance
 * packs a title resource and a model into the arguments, onCreate reads them back, and onResume
 * builds the list. A tap marks the choice current in mCameraSettingModel at once, picks the
 * command from the title and camera kind, and restarts loader 0. onLoadFinished writes the result
 * into the application's cached settings list and hands off to mHandler, which pops the fragment.
 * A Nikon ISO choice runs as two chained loads joined by mIsoChoiceIndex.
 */
package com.zallato.camremote.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallato.camremote.CamRemoteApplication;
import com.zallato.camremote.MainActivity;
import com.zallato.camremote.R;
import com.zallato.camremote.loader.AsyncResult;
import com.zallato.camremote.loader.CASESocketCmd;
import com.zallato.camremote.loader.SetCameraSettingLoader;
import com.zallato.camremote.model.CameraSettingModel;

import java.util.List;

/**
 * Acts as its own loader callbacks, so every set request passes through onCreateLoader and
 * onLoadFinished below under loader id 0.
 */
public class CameraSettingsDetailFragment extends Fragment implements LoaderManager.LoaderCallbacks<AsyncResult<String>> {

    /**
     * Argument keys written by newInstance and read back in onCreate; the two uses must match.
     */
    private static final String BUNDLE_KEY_TITLE_RES_ID = "bundle_key_title_res_id";
    private static final String BUNDLE_KEY_CAMERA_SETTING_MODEL = "bundle_key_camera_setting_model";

    /**
     * String resource of the screen title; it also selects the command in getCASESocketCmd, the
     * shooting-mode text in the adapter and the extra step in mHandler.
     */
    private int mTitleResId;
    /**
     * The setting being edited; the adapter reads its choices and current value, and a tap changes
     * its current value before the camera answers.
     */
    private CameraSettingModel mCameraSettingModel;
    /**
     * Pending second ISO step for Nikon: -1 means none, otherwise the choice index later sent with
     * CASE_SET_CAMERA_ISO.
     */
    private int mIsoChoiceIndex;
    /**
     * Application object holding the shared camera state: camera kind, cached settings list and
     * the published current model.
     */
    private CamRemoteApplication mApplication;
    /**
     * Recreated on every onResume; onSettingItemClick calls notifyDataSetChanged on it, so a tap
     * needs onResume to have run.
     */
    private SettingsDetailListAdapter mAdapter;

    /**
     * The only message sent is the one at the end of onLoadFinished. Message 0, a set the camera
     * took, publishes the edited model and mirrors the shooting mode into
     * CameraFragment.cameraModeStr; any message then pops this fragment, outside the loader
     * callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                mApplication.setCurrentModel(mCameraSettingModel);
                if (mTitleResId == R.string.camera_settings_shooting_mode) {
                    CameraFragment.cameraModeStr = mCameraSettingModel.getCurrent();
                }
            }
            getActivity().getSupportFragmentManager().popBackStack();
        }
    };

    /**
     * The model goes in as a Serializable, so CameraSettingModel must stay serializable to fit in
     * the argument bundle.
     */
    static CameraSettingsDetailFragment newInstance(int titleResId, CameraSettingModel model) {
        CameraSettingsDetailFragment f = new CameraSettingsDetailFragment();

        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_TITLE_RES_ID, titleResId);
        args.putSerializable(BUNDLE_KEY_CAMERA_SETTING_MODEL, model);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts the host to MainActivity, so this fragment may only be attached to that activity.
        mApplication = (CamRemoteApplication) ((MainActivity) getActivity()).getApplication();
        mTitleResId = getArguments().getInt(BUNDLE_KEY_TITLE_RES_ID);
        mCameraSettingModel = (CameraSettingModel) getArguments().getSerializable(BUNDLE_KEY_CAMERA_SETTING_MODEL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.camera_settings_detail_fragment, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on each resume so a Nikon ISO pick starts with no second step pending.
        mIsoChoiceIndex = -1;

        ((TextView) getView().findViewById(R.id.title_txt)).setText(mTitleResId);
        // Both listeners forward to this fragment, to onBackClick and onSettingItemClick.
        getView().findViewById(R.id.back_btn).setOnClickListener(new CameraSettingsDetailBackClickListener(this));
        ListView settingsListView = getView().findViewById(R.id.settings_list);
        mAdapter = new SettingsDetailListAdapter(getActivity());
        settingsListView.setAdapter(mAdapter);
        settingsListView.setOnItemClickListener(new CameraSettingsDetailItemClickListener(this));
    }

    /**
     * Leaves without sending a set command and without publishing the model.
     */
    void onBackClick(View v) {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Turns the tapped row into the choice index sent to the camera: the row's entry in
     * getmChoiceIndex() parsed as an int, except that on Nikon the last row sends its own
     * position. Example with five choices on Nikon: tapping row 4 sends 4, while tapping row 1
     * whose entry is "12" sends 12.
     */
    void onSettingItemClick(AdapterView<?> parent, View view, int position, long id) {
        int choiceIndex;
        if (((CamRemoteApplication) getActivity().getApplication()).getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
            if (position >= mCameraSettingModel.getChoiceList().size() - 1) {
                mCameraSettingModel.getmChoiceIndex().size();
                choiceIndex = position;
            } else {
                choiceIndex = Integer.parseInt(mCameraSettingModel.getmChoiceIndex().get(position));
            }
        } else {
            choiceIndex = Integer.parseInt(mCameraSettingModel.getmChoiceIndex().get(position));
        }
        // Marks the choice current and redraws the ticks before the camera answers.
        mCameraSettingModel.setCurrent(mCameraSettingModel.getChoiceList().get(position));
        mAdapter.notifyDataSetChanged();
        ((MainActivity) getActivity()).showProgressView();

        // These keys must match the ones onCreateLoader reads.
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_key_choice_index", choiceIndex);
        bundle.putSerializable("bundle_key_case_command", getCASESocketCmd());
        // restartLoader rather than initLoader, so each tap builds a fresh loader with its own
        // arguments instead of reusing a finished one.
        getLoaderManager().restartLoader(0, bundle, this);
    }

    /**
     * Maps the screen title and camera kind to the set command. For aperture, drive mode, image
     * quality, metering, shooting mode and shutter speed, Canon gets the Canon command and every
     * other kind, Sony included, gets the Nikon one. AEB, exposure compensation and white balance
     * use one command for all kinds, and a title outside these cases yields null.
     */
    private CASESocketCmd getCASESocketCmd() {
        CamRemoteApplication application = (CamRemoteApplication) getActivity().getApplication();
        CASESocketCmd caseSocketCmd = null;
        switch (mTitleResId) {
            case R.string.camera_settings_aeb:
                caseSocketCmd = CASESocketCmd.CASE_SET_EXPOSURE_AEB;
                break;
            case R.string.camera_settings_aperture:
                if (application.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
                    caseSocketCmd = CASESocketCmd.CASE_SET_CANON_APERTURE;
                } else if (application.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
                    caseSocketCmd = CASESocketCmd.CASE_SET_NIKON_APERTURE;
                } else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY) {
                    caseSocketCmd = CASESocketCmd.CASE_SET_NIKON_APERTURE;
                }else {
                    caseSocketCmd =CASESocketCmd.CASE_SET_NIKON_APERTURE;
                }
                break;
            case R.string.camera_settings_drive_mode:
                if (application.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
                    caseSocketCmd = CASESocketCmd.CASE_SET_CANON_CAPTURE_MODE;
                } else if (application.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
                    caseSocketCmd = CASESocketCmd.CASE_SET_NIKON_CAPTURE_MODE;
                } else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY){
                    caseSocketCmd = CASESocketCmd.CASE_SET_NIKON_CAPTURE_MODE;
                }else {
                    caseSocketCmd = CASESocketCmd.CASE_SET_NIKON_CAPTURE_MODE;
                }
                break;
            case R.string.camera_settings_exposure_comp:
                caseSocketCmd = CASESocketCmd.CASE_SET_EXPOSURE_COMPENSATION;
                break;
            case R.string.camera_settings_image_quality:
                if (application.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
                    caseSocketCmd = CASESocketCmd.CASE_SET_CANON_IMAGE_QUALITY;
                } else if (application.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
                    caseSocketCmd = CASESocketCmd.CASE_SET_NIKON_IMAGE_QUALITY;
                } else if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY){
                    caseSocketCmd = CASESocketCmd.CASE_SET_NIKON_IMAGE_QUALITY;
                } else {
                    caseSocketCmd = CASESocketCmd.CASE_SET_NIKON_IMAGE_QUALITY;
                }
                break;
            // Only Nikon ISO takes the AutoISO command, which onCreateLoader turns into the first
            // of two steps; every other kind sends CASE_SET_CAMERA_ISO directly.
            case R.string.camera_settings_iso:
                if (application.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
                    caseSocketCmd = CASESocketCmd.CASE_SET_CAMERA_ISO;
                } else if (application.getCameraKind() == CamRemoteApplication.CameraKind.NIKON){
                    caseSocketCmd = CASESocketCmd.CASE_SET_NIKON_CAMERA_AutoISO;
                } else if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY){
                    caseSocketCmd = CASESocketCmd.CASE_SET_CAMERA_ISO;
                } else {
                    caseSocketCmd = CASESocketCmd.CASE_SET_CAMERA_ISO;
                }
                break;
            case R.string.camera_settings_metering_mode:
                if (application.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
                    caseSocketCmd = CASESocketCmd.CASE_SET_CANON_METERING_MODE;
                } else if (application.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
                    caseSocketCmd = CASESocketCmd.CASE_SET_NIKON_METERING_MODE;
                } else if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY) {
                    caseSocketCmd = CASESocketCmd.CASE_SET_NIKON_METERING_MODE;
                }else {
                    caseSocketCmd = CASESocketCmd.CASE_SET_NIKON_METERING_MODE;
                }
                break;
            case R.string.camera_settings_shooting_mode:
                if (application.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
                    caseSocketCmd = CASESocketCmd.CASE_SET_CANON_EXPOSURE_MODE;
                } else if (application.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
                    caseSocketCmd = CASESocketCmd.CASE_SET_NIKON_EXPOSURE_MODE;
                } else if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY) {
                    caseSocketCmd = CASESocketCmd.CASE_SET_NIKON_EXPOSURE_MODE;
                }else {
                    caseSocketCmd = CASESocketCmd.CASE_SET_NIKON_EXPOSURE_MODE;
                }
                break;
            case R.string.camera_settings_shutter_speed:
                if (application.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
                    caseSocketCmd = CASESocketCmd.CASE_SET_SHUTTER_SPEED_CANON;
                } else if (application.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
                    caseSocketCmd = CASESocketCmd.CASE_SET_SHUTTER_SPEED_NIKON;
                } else if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY) {
                    caseSocketCmd = CASESocketCmd.CASE_SET_SHUTTER_SPEED_NIKON;
                }else {
                    caseSocketCmd = CASESocketCmd.CASE_SET_SHUTTER_SPEED_NIKON;
                }
                break;
            case R.string.camera_settings_white_balance:
                caseSocketCmd = CASESocketCmd.CASE_SET_WHITE_BALANCE;
                break;
        }
        return caseSocketCmd;
    }

    @Override
    public Loader<AsyncResult<String>> onCreateLoader(int id, Bundle args) {
        CASESocketCmd cmd = null;
        int choiceIndex = 0;
        if (args != null) {
            choiceIndex = args.getInt("bundle_key_choice_index");
            cmd = (CASESocketCmd) args.getSerializable("bundle_key_case_command");
        }

        // Nikon ISO is set in two steps: first auto ISO, then the chosen ISO value
        if (cmd == CASESocketCmd.CASE_SET_NIKON_CAMERA_AutoISO) {
            // Example: choice 5 stores 4 in mIsoChoiceIndex and sends 1 now; choice 0 sends 0 and
            // leaves mIsoChoiceIndex at -1, so no second step follows.
            if (choiceIndex != 0) {
                choiceIndex--;
                mIsoChoiceIndex = choiceIndex;
                choiceIndex = 1;
            }
        }

        // The command and the adjusted index travel inside the loader and are read back from it
        // after the load through getCASESocketCmd() and getChoiceIndex().
        return new SetCameraSettingLoader(getActivity(), cmd, choiceIndex);
    }

    @Override
    public void onLoadFinished(Loader<AsyncResult<String>> loader, AsyncResult<String> data) {
        // A set the camera did not take changes nothing: the picked value, already in the cached
        // model, which an earlier set may also have published, is dropped by reading the settings
        // again.
        if (data.getResponseId() != 2001) {
            mApplication.setCurrentModel(null);
            mApplication.setCameraSettingsRefreshFlg(true);
            ((MainActivity) getActivity()).dismissProgressView();
            mHandler.sendEmptyMessage(1);
            return;
        }
        // Runs after each step the camera took, so for Nikon ISO the cached list is updated once
        // for the auto step and again for the value.
        setCurrentValToCurrentCameraSettingList(mApplication, (SetCameraSettingLoader) loader);
        if (((SetCameraSettingLoader) loader).getCASESocketCmd() == CASESocketCmd.CASE_SET_NIKON_CAMERA_AutoISO) {
            // A pending value starts step two as CASE_SET_CAMERA_ISO under the same loader id; the
            // progress view stays up until that step finishes, and because its command is not
            // AutoISO this branch is not taken again.
            if (mIsoChoiceIndex >= 0) {
                Bundle args = new Bundle();
                args.putInt("bundle_key_choice_index", mIsoChoiceIndex);
                args.putSerializable("bundle_key_case_command", CASESocketCmd.CASE_SET_CAMERA_ISO);
                getLoaderManager().restartLoader(0, args, this);
                return;
            }
        }
        ((MainActivity) getActivity()).dismissProgressView();
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Nothing to release: no loader data is kept past onLoadFinished.
     */
    @Override
    public void onLoaderReset(Loader<AsyncResult<String>> arg0) {

    }

    /**
     * Writes a set the camera took into the application's cached settings list. The command picks
     * a fixed slot: shutter 1, aperture 2, ISO 3, exposure compensation 4, white balance 6,
     * capture mode 7, metering 8, image quality 9; other commands, such as AEB or exposure mode,
     * change nothing. context must be the CamRemoteApplication itself, since it is cast to it, and
     * a null or empty list returns at once.
     */
    public static void setCurrentValToCurrentCameraSettingList(Context context, SetCameraSettingLoader loader) {
        List<CameraSettingModel> modelList = ((CamRemoteApplication) context).getCurrentCameraSettingList();

        if (modelList == null || modelList.isEmpty()) {
            return;
        }

        int index;
        if (loader.getCASESocketCmd() == CASESocketCmd.CASE_SET_SHUTTER_SPEED_CANON
                || loader.getCASESocketCmd() == CASESocketCmd.CASE_SET_SHUTTER_SPEED_NIKON) {
            index = 1;
        } else if (loader.getCASESocketCmd() == CASESocketCmd.CASE_SET_CANON_APERTURE
                || loader.getCASESocketCmd() == CASESocketCmd.CASE_SET_NIKON_APERTURE) {
            index = 2;
        } else if (loader.getCASESocketCmd() == CASESocketCmd.CASE_SET_CAMERA_ISO
                || loader.getCASESocketCmd() == CASESocketCmd.CASE_SET_NIKON_CAMERA_AutoISO) {
            index = 3;
        } else if (loader.getCASESocketCmd() == CASESocketCmd.CASE_SET_EXPOSURE_COMPENSATION) {
            index = 4;
        } else if (loader.getCASESocketCmd() == CASESocketCmd.CASE_SET_WHITE_BALANCE) {
            index = 6;
        } else if (loader.getCASESocketCmd() == CASESocketCmd.CASE_SET_CANON_CAPTURE_MODE
                || loader.getCASESocketCmd() == CASESocketCmd.CASE_SET_NIKON_CAPTURE_MODE) {
            index = 7;
        } else if (loader.getCASESocketCmd() == CASESocketCmd.CASE_SET_CANON_METERING_MODE
                || loader.getCASESocketCmd() == CASESocketCmd.CASE_SET_NIKON_METERING_MODE) {
            index = 8;
        } else if (loader.getCASESocketCmd() == CASESocketCmd.CASE_SET_CANON_IMAGE_QUALITY
                || loader.getCASESocketCmd() == CASESocketCmd.CASE_SET_NIKON_IMAGE_QUALITY) {
            index = 9;
        } else {
            return;
        }

        // The list must hold at least index + 1 models, or get throws.
        CameraSettingModel model = modelList.get(index);
        int i;
        int realIndex = 0;
        // Searches the slot's choice-index strings for the index the loader sent; realIndex is the
        // row whose text becomes current. On Nikon the CASE_SET_CAMERA_ISO step takes the row
        // after the match, so an index found at i = 3 picks row 4.
        for (i = 0; i < model.getmChoiceIndex().size(); i++) {
            int choiceIndex = Integer.parseInt(model.getmChoiceIndex().get(i));
            if (loader.getChoiceIndex() == choiceIndex) {
                if (((CamRemoteApplication) context).getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
                    if (loader.getCASESocketCmd() == CASESocketCmd.CASE_SET_CAMERA_ISO) {
                        realIndex = i + 1;
                    } else {
                        realIndex = i;
                    }
                } else {
                    realIndex = i;
                }
                break;
            }
        }

        // The chosen value is unknown to the cached list, so drop the cache
        if (i >= model.getmChoiceIndex().size()) {
            modelList.clear();
            ((CamRemoteApplication) context).setCurrentCameraSettingList(modelList);
            return;
        }
        model.setCurrent(model.getChoiceList().get(realIndex));
        // The model is stored back and the list re-set; the detect-ignore flag is raised only on
        // this path, not when the slot is unknown or the cache was dropped.
        modelList.set(index, model);
        ((CamRemoteApplication) context).setCurrentCameraSettingList(modelList);

        ((CamRemoteApplication) context).setDetectIgnoreFlg(true);
    }

    /**
     * Rows come straight from mCameraSettingModel, so after notifyDataSetChanged they reflect its
     * latest current value.
     */
    private class SettingsDetailListAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public SettingsDetailListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mCameraSettingModel.getChoiceList().size();
        }

        @Override
        public Object getItem(int position) {
            return mCameraSettingModel.getChoiceList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The two child views are looked up once per new row and cached in the tag; recycled
            // rows get them back from there.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.camera_settings_detail_list_item, parent, false);
                holder = new ViewHolder();
                holder.detailItemTv = (TextView) convertView.findViewById(R.id.item_text);
                holder.checkImg = (ImageView) convertView.findViewById(R.id.check_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String detailText = mCameraSettingModel.getChoiceList().get(position);
            // Shooting-mode choices are shown through getShootingModeText, but the tick compares
            // the raw choice strings.
            if (mTitleResId == R.string.camera_settings_shooting_mode) {
                detailText = mApplication.getShootingModeText(detailText);
            }
            holder.detailItemTv.setText(detailText);
            if (mCameraSettingModel.getCurrent().equals(mCameraSettingModel.getChoiceList().get(position))) {
                holder.checkImg.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the check image's space, so texts stay aligned
                // across rows.
                holder.checkImg.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        private class ViewHolder {
            private TextView detailItemTv;
            private ImageView checkImg;
        }
    }

}
