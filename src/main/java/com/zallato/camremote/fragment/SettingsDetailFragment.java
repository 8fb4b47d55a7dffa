/*
 * Shows one settings detail page, chosen by a string resource id, and writes each choice the user
 * makes back to the application object. initView picks the layouts, captions, switches and click
 * handlers for the page. initData then fills the row maps that CustomAdapter and CustomAdapterEx
 * render, and the item click listeners edit those maps, store the choice and report it to the
 * settings fragment through selectArguments. The help page opens mail, web and video intents, and
 * the firmware row starts a chain of loaders that checks, uploads and then waits out a countdown
 * before recording the new camera version.
 */
package com.zallato.camremote.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.zallato.camremote.CamRemoteApplication;
import com.zallato.camremote.MainActivity;
import com.zallato.camremote.R;
import com.zallato.camremote.loader.ADFirmwareMD5CheckLoader;
import com.zallato.camremote.loader.ADFirmwareUpdateLoader;
import com.zallato.camremote.loader.AsyncResult;
import com.zallato.camremote.loader.GetDeviceVersionLoader;
import com.zallato.camremote.loader.MD5CheckedFirmwareLoader;
import com.zallato.camremote.loader.UpdatedFirmwareLoader;
import com.zallato.camremote.view.CustomActionBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The id passed to the constructor, such as R.string.settings_grid_color, decides which branches
 * of initView, initData, the two adapters and the two listeners run.
 */
@SuppressLint("ValidFragment")
public class SettingsDetailFragment extends Fragment {
	/**
	 * Bounds on how many quick menu entries may be selected at once; the quick menu click handler
	 * keeps the count between 1 and 3 inclusive.
	 */
	private static final int QUICK_CHECKED_COUNT_MIN = 1;
	private static final int QUICK_CHECKED_COUNT_MAX = 3;
	/**
	 * Length in seconds of the countdown shown after a firmware upload; the background tasks
	 * broadcast one tick per second for this many seconds.
	 */
	private static final int TASK_SLEEP_TIME = 180;
	/**
	 * Countdown length in seconds used instead of TASK_SLEEP_TIME on the path that the device
	 * version reply '3' starts, which uses the AD loaders.
	 */
	private static final int TASK_SLEEP_TIME_AD = 300;
	/**
	 * Working copy of the selected quick menu count; it is reloaded from the application's index
	 * list on every click, so its increments only matter within that click.
	 */
	private int quickCheckedCount = QUICK_CHECKED_COUNT_MIN;

	/**
	 * Static, so one value is shared by every instance; initView copies the application flags
	 * here, the switch listeners update them, and getView reads them to show or hide row
	 * checkboxes.
	 */
	public static boolean isGridCheck = false;
	public static boolean isFocusPeakingCheck = false;
	public static boolean isHistogramCheck = false;

	private LinearLayout titleLayout;
	private ListView listView;
	private CustomAdapter adapter;
	private ListView listView_ex;
	private CustomAdapterEx adapter_ex;
	private Switch switch_grid_setting;
	private Switch switch_focus_peaking_setting;
	private Switch switch_histogram_setting;
	/**
	 * Boxed so the no-argument constructor can leave it null; onActivityCreated then skips all
	 * view setup.
	 */
	private Integer mId;
	/**
	 * Row models: each map holds "label" plus, by page, "checkbox", "labelValue" or "select_flag".
	 * The adapters keep these same list objects, so the listeners edit them in place and then
	 * notify.
	 */
	private List<Map<String, Object>> listData;
	private List<Map<String, Object>> listData_ex;
	/**
	 * The settings fragment found by tag in onActivityCreated; it receives the selectArguments,
	 * showOurTeam and backToPrevious calls.
	 */
	private SettingsFragment callbacks;
	private CamRemoteApplication application;
	private MainActivity mActivity;

	/**
	 * Unboxes mId, so it throws NullPointerException on an instance built with the no-argument
	 * constructor.
	 */
	public int getShowId() {
		return mId;
	}

	/**
	 * Leaves mId null; such an instance shows only the bare inflated layout, because
	 * onActivityCreated initialises nothing.
	 */
	public SettingsDetailFragment() {

	}
	
	/**
	 * The id is a string resource used both as the page key in the switch statements and as the
	 * title text.
	 */
	public SettingsDetailFragment(Integer id) {
		this.mId = id;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.settings_detail_fragment, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mActivity is already set because onAttach runs before onActivityCreated; the cast
		// requires the tagged fragment to be a SettingsFragment.
		callbacks = (SettingsFragment) mActivity.getSupportFragmentManager()
				.findFragmentByTag("settings_fragment_tag");
		application = (CamRemoteApplication) mActivity.getApplication();
		listData = new ArrayList<Map<String, Object>>();
		listData_ex = new ArrayList<Map<String, Object>>();
		// initView must run before initData: it creates the adapters over listData and
		// listData_ex, and initData then fills those same lists, which the ListViews show when
		// they lay out.
		if (null != mId) {
			initView();
			initData();
		}
	}

