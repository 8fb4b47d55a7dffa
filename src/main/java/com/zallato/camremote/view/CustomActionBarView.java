/*
 * A custom action bar that inflates its own layout and drives a plain title, a camera title block
 * with a summary image, two image buttons and two text buttons. setTitleView takes a string
 * resource ID naming the screen. It first hides the buttons, the plain title and the camera title
 * layout, then shows and decorates only what that screen uses, and finally uses the ID as the
 * title text. Owners attach click listeners through the setters. setTitleView installs listeners
 * only on the camera title and summary image, and the explorer screen reads the application's
 * filter state through the MainActivity context.
 */
package com.zallato.camremote.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallato.camremote.CamRemoteApplication;
import com.zallato.camremote.MainActivity;
import com.zallato.camremote.R;

public class CustomActionBarView extends RelativeLayout {
	/**
	 * Null when the view is built from a context that is not a MainActivity; setTitleView then
	 * treats the tab as not the explorer.
	 */
	private MainActivity mActivity;

	private TextView mTitle;
	private TextView mCameraTitle;

	private ImageButton mLeftBtn;
	private Button mLeftTextBtn;
	private ImageButton mRightBtn;
	private Button mRightTextBtn;

	private LinearLayout mCameraTitleLayout;
	private ImageView mSummaryImg;

	/**
	 * Keeps the context as a MainActivity when it is one, fills the parent and inflates the bar
	 * layout into this view so that initView can find its children.
	 */
	public CustomActionBarView(Context context) {
		super(context);
		if (context instanceof MainActivity) {
			mActivity = (MainActivity) context;
		} else {
			mActivity = null;
		}
		this.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Attaching to this, with true as the third argument, makes the inflated views children of
		// this layout, which the findViewById lookups in initView depend on.
		LayoutInflater.from(context).inflate(R.layout.custom_actionbar_view,
				this, true);
		initView();
	}

	/**
	 * Caches the child views; every other method dereferences these fields, so the layout has to
	 * contain all of these IDs.
	 */
	private void initView() {
		mTitle = (TextView) findViewById(R.id.title_txt);
		mCameraTitle = (TextView) findViewById(R.id.camera_title);

		mLeftBtn = (ImageButton) findViewById(R.id.left_btn);
		mLeftTextBtn = (Button) findViewById(R.id.left_text_btn);
		mRightTextBtn = (Button) findViewById(R.id.right_text_btn);
		mRightBtn = (ImageButton) findViewById(R.id.right_btn);

		mCameraTitleLayout = (LinearLayout) findViewById(R.id.camera_title_layout);
		mSummaryImg = (ImageView) findViewById(R.id.summary_image);
	}