	private void initView() {

		// The strip is hidden on the quick menu and quick share pages, and also on the focus
		// peaking page in landscape, since orientation value 2 is
		// Configuration.ORIENTATION_LANDSCAPE.
		View strip_layout = (View) getView().findViewById(R.id.horizon_strip_layout);
		strip_layout.setVisibility((mId == R.string.settings_quick_menu | mId == R.string.settings_quick_share) ? View.GONE : View.VISIBLE);
		if(mId == R.string.settings_focus_peaking)
			if(getResources().getConfiguration().orientation == 2)
				strip_layout.setVisibility(View.GONE);
		titleLayout = (LinearLayout) getView().findViewById(R.id.title_layout);
		switch_grid_setting = (Switch) getView().findViewById(R.id.switch_grid);
		switch_grid_setting.setChecked(application.getGridFlag());
		switch_focus_peaking_setting = (Switch) getView().findViewById(R.id.switch_focus_peaking);
		switch_focus_peaking_setting.setChecked(application.getFocusPeakingFlag());
		switch_histogram_setting = (Switch) getView().findViewById(R.id.switch_histogram);
		switch_histogram_setting.setChecked(application.getHistogramFlag());

		// Copied from the application so that the adapters, which read the static fields, match
		// the switch states set just above.
		isGridCheck = application.getGridFlag();
		isFocusPeakingCheck = application.getFocusPeakingFlag();
		isHistogramCheck = application.getHistogramFlag();

		// In landscape the page shows its own title row; in portrait the title and a back button
		// go on the activity's custom action bar instead.
		if (isMultiPane()) {
			titleLayout.setVisibility(View.VISIBLE);
			TextView textView = (TextView) titleLayout.findViewById(R.id.title);
			textView.setText(this.getString(mId));
		} else {
			titleLayout.setVisibility(View.GONE);
			initActionBar();
		}
		
		TextView mCaption = (TextView) getView().findViewById(R.id.caption);
		View listview_layout = getView().findViewById(R.id.listview_layout);
		TextView mCaption_ex = (TextView) getView().findViewById(R.id.caption_ex);
		View listview_ex_layout = getView().findViewById(R.id.listview_ex_layout);
		// The help page replaces the list with the help layout and its four clickable rows; every
		// other page goes through the switch below and then shows the list.
		if(mId == R.string.settings_help)
		{
			listview_layout.setVisibility(View.GONE);
			mCaption.setVisibility(View.VISIBLE);
			mCaption.setText(R.string.settings_feedback);
			getView().findViewById(R.id.layout_detail_help).setVisibility(
					View.VISIBLE);
			
			getView().findViewById(R.id.rl_help_email)
					.setOnClickListener(new SettingsDetailHelpEmailClickListener(this));
			getView().findViewById(R.id.rl_help_website)
					.setOnClickListener(new SettingsDetailHelpWebsiteClickListener(this));
			getView().findViewById(R.id.rl_help_air_direct)
					.setOnClickListener(new SettingsDetailHelpAirDirectClickListener(this));
			getView().findViewById(R.id.rl_help_case_air)
					.setOnClickListener(new SettingsDetailHelpCaseAirClickListener(this));
			// Shows the app's own versionName; if the package lookup fails, the stack trace is
			// printed and the text is left unchanged.
			try {
				((TextView) getView().findViewById(R.id.tv_help_version))
						.setText(mActivity.getPackageManager().getPackageInfo(
								mActivity.getPackageName(), 0).versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}else{
			// Each case only reveals the page's own header or switch and sets its captions; the
			// list itself is set up after the switch for all of these pages.
			switch (mId) {
			case R.string.settings_about:
				RelativeLayout about_above_layout = (RelativeLayout) getView().findViewById(R.id.layout_detail_about_behind);
				about_above_layout.setVisibility(View.VISIBLE);
				about_above_layout.findViewById(R.id.layout_our_team).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callbacks
						.showOurTeam(R.string.settings_our_team);
					}
				});
				break;
			case R.string.settings_grid_color:
				RelativeLayout layout_detail_grid_switch = (RelativeLayout) getView().findViewById(R.id.layout_detail_grid_switch);
				layout_detail_grid_switch.setVisibility(View.VISIBLE);
				switch_grid_setting
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The new state goes both to the static flag, which getView reads, and to
						// the application, which the click listener checks before it accepts a
						// color choice.
						isGridCheck = isChecked;
						application.setGridFlag(isGridCheck);
						// Setting the adapter again makes the ListView rebuild every row, so the
						// checkboxes appear or disappear with the switch.
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						callbacks.selectArguments(R.string.settings_grid_color,
								true, isChecked);
					}
				});
				LinearLayout grid_strip_layout = (LinearLayout) getView().findViewById(R.id.grid_strip_layout);
				grid_strip_layout.setVisibility(View.VISIBLE);
				break;
			case R.string.settings_focus_peaking:
				mCaption.setVisibility(View.VISIBLE);
				mCaption.setText(R.string.settings_focus_peaking_color);
				mCaption_ex.setVisibility(View.VISIBLE);
				mCaption_ex.setText(R.string.settings_focus_peaking_level);
				RelativeLayout layout_detail_focus_peaking_switch = (RelativeLayout) getView().findViewById(R.id.layout_detail_focus_peaking_switch);
				layout_detail_focus_peaking_switch.setVisibility(View.VISIBLE);
				switch_focus_peaking_setting
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								isFocusPeakingCheck = isChecked;
								application.setFocusPeakingFlag(isFocusPeakingCheck);
								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								// Both lists on this page depend on the focus peaking flag, so
								// both are rebuilt.
								listView_ex.setAdapter(adapter_ex);
								adapter_ex.notifyDataSetChanged();
								callbacks.selectArguments(
										R.string.settings_focus_peaking, true,
										isChecked);
							}
						});
				break;
			case R.string.settings_histogram:
				mCaption.setVisibility(View.VISIBLE);
				mCaption.setText(R.string.settings_histogram_color_space);
				RelativeLayout layout_detail_histogram_switch = (RelativeLayout) getView().findViewById(R.id.layout_detail_histogram_switch);
				layout_detail_histogram_switch.setVisibility(View.VISIBLE);
				switch_histogram_setting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
					@Override
					public void onCheckedChanged(
							CompoundButton buttonView,
							boolean isChecked) {
						isHistogramCheck = isChecked;
						application.setHistogramFlag(isHistogramCheck);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						callbacks.selectArguments(
								R.string.settings_histogram, true,
								isChecked);
					}
				});
				break;
			case R.string.settings_update:
				mCaption.setVisibility(View.VISIBLE);
				mCaption.setText(R.string.settings_firmware);
				break;
			default:
				break;
			}

			// Every page except help reaches here, including about, update, quick menu and quick
			// share; the adapter's getView picks the row layout by mId.
			listview_layout.setVisibility(View.VISIBLE);
			listView = (ListView) getView().findViewById(R.id.listView);
			adapter = new CustomAdapter(mActivity, listData);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(listener);

			if(mId == R.string.settings_focus_peaking)
			{
				if (isMultiPane()) {
					// Fixes the color list at 60 dp in landscape so the level list below still has
					// room; for example, density 2.0 gives (int)(60 * 2.0 + 0.5) = 120 pixels.
					float f = mActivity.getResources().getDisplayMetrics().density;
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, (int) (60 * f + 0.5f));
					listview_layout.setLayoutParams(params);
				}
				// Only the focus peaking page has a second list, for the level, backed by
				// listData_ex and listener_ex.
				listview_ex_layout.setVisibility(View.VISIBLE);
				listView_ex = (ListView) getView().findViewById(R.id.listView_ex);
				adapter_ex = new CustomAdapterEx(mActivity, listData_ex);
				listView_ex.setAdapter(adapter_ex);
				listView_ex.setOnItemClickListener(listener_ex);
			}
		}
		updateBackground();
	}

	/**
	 * Builds a mailto URI from the address resource and asks the system for an app that can send
	 * to it; if that fails, the exception is printed and nothing else happens.
	 */
	void onHelpEmailClick(View v) {
		Uri uri = Uri.parse("mailto:"
				+ getString(R.string.settings_email_address));
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		try {
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the mail handler, this handler and the two video handlers do not catch a failure to
	 * find an app for the view intent.
	 */
	void onHelpWebsiteClick(View v) {
		Uri uri = Uri.parse(getString(R.string.settings_online_website));
		Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(webIntent);
	}

	/**
	 * Opens a fixed playlist URL with whatever app handles VIEW intents.
	 */
	void onHelpAirDirectClick(View v) {
		Uri uri = Uri.parse("https://www.youtube.com/playlist?list=PLjBWE90Quu0-tNvzBpbZtG9ALS1__YOn_");
		Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(webIntent);
	}

	void onHelpCaseAirClick(View v) {
		Uri uri = Uri.parse("https://www.youtube.com/playlist?list=PLjBWE90Quu08Rnebvj07JCMm-ZcQftw4N");
		Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(webIntent);
	}

	/**
	 * Builds the rows of the main list. Each call inflates a new view rather than reusing
	 * convertView, and tags it with a ViewHolder that the click listener reads back.
	 */
	protected class CustomAdapter extends BaseAdapter {

		private List<Map<String, Object>> mData;
		private LayoutInflater inflater;

		public CustomAdapter(Context context, List<Map<String, Object>> data) {
			this.mData = data;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The layout depends on the page: quick menu and quick share rows have a selection
			// mark, update rows have a value and an arrow icon, and every other page uses the
			// checkbox row.
			ViewHolder holder = new ViewHolder();
			switch (mId) {
			case R.string.settings_quick_menu:
				convertView = inflater.inflate(R.layout.quick_listview, parent,
						false);
				holder.selectFlag = (ImageView) convertView
						.findViewById(R.id.select_flag);
				break;
			case R.string.settings_quick_share:
				convertView = inflater.inflate(R.layout.quick_listview, parent,
						false);
				holder.selectFlag = (ImageView) convertView
						.findViewById(R.id.select_flag);
				break;
			case R.string.settings_update:
				convertView = inflater.inflate(R.layout.settings_detail_update,
						parent, false);
				holder.labelValue = (TextView) convertView
						.findViewById(R.id.label_value);
				holder.accessoryIco = (ImageView) convertView
						.findViewById(R.id.accessory_ico);
				break;
			default:
				convertView = inflater.inflate(R.layout.settings_detail_listview,
						parent, false);
				holder.checkbox = (CheckBox) convertView
						.findViewById(R.id.checkBox);
				holder.labelValue = (TextView) convertView
						.findViewById(R.id.label_value);
				switch (mId) {
				case R.string.settings_about:
					holder.checkbox.setVisibility(View.GONE);
					holder.labelValue.setVisibility(View.VISIBLE);
					break;
				// On the grid, focus peaking and histogram pages the checkbox shows only while the
				// matching switch is on, so a disabled feature shows bare labels.
				case R.string.settings_focus_peaking:
					if(isFocusPeakingCheck)
						holder.checkbox.setVisibility(View.VISIBLE);
					else
						holder.checkbox.setVisibility(View.GONE);
					holder.labelValue.setVisibility(View.GONE);
					break;
				case R.string.settings_grid_color:
					if(isGridCheck)
						holder.checkbox.setVisibility(View.VISIBLE);
					else
						holder.checkbox.setVisibility(View.GONE);
					holder.labelValue.setVisibility(View.GONE);
					break;
				case R.string.settings_histogram:
					if(isHistogramCheck)
						holder.checkbox.setVisibility(View.VISIBLE);
					else
						holder.checkbox.setVisibility(View.GONE);
					holder.labelValue.setVisibility(View.GONE);
					break;
				// The focus step page has no switch, so its checkboxes are always shown.
				case R.string.settings_focus_step_size:
					holder.checkbox.setVisibility(View.VISIBLE);
					holder.labelValue.setVisibility(View.GONE);
					break;
				default:
					break;
				}
				break;
			}
			holder.label = (TextView) convertView.findViewById(R.id.label);
			convertView.setTag(holder);
			// Every row map must hold a String under "label".
			String s = (String) mData.get(position).get("label");
			holder.label.setText(s);
			switch (mId) {
			case R.string.settings_update:
				// Uses toString, so each update row needs a non-null "labelValue"; for the second
				// row, initData takes it from the camera version stored on the application.
				String s2 = mData.get(position).get("labelValue").toString();
				holder.labelValue.setText(s2);
				// The third update row is the one that acts: its text is blue, its accessory icon
				// is shown, and clicking it opens the attention dialog.
				if (position == 2) {
					holder.label.setTextColor(getResources().getColor(
							R.color.blue));
					holder.accessoryIco.setVisibility(View.VISIBLE);
				} else {
					holder.label.setTextColor(getResources().getColor(
							R.color.white));
					holder.accessoryIco.setVisibility(View.GONE);
				}
				break;
			case R.string.settings_about:
				String s3 = (String) mData.get(position).get("labelValue");
				if (s3 != null) {
					holder.labelValue.setText(s3);
				}
				// Null-checked because the about rows from initData carry no "checkbox" entry, and
				// getVersion may return null.
				Boolean b1 = (Boolean) mData.get(position).get("checkbox");
				if (b1 != null) {
					holder.checkbox.setChecked(b1);
				}
				break;
			case R.string.settings_quick_menu:
				// Cast and unboxed directly, so quick menu and quick share rows must always carry
				// "select_flag", which initData sets on every row.
				boolean isselect_flag = (Boolean) mData.get(position).get(
						"select_flag");
				holder.selectFlag.setVisibility(isselect_flag ? View.VISIBLE
						: View.INVISIBLE);
				break;
			case R.string.settings_quick_share:
				boolean isChoiceFlag = (Boolean) mData.get(position).get("select_flag");
				holder.selectFlag
						.setVisibility(isChoiceFlag ? View.VISIBLE
								: View.INVISIBLE);
				break;
			default:
				String s4 = (String) mData.get(position).get("labelValue");
				if (s4 != null) {
					holder.labelValue.setText(s4);
				}
				Boolean b2 = (Boolean) mData.get(position).get("checkbox");
				if (b2 != null) {
					holder.checkbox.setChecked(b2);
				}
				break;
			}
			return convertView;
		}

		/**
		 * Holds the row's child views; fields that the chosen layout does not use stay null.
		 */
		public class ViewHolder {
			public TextView label;
			public TextView labelValue;
			public CheckBox checkbox;
			public ImageView accessoryIco;
			public ImageView selectFlag;
		}
	}

	/**
	 * Same pattern as CustomAdapter, but for the focus peaking level list. It only builds rows
	 * when mId is the focus peaking page, which is the only page that attaches it.
	 */
	protected class CustomAdapterEx extends BaseAdapter {

		private List<Map<String, Object>> mData;
		private LayoutInflater inflater;

		public CustomAdapterEx(Context context, List<Map<String, Object>> data) {
			this.mData = data;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderEx holder = new ViewHolderEx();
			switch (mId) {
			case R.string.settings_focus_peaking:
				convertView = inflater.inflate(R.layout.settings_detail_listview,
						parent, false);
				holder.checkbox = (CheckBox) convertView
						.findViewById(R.id.checkBox);
				holder.labelValue = (TextView) convertView
						.findViewById(R.id.label_value);
				switch (mId) {
				case R.string.settings_focus_peaking:
					if(isFocusPeakingCheck)
						holder.checkbox.setVisibility(View.VISIBLE);
					else
						holder.checkbox.setVisibility(View.GONE);
					holder.labelValue.setVisibility(View.GONE);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			// Every level row must hold "label"; initData also gives each one a "checkbox" value.
			holder.label = (TextView) convertView.findViewById(R.id.label);
			convertView.setTag(holder);
			String s = (String) mData.get(position).get("label");
			holder.label.setText(s);
			switch (mId) {
			case R.string.settings_focus_peaking:
				String s4 = (String) mData.get(position).get("labelValue");
				if (s4 != null) {
					holder.labelValue.setText(s4);
				}
				Boolean b2 = (Boolean) mData.get(position).get("checkbox");
				if (b2 != null) {
					holder.checkbox.setChecked(b2);
				}
				break;
			default:
				break;
			}
			return convertView;
		}

		public class ViewHolderEx {
			public TextView label;
			public TextView labelValue;
			public CheckBox checkbox;
			public ImageView accessoryIco;
			public ImageView selectFlag;
		}
	}
	
	/**
	 * Handles clicks on the main list; the selection rule depends on mId, and most branches edit
	 * listData, store the choice on the application and report it through selectArguments.
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			boolean listItemIsChecked;
			switch (mId) {
			case R.string.settings_quick_menu:
				CustomAdapter.ViewHolder holder4 = (CustomAdapter.ViewHolder) view.getTag();

				// The application's index list is the source of truth; the count is re-read on
				// each click.
				quickCheckedCount = application.getQuickMenuShowIndexList().size();

				// A toggle is allowed only when it keeps the count within 1..3. With 1 selected,
				// only an unselected row may be added; with 3 selected, only a selected row may be
				// removed; with 2, either works. For example, at count 1 a click on the one
				// selected row does nothing, so at least one entry always stays.
				if ((quickCheckedCount == QUICK_CHECKED_COUNT_MIN && holder4.selectFlag
						.getVisibility() == View.INVISIBLE)
						|| (quickCheckedCount == QUICK_CHECKED_COUNT_MAX && holder4.selectFlag
								.getVisibility() == View.VISIBLE)
						|| (quickCheckedCount > QUICK_CHECKED_COUNT_MIN && quickCheckedCount < QUICK_CHECKED_COUNT_MAX)) {
					// The visible mark is flipped first and then read back to decide whether this
					// click added or removed the entry.
					holder4.selectFlag
							.setVisibility(holder4.selectFlag.getVisibility() == View.VISIBLE ? View.INVISIBLE
									: View.VISIBLE);
					if (holder4.selectFlag.getVisibility() == View.VISIBLE) {
						quickCheckedCount++;
						listData.get(position).put("select_flag", true);
						application.setQuickMenuShowFlag(position, true);
					} else {
						quickCheckedCount--;
						listData.get(position).put("select_flag", false);
						application.setQuickMenuShowFlag(position, false);
					}
					// Raised on every accepted toggle, whether the entry was added or removed.
					application.setQuickMenuChangeFlg(true);
				} else if (quickCheckedCount == QUICK_CHECKED_COUNT_MAX && holder4.selectFlag
						.getVisibility() == View.INVISIBLE) {
					// Reached only when 3 entries are already selected and the user tries to add a
					// fourth.
					Toast.makeText(
							getActivity(),
							SettingsDetailFragment.this.getString(R.string.settings_quick_menu_max_hint),
							Toast.LENGTH_SHORT).show();
				}
				// Redraws the rows from listData, which now holds the select_flag values just
				// written.
				adapter.notifyDataSetChanged();
				break;
			case R.string.settings_focus_peaking:
				// Color clicks are ignored while focus peaking is switched off, matching the
				// hidden checkboxes.
				if (application.getFocusPeakingFlag()) {
					CustomAdapter.ViewHolder holder = (CustomAdapter.ViewHolder) view.getTag();
					// The new state is the inverse of the current one: an unchecked row becomes
					// the only checked row, while a click on the row already checked changes
					// nothing but still reports false to selectArguments.
					listItemIsChecked = holder.checkbox.isChecked();
					listItemIsChecked = !listItemIsChecked;
					if (listItemIsChecked) {
						holder.checkbox.toggle();
						// Keeps a single selection: every map is cleared and only the clicked
						// position is set, so clicking row 2 of 4 leaves the checkbox values
						// false, false, true, false.
						for (int i = 0; i < listData.size(); i++) {
							listData.get(i).put("checkbox", false);
							if (i == position) {
								listData.get(i).put("checkbox", true);
							}
						}
						// The stored value is the row position, which initData later uses as an
						// index into the same string array.
						application.setFocusPeakingColor(position);
						adapter.notifyDataSetChanged();
					}
					callbacks.selectArguments(R.string.settings_focus_peaking,
							listItemIsChecked, true);
				}
				break;
			// Same single-choice rule as the color lists, but no switch gates it.
			case R.string.settings_focus_step_size:
				CustomAdapter.ViewHolder holder2 = (CustomAdapter.ViewHolder) view.getTag();
				listItemIsChecked = holder2.checkbox.isChecked();
				listItemIsChecked = !listItemIsChecked;
				if (listItemIsChecked) {
					holder2.checkbox.toggle();
					for (int i = 0; i < listData.size(); i++) {
						listData.get(i).put("checkbox", false);
						if (i == position) {
							listData.get(i).put("checkbox", true);
						}
					}
					application.setFocusStep(position);
					adapter.notifyDataSetChanged();
				}
				callbacks.selectArguments(R.string.settings_focus_step_size,
						listItemIsChecked, true);
				break;
			case R.string.settings_grid_color:
				if (application.getGridFlag()) {
					CustomAdapter.ViewHolder holder3 = (CustomAdapter.ViewHolder) view.getTag();
					listItemIsChecked = holder3.checkbox.isChecked();
					listItemIsChecked = !listItemIsChecked;
					if (listItemIsChecked) {
						holder3.checkbox.toggle();
						for (int i = 0; i < listData.size(); i++) {
							listData.get(i).put("checkbox", false);
							if (i == position) {
								listData.get(i).put("checkbox", true);
							}
						}
						application.setGridColor(position);
						adapter.notifyDataSetChanged();
					}
					callbacks.selectArguments(R.string.settings_grid_color,
							listItemIsChecked, true);
				}
				break;
			case R.string.settings_histogram:
				if (application.getHistogramFlag()) {
					CustomAdapter.ViewHolder holder5 = (CustomAdapter.ViewHolder) view.getTag();
					listItemIsChecked = holder5.checkbox.isChecked();
					listItemIsChecked = !listItemIsChecked;
					if (listItemIsChecked) {
						holder5.checkbox.toggle();
						for (int i = 0; i < listData.size(); i++) {
							listData.get(i).put("checkbox", false);
							if (i == position) {
								listData.get(i).put("checkbox", true);
							}
						}
						application.setHistogramColorSpace(position);
						adapter.notifyDataSetChanged();
					}
					callbacks.selectArguments(R.string.settings_histogram,
							listItemIsChecked, true);
				}
				break;
			case R.string.settings_update:
				// Only the third row starts an update; the first two only display versions.
				if (position == 2) {
					showAttentionDialog();
				}
				break;
			case R.string.settings_quick_share:
				// Keeps the two most recent choices, newest first: clicking the current first
				// choice changes nothing, and any other click moves the old first choice to
				// second. For example, {1,3} becomes {4,1} after a click on 4, and then {1,4}
				// after a click on 1.
				int[] index = application.getShareChoiceIndex();
				if(index[0] == position)
					index[0] = position;
				else
				{
					index[1] = index[0];
					index[0] = position;
				}
				application.setShareChoiceIndex(index);
				// Resets every mark so that only the two stored positions are selected, or just
				// one if both entries hold the same position.
				for(int i=0;i<listData.size();i++)
					if(i == index[0] || i == index[1])
						listData.get(i).put("select_flag", true);
					else
						listData.get(i).put("select_flag", false);
				adapter.notifyDataSetChanged();
			default:
				break;
			}
		}
	};

	/**
	 * Handles the focus peaking level list with the same single-choice rule as the color list,
	 * storing the clicked position as the level.
	 */
	private AdapterView.OnItemClickListener listener_ex = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			boolean listItemIsChecked;
			switch (mId) {
			case R.string.settings_focus_peaking:
				if (application.getFocusPeakingFlag()) {
					CustomAdapterEx.ViewHolderEx holder = (CustomAdapterEx.ViewHolderEx) view.getTag();
					listItemIsChecked = holder.checkbox.isChecked();
					listItemIsChecked = !listItemIsChecked;
					if (listItemIsChecked) {
						holder.checkbox.toggle();
						for (int i = 0; i < listData_ex.size(); i++) {
							listData_ex.get(i).put("checkbox", false);
							if (i == position) {
								listData_ex.get(i).put("checkbox", true);
							}
						}
						application.setFocusPeakingLevel(position);
						adapter_ex.notifyDataSetChanged();
					}
					callbacks.selectArguments(R.string.settings_focus_peaking,
							listItemIsChecked, true);
				}
			default:
				break;
			}
		}
	};

	/**
	 * Keeps the host as MainActivity for its progress views, loader manager and custom action bar;
	 * the cast fails for any other activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainActivity) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Called from initView only in portrait; the left button returns to the previous settings page
	 * through the settings fragment.
	 */
	public void initActionBar() {
		CustomActionBarView actionBarView = mActivity.getCustomActionBarView();
		actionBarView.setTitleView(mId);
		actionBarView.setLeftButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callbacks.backToPrevious();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Rebuilds listData and listData_ex from string arrays for the current page; on the choice
	 * pages, the index stored on the application picks which label is checked.
	 */
	private void initData() {
		listData.clear();
		listData_ex.clear();
		Map<String, Object> map;
		String s, label_value, label_value2;
		String[] from, from2;
		Boolean b;
		switch (mId) {
		case R.string.settings_grid_color:
			from = getResources().getStringArray(R.array.grid);
			// The stored index must lie within the array. The checked row is found by comparing
			// labels, so duplicate labels in an array would check every matching row.
			s = from[application.getGridColor()];
			for (int i = 0; i < from.length; i++) {
				map = new HashMap<String, Object>();
				map.put("label", from[i]);
				b = from[i].equals(s);
				map.put("checkbox", b);
				listData.add(map);
			}
			break;
		case R.string.settings_focus_peaking:
			from = getResources().getStringArray(R.array.focus_peaking_color);
			s = from[application.getFocusPeakingColor()];
			for (int i = 0; i < from.length; i++) {
				map = new HashMap<String, Object>();
				map.put("label", from[i]);
				b = from[i].equals(s);
				map.put("checkbox", b);
				listData.add(map);
			}
			from2 = getResources().getStringArray(R.array.focus_peaking_level);
			s = from2[application.getFocusPeakingLevel()];
			for (int i = 0; i < from2.length; i++) {
				map = new HashMap<String, Object>();
				map.put("label", from2[i]);
				b = from2[i].equals(s);
				map.put("checkbox", b);
				listData_ex.add(map);
			}
			break;
		case R.string.settings_focus_step_size:
			from = getResources().getStringArray(R.array.focus_step);
			s = from[application.getFocusStep()];
			for (int i = 0; i < from.length; i++) {
				map = new HashMap<String, Object>();
				map.put("label", from[i]);
				b = from[i].equals(s);
				map.put("checkbox", b);
				listData.add(map);
			}
			break;
		case R.string.settings_histogram:
			from = getResources().getStringArray(R.array.histogram_color_space);
			s = from[application.getHistogramColorSpace()];
			for (int i = 0; i < from.length; i++) {
				map = new HashMap<String, Object>();
				map.put("label", from[i]);
				b = from[i].equals(s);
				map.put("checkbox", b);
				listData.add(map);
			}
			break;
		case R.string.settings_quick_menu:
			from = getResources().getStringArray(R.array.quick);
			for (int i = 0; i < from.length; i++) {
				map = new HashMap<String, Object>();
				map.put("label", from[i]);
				map.put("select_flag", false);
				listData.add(map);
			}
			// Marks the rows whose positions are in the application's index list; each stored
			// index must be a valid row of the quick array.
			ArrayList<Integer> indexList = application
					.getQuickMenuShowIndexList();
			for (int i = 0; i < indexList.size(); i++) {
				listData.get(indexList.get(i)).put("select_flag", true);
			}
			break;
		case R.string.settings_quick_share:
			from = getResources().getStringArray(R.array.quickShare);
			for (int i = 0; i < from.length; i++) {
				map = new HashMap<String, Object>();
				map.put("label", from[i]);
				map.put("select_flag", false);
				listData.add(map);
			}
			// Both stored share positions are marked, so each must be a valid row of the
			// quickShare array.
			int[] index = application.getShareChoiceIndex();
			for(int i=0;i<2;i++)
				listData.get(index[i]).put("select_flag", true);
			break;
		case R.string.settings_update:
			from = getResources().getStringArray(R.array.update);
			// The first update row shows this fixed string, the second shows the camera firmware
			// version stored on the application, and the third has an empty value.
			label_value = "2.629";
			label_value2 = application.getCASEFirmwareVersion();
			// from3 has three entries and from2_new below has two, so the update and about string
			// arrays must not hold more rows than these.
			String[] from3 = { label_value, label_value2, "" };
			for (int i = 0; i < from.length; i++) {
				map = new HashMap<String, Object>();
				map.put("label", from[i]);
				map.put("labelValue", from3[i]);
				listData.add(map);
			}
			break;
		case R.string.settings_about:
			from = getResources().getStringArray(R.array.about);
			// The about page lists the camera firmware version first and the app version second.
			label_value = application.getCASEFirmwareVersion();
			label_value2 = getVersion();
			String[] from2_new = { label_value, label_value2};
			for (int i = 0; i < from.length; i++) {
				map = new HashMap<String, Object>();
				map.put("label", from[i]);
				map.put("labelValue", from2_new[i]);
				listData.add(map);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Both content layouts are recoloured, even on pages where the second list is hidden.
	 */
	private void updateBackground() {
		LinearLayout linearLayout = (LinearLayout) getView().findViewById(
				R.id.detail_content_layout);
		LinearLayout linearLayout_ex = (LinearLayout) getView().findViewById(
				R.id.detail_content_ex_layout);
		if (mId == R.string.settings_quick_menu || mId == R.string.settings_quick_share) {
			linearLayout.setBackgroundColor(getResources().getColor(
					R.color.settings_quickmenu_background_color));// 快捷功能背景色
			linearLayout_ex.setBackgroundColor(getResources().getColor(
					R.color.settings_quickmenu_background_color));// 快捷功能背景色
		} else if (isMultiPane()) {
			linearLayout.setBackgroundColor(getResources().getColor(
					R.color.settings_horizon_item_background_color));// 橫屏item背景顏色
			linearLayout_ex.setBackgroundColor(getResources().getColor(
					R.color.settings_horizon_item_background_color));// 橫屏item背景顏色
		} else {
			linearLayout.setBackgroundColor(getResources().getColor(
					R.color.black));// 竖屏背景影像背景色
			linearLayout_ex.setBackgroundColor(getResources().getColor(
					R.color.black));// 竖屏背景影像背景色
		}

	}

	/**
	 * Landscape is treated as the multi-pane layout: it decides the in-page title, the background
	 * color and the height of the focus peaking list.
	 */
	private boolean isMultiPane() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Skipped while the activity is finishing; the confirm button gets a listener that holds this
	 * fragment, while the cancel listener gets no reference to it.
	 */
	private void showAttentionDialog() {
		if (mActivity.isFinishing())
			return;
		AlertDialog dialog = new AlertDialog.Builder(mActivity)
				.setTitle(R.string.attention_title)
				.setMessage(R.string.attention_content)
				.setNegativeButton(R.string.btn_cancel_txt,
						new SettingsDetailAttentionCancelListener())
				.setPositiveButton(R.string.attention_confirm,
						new SettingsDetailFirmwareUpdateListener(this)).create();
		// Only the back key or a button closes the dialog; touches outside it are ignored.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Takes a dialog click and does nothing with it.
	 */
	static void ignoreDialogClick(DialogInterface dialog, int which) {
	}

	/**
	 * Chooses the firmware path from the camera version stored on the application; a version
	 * string that is not a number makes Float.parseFloat throw NumberFormatException.
	 */
	void firmwareUpdate() {
		float current_camera_firmware_version = Float
				.parseFloat(application
						.getCASEFirmwareVersion());
		// Below 2.49 the update starts at once with a 180-second progress view. Above 1.4 it first
		// runs the MD5 check as loader 10001, which moves on to the upload as 10002 on success; at
		// 1.4 or below it goes straight to the upload. For example, "2.0" takes the check first
		// and "1.2" does not.
		if (current_camera_firmware_version < 2.49) {
			mActivity
					.showUpdateFirmwareProgressView(TASK_SLEEP_TIME);
			if (current_camera_firmware_version > 1.4)
			mActivity.getSupportLoaderManager().restartLoader(
					10001,
					null, mFirmwareMD5CheckCallback);
			else
			mActivity.getSupportLoaderManager().restartLoader(
					10002,
					null, mFirmwareUpdateCallback);
		} else {
			// From 2.49 up, the device version is queried first as loader 10003 and its answer
			// picks the path, so only a plain progress view is shown for now.
			mActivity.showProgressView();
			mActivity
					.getSupportLoaderManager()
					.restartLoader(
							10003,
							null,
							mGetDeviceVersionBeforeFirmwareUpdateCallback);
		}
	}

	/**
	 * Upload step started by mMD4CheckFirmwareLoader; on success it runs the same 180-second
	 * countdown as mFirmwareUpdateCallback.
	 */
	private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mUpdateFirmwareLoader = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {

		@Override
		public Loader<AsyncResult<Void>> onCreateLoader(int id, Bundle args) {
			return new UpdatedFirmwareLoader(mActivity);
		}

		@Override
		public void onLoadFinished(Loader<AsyncResult<Void>> loader,
				AsyncResult<Void> result) {
			// Only response id 2001 goes on; any other id closes the progress view and shows the
			// failure dialog.
			if (result.getResponseId() == 2001) {
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						// Sends an "update_message" broadcast every second with the remaining
						// time, from "180s" down to "1s", then sets the stored version and closes
						// the progress view on the main thread.
						int i = 0;
						while (i < TASK_SLEEP_TIME) {
							try {
								Intent intent = new Intent("update_message");
								intent.putExtra("time_count", String.format(
										"%ds", TASK_SLEEP_TIME - i));
								mActivity.sendBroadcast(intent);
								// An interrupt skips i++, so the same count is broadcast again
								// instead of cutting the countdown short.
								Thread.sleep(1000);
								i++;
							} catch (InterruptedException e) {
							}
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// The stored version becomes the same fixed string shown on the update
						// page, so a later firmwareUpdate call with this value takes the device
						// version path.
						application.setCASEFirmwareVersion("2.629");
						mActivity.dismissUpdateProgressView();
					}
				}.execute();
			} else {
				mActivity.dismissUpdateProgressView();
				showUpdateFailed();
			}
		}

		@Override
		public void onLoaderReset(Loader<AsyncResult<Void>> loader) {
		}
	};

	/**
	 * Check step whose success restarts loader id 0 with mUpdateFirmwareLoader.
	 */
	private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mMD4CheckFirmwareLoader = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {

		@Override
		public Loader<AsyncResult<Void>> onCreateLoader(int id, Bundle args) {
			return new MD5CheckedFirmwareLoader(mActivity);
		}

		@Override
		public void onLoadFinished(Loader<AsyncResult<Void>> loader,
				AsyncResult<Void> result) {
			if (result.getResponseId() == 2001) {
				mActivity.getSupportLoaderManager().restartLoader(
						0, null,
						mUpdateFirmwareLoader);
			} else {
				mActivity.dismissUpdateProgressView();
				showUpdateFailed();
			}
		}

		@Override
		public void onLoaderReset(Loader<AsyncResult<Void>> loader) {
		}
	};

	/**
	 * Upload step that firmwareUpdate uses for versions at or below 1.4 and that
	 * mFirmwareMD5CheckCallback uses after a successful check; success starts the TASK_SLEEP_TIME
	 * countdown.
	 */
	private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mFirmwareUpdateCallback = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {

		@Override
		public Loader<AsyncResult<Void>> onCreateLoader(int id, Bundle args) {
			return new UpdatedFirmwareLoader(mActivity);
		}

		@Override
		public void onLoadFinished(Loader<AsyncResult<Void>> loader,
				AsyncResult<Void> result) {
			if (result.getResponseId() == 2001) {
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						int i = 0;
						while (i < TASK_SLEEP_TIME) {
							try {
								Intent intent = new Intent("update_message");
								intent.putExtra("time_count", String.format(
										"%ds", TASK_SLEEP_TIME - i));
								mActivity.sendBroadcast(intent);
								Thread.sleep(1000);
								i++;
							} catch (InterruptedException e) {
							}
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						application.setCASEFirmwareVersion("2.629");
						mActivity.dismissUpdateProgressView();
					}
				}.execute();

			} else {
				mActivity.dismissUpdateProgressView();
				showUpdateFailed();
			}
		}

		@Override
		public void onLoaderReset(Loader<AsyncResult<Void>> loader) {
		}
	};
	
	/**
	 * Check step that firmwareUpdate uses for versions above 1.4 and below 2.49, and that the
	 * device version replies '1' and '2' start.
	 */
	private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mFirmwareMD5CheckCallback = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {

		@Override
		public Loader<AsyncResult<Void>> onCreateLoader(int id, Bundle args) {
			return new MD5CheckedFirmwareLoader(mActivity);
		}

		@Override
		public void onLoadFinished(Loader<AsyncResult<Void>> loader,
				AsyncResult<Void> result) {
			// restartLoader on id 10002 replaces whatever loader currently holds that id with the
			// upload loader.
			if (result.getResponseId() == 2001) {
				mActivity.getSupportLoaderManager().restartLoader(
						10002, null,
						mFirmwareUpdateCallback);
			} else {
				mActivity.dismissUpdateProgressView();
				showUpdateFailed();
			}
		}

		@Override
		public void onLoaderReset(Loader<AsyncResult<Void>> loader) {
		}
	};

	/**
	 * Last step of the '3' path: it uploads through ADFirmwareUpdateLoader and, on success, counts
	 * down TASK_SLEEP_TIME_AD seconds, starting at "300s".
	 */
	private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mFirmwareADUpdateCallback = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {

		@Override
		public Loader<AsyncResult<Void>> onCreateLoader(int id, Bundle args) {
			return new ADFirmwareUpdateLoader(mActivity);
		}

		@Override
		public void onLoadFinished(Loader<AsyncResult<Void>> loader,
				AsyncResult<Void> result) {
			if (result.getResponseId() == 2001) {
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... param) {
						int i = 0;
						while (i < TASK_SLEEP_TIME_AD) {
							try {
								Intent intent = new Intent("update_message");
								intent.putExtra("time_count", String.format(
										"%ds", TASK_SLEEP_TIME_AD - i));
								mActivity.sendBroadcast(intent);
								Thread.sleep(1000);
								i++;
							} catch (InterruptedException e) {
							}
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						application.setCASEFirmwareVersion("2.629");
						mActivity.dismissUpdateProgressView();
					}
				}.execute();
			} else {
				mActivity.dismissUpdateProgressView();
				showUpdateFailed();
			}
		}

		@Override
		public void onLoaderReset(Loader<AsyncResult<Void>> loader) {
		}
	};
	
	/**
	 * Check step of the '3' path; on success it hands over to the AD upload under loader id 10005.
	 */
	private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mFirmwareADMD5CheckCallback = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {

		@Override
		public Loader<AsyncResult<Void>> onCreateLoader(int id, Bundle args) {
			return new ADFirmwareMD5CheckLoader(mActivity);
		}

		@Override
		public void onLoadFinished(Loader<AsyncResult<Void>> loader,
				AsyncResult<Void> result) {
			if (result.getResponseId() == 2001) {
				mActivity.getSupportLoaderManager().restartLoader(
						10005, null,
						mFirmwareADUpdateCallback);
			} else {
				mActivity.dismissUpdateProgressView();
				showUpdateFailed();
			}
		}

		@Override
		public void onLoaderReset(Loader<AsyncResult<Void>> loader) {
		}
	};
	
	/**
	 * Asks the device for its version before an update; the first character of the returned string
	 * chooses the path.
	 */
	private LoaderManager.LoaderCallbacks<AsyncResult<String>> mGetDeviceVersionBeforeFirmwareUpdateCallback = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {

		@Override
		public Loader<AsyncResult<String>> onCreateLoader(int id, Bundle args) {
			return new GetDeviceVersionLoader(mActivity);
		}

		@Override
		public void onLoadFinished(Loader<AsyncResult<String>> loader,
				AsyncResult<String> result) {
			// The plain progress view from firmwareUpdate is closed whatever the result, before
			// any countdown view opens.
			mActivity.dismissProgressView();
			if (result.getResponseId() == 2001
					&& !TextUtils.isEmpty(result.getResult())) {
				char choice = result.getResult().charAt(0);
				switch (choice) {
				// Replies '1' and '2' both take the regular check-then-upload chain with a
				// 180-second countdown.
				case '1':
					mActivity.showUpdateFirmwareProgressView(TASK_SLEEP_TIME);
					mActivity.getSupportLoaderManager().restartLoader(
							10002, null,
							mFirmwareMD5CheckCallback);
					break;
				case '2':
					mActivity.showUpdateFirmwareProgressView(TASK_SLEEP_TIME);
					mActivity.getSupportLoaderManager().restartLoader(
							10002, null,
							mFirmwareMD5CheckCallback);
					break;
				// Reply '3' takes the AD check and upload loaders with the longer 300-second
				// countdown.
				case '3':
					mActivity.showUpdateFirmwareProgressView(TASK_SLEEP_TIME_AD);
					mActivity.getSupportLoaderManager().restartLoader(
							10004, null,
							mFirmwareADMD5CheckCallback);
					break;
				// Any other leading character ends with the failure dialog, the same as a failed
				// or empty reply.
				default:
					showUpdateFailed();
				}
			} else {
				showUpdateFailed();
			}
		}

		@Override
		public void onLoaderReset(Loader<AsyncResult<String>> loader) {
		}
	};

	/**
	 * Skipped while the activity is finishing; like the attention dialog, it ignores touches
	 * outside but can be closed with the back key.
	 */
	private void showUpdateFailed() {
		if (mActivity.isFinishing()) {
			return;
		}
		AlertDialog dialog = new AlertDialog.Builder(mActivity)
				.setTitle(R.string.update_failed_title)
				.setMessage(R.string.update_faile_content)
				.setPositiveButton(R.string.btn_ok_txt,
						new SettingsDetailUpdateFailedOkListener()).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Returns null when the package lookup throws; the about row then keeps its layout's default
	 * text, because getView skips null values.
	 */
	private String getVersion() {
		try {
			return mActivity.getPackageManager().getPackageInfo(
					mActivity.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