	/**
	 * Resets the bar and then configures it for the screen identified by nStringID, which must be
	 * a string resource ID. An ID with no case leaves every button and both title areas hidden and
	 * only sets the title text.
	 */
	public void setTitleView(int nStringID) {
		// INVISIBLE, not GONE, so the hidden views still reserve their space; hiding first keeps
		// nothing from the previous screen visible, since each case below only turns on what it
		// needs.
		mLeftBtn.setVisibility(View.INVISIBLE);
		mLeftTextBtn.setVisibility(View.INVISIBLE);
		mRightBtn.setVisibility(View.INVISIBLE);
		mRightTextBtn.setVisibility(View.INVISIBLE);
		mTitle.setVisibility(View.INVISIBLE);
		mCameraTitleLayout.setVisibility(View.INVISIBLE);

		// Outside the explorer tab the camera title and summary image swallow clicks
		if ((mActivity == null)
				|| (mActivity.getTabID() != MainActivity.TabID.EXPLORER)) {
			// Setting an empty listener makes the view clickable, so taps on it are consumed; in
			// the explorer tab, listeners set earlier are left in place.
			mCameraTitle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// do nothing
				}
			});

			mSummaryImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// do nothing
				}
			});
		}

		// For example, R.string.photo_view leads to the title, a back icon on the left and a
		// photo-selected icon on the right, with both text buttons still hidden.
		switch (nStringID) {
		case R.string.app_name: {
			mCameraTitleLayout.setVisibility(View.VISIBLE);
			mLeftBtn.setVisibility(View.VISIBLE);
			mRightBtn.setVisibility(View.VISIBLE);
			// The left image button keeps whatever icon it last had, since this case sets none.
			mRightBtn.setImageResource(R.drawable.btn_features);
			// The left text button gets a label here but stays invisible in this case.
			mLeftTextBtn.setText("Guide");
		}
			break;
		case R.string.photo_view: {
			mTitle.setVisibility(View.VISIBLE);
			mLeftBtn.setVisibility(View.VISIBLE);
			mLeftBtn.setImageResource(R.drawable.btn_back);
			mRightBtn.setVisibility(View.VISIBLE);
			mRightBtn.setImageResource(R.drawable.btn_photoselected);
		}
			break;
		case R.string.time_lapse_title:
			mTitle.setVisibility(View.VISIBLE);
			mLeftBtn.setVisibility(View.VISIBLE);
			mLeftBtn.setImageResource(R.drawable.btn_back);
			break;
		case R.string.guide_home_title:
			mTitle.setVisibility(View.VISIBLE);
			mLeftBtn.setVisibility(View.VISIBLE);
			mLeftBtn.setImageResource(R.drawable.btn_back);
			break;
		case R.string.property_info_title: {
			mTitle.setVisibility(View.VISIBLE);
			mLeftBtn.setVisibility(View.VISIBLE);
			mLeftBtn.setImageResource(R.drawable.btn_back);
		}
			break;
		// Settings home shows only its title, with no buttons.
		case R.string.settings_home_title: {
			mTitle.setVisibility(View.VISIBLE);
		}
			break;
		// The connection screen uses text buttons on both sides instead of image buttons.
		case R.string.app_connect:
			mTitle.setVisibility(View.VISIBLE);
			mLeftTextBtn.setVisibility(View.VISIBLE);
			mLeftTextBtn.setText(R.string.guide_home_title);
			mRightTextBtn.setVisibility(View.VISIBLE);
			mRightTextBtn.setText(R.string.connect_refresh);
			break;
		case R.string.router_home:
			mTitle.setVisibility(View.VISIBLE);
			mLeftBtn.setVisibility(View.VISIBLE);
			mLeftBtn.setImageResource(R.drawable.btn_back);
			mRightTextBtn.setVisibility(View.VISIBLE);
			mRightTextBtn.setText(R.string.connect_refresh);
			break;
		// This screen and the other-network screen set the same left and right text labels.
		case R.string.router_password:
			mTitle.setVisibility(View.VISIBLE);
			mLeftTextBtn.setVisibility(View.VISIBLE);
			mLeftTextBtn.setText(R.string.router_password_cancel);
			mRightTextBtn.setVisibility(View.VISIBLE);
			mRightTextBtn.setText(R.string.router_join);
			break;
		case R.string.router_other_network:
			mTitle.setVisibility(View.VISIBLE);
			mLeftTextBtn.setVisibility(View.VISIBLE);
			mLeftTextBtn.setText(R.string.router_password_cancel);
			mRightTextBtn.setVisibility(View.VISIBLE);
			mRightTextBtn.setText(R.string.router_join);
			break;
		// The feature home puts the property icon on the left where most screens show a back icon.
		case R.string.feature_home_title:
			mTitle.setVisibility(View.VISIBLE);
			mLeftBtn.setVisibility(View.VISIBLE);
			mLeftBtn.setImageResource(R.drawable.btn_property);
			break;
		case R.string.explorer_home_title:
		{
			mCameraTitleLayout.setVisibility(View.VISIBLE);
			// GONE, unlike the INVISIBLE reset, removes the plain title from the layout so it
			// takes no space beside the camera title block.
			mTitle.setVisibility(View.GONE);
			mRightBtn.setVisibility(View.VISIBLE);
			// Reading the filter goes through mActivity, so this screen needs a MainActivity
			// context. The right icon matches ALL, JPG, RAW or VIDEO; any other value keeps the
			// previous icon.
			CamRemoteApplication.FilterState filter = ((CamRemoteApplication)mActivity.getApplication()).getFilterStatus();
			if (filter == CamRemoteApplication.FilterState.ALL) {
				mRightBtn.setImageResource(R.drawable.btn_filter_all);
			}
			else if (filter == CamRemoteApplication.FilterState.JPG) {
				mRightBtn.setImageResource(R.drawable.btn_filter_jpg);
			}
			else if (filter == CamRemoteApplication.FilterState.RAW) {
				mRightBtn.setImageResource(R.drawable.btn_filter_raw);
			}
			else if (filter == CamRemoteApplication.FilterState.VIDEO) {
				mRightBtn.setImageResource(R.drawable.btn_filter_video);
			}
			// The explorer screen shows the album icon on the left.
			mLeftBtn.setVisibility(View.VISIBLE);
			mLeftBtn.setImageResource(R.drawable.btn_album);
		}
			break;
		// Continuous and bracketing screens put a live-view icon on the right; focus stacking uses
		// a focus-view icon instead.
		case R.string.continuous_title: {
			mTitle.setVisibility(View.VISIBLE);
			mLeftBtn.setVisibility(View.VISIBLE);
			mLeftBtn.setImageResource(R.drawable.btn_back);
			mRightBtn.setVisibility(View.VISIBLE);
			mRightBtn.setImageResource(R.drawable.btn_liveview);
		}
			break;
		case R.string.bulb_title:
			mTitle.setVisibility(View.VISIBLE);
			mLeftBtn.setVisibility(View.VISIBLE);
			mLeftBtn.setImageResource(R.drawable.btn_back);
			break;
		case R.string.hdr_title:
			mTitle.setVisibility(View.VISIBLE);
			mLeftBtn.setVisibility(View.VISIBLE);
			mLeftBtn.setImageResource(R.drawable.btn_back);
			break;
		// The change-password screen adds a right text button labelled with the set-button string.
		case R.string.chg_pwd_title:
			mTitle.setVisibility(View.VISIBLE);
			mLeftBtn.setVisibility(View.VISIBLE);
			mLeftBtn.setImageResource(R.drawable.btn_back);
			mRightTextBtn.setVisibility(View.VISIBLE);
			mRightTextBtn.setText(R.string.chg_pwd_set_btn_title);
			break;
		case R.string.bracketing_title: {
			mTitle.setVisibility(View.VISIBLE);
			mLeftBtn.setVisibility(View.VISIBLE);
			mLeftBtn.setImageResource(R.drawable.btn_back);
			mRightBtn.setVisibility(View.VISIBLE);
			mRightBtn.setImageResource(R.drawable.btn_liveview);
		}
			break;
		case R.string.focus_stacking_title: {
			mTitle.setVisibility(View.VISIBLE);
			mLeftBtn.setVisibility(View.VISIBLE);
			mLeftBtn.setImageResource(R.drawable.btn_back);
			mRightBtn.setVisibility(View.VISIBLE);
			mRightBtn.setImageResource(R.drawable.btn_focusview);
		}
			break;
		case R.string.histogram_view: {
			mTitle.setVisibility(View.VISIBLE);
			mLeftBtn.setVisibility(View.VISIBLE);
			mLeftBtn.setImageResource(R.drawable.btn_back);
		}
			break;
		case R.string.compare_view: {
			mTitle.setVisibility(View.VISIBLE);
			mLeftBtn.setVisibility(View.VISIBLE);
			mLeftBtn.setImageResource(R.drawable.btn_back);
		}
			break;
		case R.string.exif_view: {
			mTitle.setVisibility(View.VISIBLE);
			mLeftBtn.setVisibility(View.VISIBLE);
			mLeftBtn.setImageResource(R.drawable.btn_back);
		}
			break;
		// All these settings detail pages share the same setup: title plus back icon.
		case R.string.settings_help:
		case R.string.settings_about:
		case R.string.settings_quick_menu:
		case R.string.settings_quick_share:
		case R.string.settings_grid_color:
		case R.string.settings_focus_step_size:
		case R.string.settings_focus_peaking:
		case R.string.settings_histogram:
		case R.string.settings_update:
		case R.string.settings_our_team:
		{
			mTitle.setVisibility(View.VISIBLE);
			mLeftBtn.setVisibility(View.VISIBLE);
			mLeftBtn.setImageResource(R.drawable.btn_back);
		}
			break;
		default:
			break;
		}
		// The app_name screen shows the camera title block instead, so its ID is not written to
		// the plain title. For every other ID, matched or not, the resource string becomes the
		// title text.
		if (nStringID != R.string.app_name)
			mTitle.setText(nStringID);
	}

	/**
	 * Only replaces the text, without changing visibility; call it after setTitleView, which would
	 * otherwise overwrite it with the screen's resource string.
	 */
	public void setTitle(String title) {
		mTitle.setText(title);
	}
	
	/**
	 * Sets the text inside the camera title block, which setTitleView makes visible only for the
	 * app_name and explorer screens.
	 */
	public void setCameraTitle(String title) {
		mCameraTitle.setText(title);
	}

	public void setLeftButtonVisibility(int visible) {
		mLeftBtn.setVisibility(visible);
	}

	/**
	 * The background is separate from the icon set by the image setter, and setTitleView never
	 * resets it, so it persists across screens.
	 */
	public void setLeftButtonBackgroundResource(int res) {
		mLeftBtn.setBackgroundResource(res);
	}

	public void setLeftButtonImageResource(int res) {
		mLeftBtn.setImageResource(res);
	}

	/**
	 * setTitleView changes only visibility, icons and labels, so a listener set here serves every
	 * screen that shows this button.
	 */
	public void setLeftButtonClickListener(OnClickListener listener) {
		mLeftBtn.setOnClickListener(listener);
	}

	public void setRightButtonClickListener(OnClickListener listener) {
		mRightBtn.setOnClickListener(listener);
	}

	public void setLeftTextButtonClickListener(OnClickListener listener) {
		mLeftTextBtn.setOnClickListener(listener);
	}

	public void setRightTextButtonClickListener(OnClickListener listener) {
		mRightTextBtn.setOnClickListener(listener);
	}

	public void setRightButtonBackgroundResource(int res) {
		mRightBtn.setBackgroundResource(res);
	}

	public void setRightButtonImageResource(int res) {
		mRightBtn.setImageResource(res);
	}

	public void setRightButtonVisibility(int visible) {
		mRightBtn.setVisibility(visible);
	}

	/**
	 * Selection is independent of visibility and survives setTitleView; it can serve as a toggle
	 * read back through isRightButtonSelected.
	 */
	public void setRightButtonSelected(boolean selected) {
		mRightBtn.setSelected(selected);
	}

	public boolean isRightButtonSelected() {
		return mRightBtn.isSelected();
	}

	/**
	 * This listener is on the whole camera title layout, while setCameraTitleClickListener targets
	 * only the text inside it.
	 */
	public void setCameraTitleLayoutClickListener(OnClickListener listener) {
		mCameraTitleLayout.setOnClickListener(listener);
	}

	/**
	 * Acts on the summary image, not the title text, and sets the same state as
	 * setSummaryImgSelected.
	 */
	public void setCameraTitleSelected(boolean selected) {
		mSummaryImg.setSelected(selected);
	}

	public boolean isCameraTitleSelected() {
		return mSummaryImg.isSelected();
	}

	/**
	 * setTitleView replaces this with an empty listener when it runs outside the explorer tab, so
	 * set it afterwards or only in that tab.
	 */
	public void setCameraTitleClickListener(OnClickListener listener) {
		mCameraTitle.setOnClickListener(listener);
	}
	
	/**
	 * Follows the same ordering as the camera title listener: setTitleView outside the explorer
	 * tab overwrites it.
	 */
	public void setmSummaryImgClickListener(OnClickListener listener) {
		mSummaryImg.setOnClickListener(listener);
	}

	/**
	 * Setting clickable to false after a listener is attached lets taps pass through; a later
	 * setOnClickListener turns clickability back on.
	 */
	public void setCameraTitleClickable(boolean clickable) {
		mCameraTitle.setClickable(clickable);
	}

	/**
	 * Hiding uses GONE rather than INVISIBLE, so the image gives up its space in the title block.
	 */
	public void setSummaryImgVisibility(boolean isVisible) {
		mSummaryImg.setVisibility(isVisible?View.VISIBLE:View.GONE);
	}

	public void setSummaryImgSelected(boolean isSelected) {
		mSummaryImg.setSelected(isSelected);
	}
	
	public void setSummaryImgClickable(boolean clickable) {
		mSummaryImg.setClickable(clickable);
	}

	/**
	 * A disabled button stays visible but ignores clicks; setTitleView does not re-enable it, so
	 * the state carries over to the next screen.
	 */
	public void setLeftButtonEnable(boolean clickable) {
		mLeftBtn.setEnabled(clickable);
	}

	public void setRightButtonEnable(boolean clickable) {
		mRightBtn.setEnabled(clickable);
	}

	public boolean isLeftButtonEnabled() {
		return mLeftBtn.isEnabled();
	}

	public boolean isRightButtonEnabled() {
		return mRightBtn.isEnabled();
	}
}
