/*
 * Shows the explorer's items as a grid built from list rows: each row of the ListView holds three
 * items in portrait or four in landscape. So getCount returns rows rather than items, and getView
 * maps a row position to a slice of the flat list. setOrientation picks the column count and the
 * row layout together, and both getCount and getView read that state, so they stay in step. Each
 * cell is filled by setContent and, for non-cached items, wired by setClickListener. Its handlers
 * either open the photo viewer or toggle the item's selection and report it to the
 * ExplorerItemSelsect listener.
 */
package com.zallato.camremote.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallato.camremote.CamRemoteApplication;
import com.zallato.camremote.MainActivity;
import com.zallato.camremote.PhotoActivity;
import com.zallato.camremote.R;
import com.zallato.camremote.model.ExplorerItemModel;

import java.util.List;

public class ExplorerAdapter extends ArrayAdapter<ExplorerItemModel> {

	private static final int LANDSCAPE_COLUMNS = 4;
	private static final int VERTIAL_COLUMNS = 3;

	private final List<ExplorerItemModel> list;
	private final LayoutInflater inflater;
	/**
	 * Starts at the portrait count. mOrientation starts at 0, which is not ORIENTATION_LANDSCAPE,
	 * so the portrait layout is used until setOrientation is called.
	 */
	private int currentColunms = VERTIAL_COLUMNS;
	private int mOrientation;

	private ExplorerItemSelsect itemSelsectListener;

	private MainActivity mMainActivity;

	public int getmOrientation() {
		return mOrientation;
	}

	/**
	 * Switches both the layout choice in getView and the row arithmetic in getCount; any value
	 * other than landscape, including undefined or square, counts as portrait.
	 */
	public void setOrientation(int orientation) {
		this.mOrientation = orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			currentColunms = LANDSCAPE_COLUMNS;
		}
		else {
			currentColunms = VERTIAL_COLUMNS;
		}
	}

	/**
	 * Holds the views of one row's cells; the fourth-cell fields are filled only for the landscape
	 * layout and stay null otherwise, which is why each use of them is guarded by an orientation
	 * check.
	 */
	private class ViewHolder {
		public RelativeLayout rLayoutOne;
		public RelativeLayout rLayoutTwo;
		public RelativeLayout rLayoutThree;
		public ImageView imageOne;
		public ImageView imagetwo;
		public ImageView imageThree;
		public ImageButton checkImageOne;
		public ImageButton checkImagetwo;
		public ImageButton checkImageThree;
		public TextView textViewOne;
		public TextView textViewtwo;
		public TextView textViewThree;
		public TextView extensionOne;
		public TextView extensionTwo;
		public TextView extensionThree;
		public TextView rawtextOne;
		public TextView hiftextOne;
		public TextView rawtextTwo;
		public TextView hiftextTwo;
		public TextView rawtextThree;
		public TextView hiftextThree;

		public RelativeLayout rLayoutFour;
		public ImageView imageFour;
		public ImageButton checkImageFour;
		public TextView textViewFour;
		public TextView extensionFour;
		public TextView rawtextFour;
		public TextView hiftextFour;
	}

	/**
	 * Receives selection changes made through a cell's check button, one call per toggle.
	 */
	public interface ExplorerItemSelsect {
		void addSelectedItem(ExplorerItemModel explorerModel);

		void deleteSelectedItem(ExplorerItemModel explorerModel);
	}

	/**
	 * The context must be a MainActivity, since it is cast here and later used to reach the
	 * application object and the explorer fragment.
	 */
	public ExplorerAdapter(final Context context, final int resourceId,
			final List<ExplorerItemModel> list, final ExplorerItemSelsect listener) {
		super(context, resourceId, list);
		mMainActivity = (MainActivity) context;
		this.list = list;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemSelsectListener = listener;
	}

	@Override
	public View getView(final int position, final View view, final ViewGroup parent) {

		// Index in the flat list of this row's first cell; e.g. row 2 in landscape starts at item
		// 8 and covers items 8 to 11.
		int offset = position * currentColunms;
		View itemView;
		ViewHolder holder;
		holder = new ViewHolder();

		// A new row view is inflated on every call and the passed-in view is not used, so
		// visibility and listener changes below never carry over from another position.
		if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			itemView = this.inflater.inflate(R.layout.explorer_item_land, null);
			holder.rLayoutFour = (RelativeLayout) itemView.findViewById(R.id.layout_four);
			holder.imageFour = (ImageView) itemView.findViewById(R.id.iamge_four);
			holder.checkImageFour = (ImageButton) itemView.findViewById(R.id.check_four);
			holder.textViewFour = (TextView) itemView.findViewById(R.id.title_view_four);
			holder.extensionFour = (TextView) itemView.findViewById(R.id.extension_view_four);
			holder.rawtextFour = (TextView) itemView.findViewById(R.id.rawtext_four);
			holder.hiftextFour = (TextView) itemView.findViewById(R.id.hiftext_four);
		}
		else {
			itemView = this.inflater.inflate(R.layout.explorer_item, null);
		}

		holder.rLayoutOne = (RelativeLayout) itemView.findViewById(R.id.layout_first);
		holder.rLayoutTwo = (RelativeLayout) itemView.findViewById(R.id.layout_two);
		holder.rLayoutThree = (RelativeLayout) itemView.findViewById(R.id.layout_three);
		holder.imageOne = (ImageView) itemView.findViewById(R.id.iamge_first);
		holder.imagetwo = (ImageView) itemView.findViewById(R.id.iamge_two);
		holder.imageThree = (ImageView) itemView.findViewById(R.id.iamge_three);
		holder.checkImageOne = (ImageButton) itemView.findViewById(R.id.check_first);
		holder.checkImagetwo = (ImageButton) itemView.findViewById(R.id.check_two);
		holder.checkImageThree = (ImageButton) itemView.findViewById(R.id.check_three);
		holder.textViewOne = (TextView) itemView.findViewById(R.id.title_view_first);
		holder.textViewtwo = (TextView) itemView.findViewById(R.id.title_view_two);
		holder.textViewThree = (TextView) itemView.findViewById(R.id.title_view_three);
		holder.extensionOne = (TextView) itemView.findViewById(R.id.extension_view_first);
		holder.extensionTwo = (TextView) itemView.findViewById(R.id.extension_view_two);
		holder.extensionThree = (TextView) itemView.findViewById(R.id.extension_view_three);
		holder.rawtextOne = (TextView) itemView.findViewById(R.id.rawtext_first);
		holder.hiftextOne = (TextView) itemView.findViewById(R.id.hiftext_first);
		holder.rawtextTwo = (TextView) itemView.findViewById(R.id.rawtext_two);
		holder.hiftextTwo = (TextView) itemView.findViewById(R.id.hiftext_two);
		holder.rawtextThree = (TextView) itemView.findViewById(R.id.rawtext_three);
		holder.hiftextThree = (TextView) itemView.findViewById(R.id.hiftext_three);

		itemView.setTag(holder);

		// While lock mode is on, the check buttons stay visible but cannot be pressed.
		if ((((CamRemoteApplication) mMainActivity.getApplication()).getLockModeFlg())) {
			holder.checkImageOne.setEnabled(false);
			holder.checkImagetwo.setEnabled(false);
			holder.checkImageThree.setEnabled(false);
			if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				holder.checkImageFour.setEnabled(false);
			}
		}
		else {
			holder.checkImageOne.setEnabled(true);
			holder.checkImagetwo.setEnabled(true);
			holder.checkImageThree.setEnabled(true);
			if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				holder.checkImageFour.setEnabled(true);
			}
		}

		// The first cell needs no bounds check, because getCount only yields rows whose first
		// index lies inside the list.
		ExplorerItemModel itemOne = list.get(offset);
		setContent(itemOne, holder.imageOne, holder.checkImageOne, holder.textViewOne,
				holder.extensionOne, holder.rawtextOne, holder.hiftextOne);

		// Cached items get no check button, no extension label and no click listeners.
		if (itemOne.isCache()) {
			holder.checkImageOne.setVisibility(View.GONE);
			holder.extensionOne.setVisibility(View.GONE);
		}
		else {
			setClickListener(holder.rLayoutOne, itemOne, holder.checkImageOne, holder.imageOne);
		}

		holder.rLayoutTwo.setVisibility(View.VISIBLE);
		holder.rLayoutThree.setVisibility(View.VISIBLE);

		// Trailing cells past the end of the list are made INVISIBLE, not GONE, so the cells that
		// remain keep their grid positions; e.g. 10 items in portrait give a last row at offset 9
		// with only its first cell shown.
		if ((offset + 1) < list.size()) {
			ExplorerItemModel itemTwo = list.get(offset + 1);
			setContent(itemTwo, holder.imagetwo, holder.checkImagetwo, holder.textViewtwo,
					holder.extensionTwo, holder.rawtextTwo, holder.hiftextTwo);
			if (itemTwo.isCache()) {
				holder.checkImagetwo.setVisibility(View.GONE);
				holder.extensionTwo.setVisibility(View.GONE);
			}
			else {
				setClickListener(holder.rLayoutTwo, itemTwo, holder.checkImagetwo, holder.imagetwo);
			}
		}
		else {
			holder.rLayoutTwo.setVisibility(View.INVISIBLE);
		}
		if ((offset + 2) < list.size()) {
			ExplorerItemModel itemThree = list.get(offset + 2);
			setContent(itemThree, holder.imageThree, holder.checkImageThree, holder.textViewThree,
					holder.extensionThree, holder.rawtextThree, holder.hiftextThree);
			if (itemThree.isCache()) {
				holder.checkImageThree.setVisibility(View.GONE);
				holder.extensionThree.setVisibility(View.GONE);
			}
			else {
				setClickListener(holder.rLayoutThree, itemThree, holder.checkImageThree,
						holder.imageThree);
			}
		}
		else {
			holder.rLayoutThree.setVisibility(View.INVISIBLE);
		}
		// The fourth cell exists only in the landscape layout.
		if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			holder.rLayoutFour.setVisibility(View.VISIBLE);
			if ((offset + 3) < list.size()) {
				ExplorerItemModel itemFour = list.get(offset + 3);
				setContent(itemFour, holder.imageFour, holder.checkImageFour, holder.textViewFour,
						holder.extensionFour, holder.rawtextFour, holder.hiftextFour);
				if (itemFour.isCache()) {
					holder.checkImageFour.setVisibility(View.GONE);
					holder.extensionFour.setVisibility(View.GONE);
				}
				else {
					setClickListener(holder.rLayoutFour, itemFour, holder.checkImageFour,
							holder.imageFour);
				}
			}
			else {
				holder.rLayoutFour.setVisibility(View.INVISIBLE);
			}
		}
		return itemView;
	}

	/**
	 * @see android.widget.ListAdapter#getCount()
	 */
	@Override
	public int getCount() {
		// Ceiling division of the item count by the column count: 10 items in portrait give 10 / 3
		// = 3 with remainder 1, so 4 rows, while 12 items give exactly 4.
		if (list != null) {
			return list.size() % currentColunms == 0 ? list.size() / currentColunms : list.size()
					/ currentColunms + 1;
		}
		return 0;
	}

	/**
	 * Fills one cell from its model; every branch sets the view state both ways, so the result
	 * does not depend on what the cell showed before.
	 */
	private void setContent(ExplorerItemModel item, ImageView imageView, ImageButton checkImage,
			TextView textView, TextView extensionView, TextView rawView, TextView hifView) {
		if (item.getBitmap() == null) {
			imageView.setImageResource(R.drawable.ico_explorer_default);

		}
		else {
			imageView.setImageBitmap(item.getBitmap());
		}
		// The shown name always joins title and extension with a dot.
		textView.setText(item.getTitle() + "." + item.getExtension());

		if (item.isCheck()) {
			checkImage.setSelected(true);
		}
		else {
			checkImage.setSelected(false);
		}
		// Extension checks here are exact and case-sensitive, so an extension such as "NEF" falls
		// to the else branches: its label is shown and the raw badge is hidden.
		if ("jpg".equals(item.getExtension()) || "nef".equals(item.getExtension())) {
			extensionView.setVisibility(View.GONE);
		}
		else {
			extensionView.setVisibility(View.VISIBLE);
			extensionView.setText(item.getExtension());
		}
		// The raw badge marks the four listed raw extensions, while jpg and nef are the only ones
		// whose extension label is hidden.
		if ("nef".equals(item.getExtension()) || "cr2".equals(item.getExtension())
				|| "cr3".equals(item.getExtension()) || "arw".equals(item.getExtension())) {
			rawView.setVisibility(View.VISIBLE);
		}
		else {
			rawView.setVisibility(View.INVISIBLE);
		}
		if ("hif".equals(item.getExtension())) {
			hifView.setVisibility(View.VISIBLE);
		}
		else {
			hifView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * When the application reports the explorer cache flag, the image gets the static click
	 * listener and the check button is hidden. Otherwise the image and the check button each get a
	 * listener built with this adapter and the item, and the button is shown.
	 */
	private void setClickListener(RelativeLayout layout, final ExplorerItemModel itemModel,
			final ImageButton button, final ImageView view) {

		if ((((CamRemoteApplication) mMainActivity.getApplication()).isExplorerCache())) {
			view.setOnClickListener(new ExplorerStaticClickListener());
			button.setVisibility(View.GONE);
		}
		else {
			view.setOnClickListener(new ExplorerItemClickListener(this, itemModel));
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new ExplorerButtonClickListener(this, itemModel, button));
		}
	}

	static void handleExplorerClick(View v) {
	}

	/**
	 * Opens the photo viewer for an item. Videos, matched without regard to case, do nothing, and
	 * items without a loaded bitmap are ignored.
	 */
	void onExplorerItemClick(final ExplorerItemModel itemModel, View v) {
		if (itemModel.getExtension().toLowerCase().equals("mov")
				|| itemModel.getExtension().toLowerCase().equals("mp4")) {
			// videos are not opened in the photo viewer
		}
		else {
			if (itemModel.getBitmap() == null) {
				return;
			}
			CamRemoteApplication application = (CamRemoteApplication) mMainActivity
					.getApplication();
			// The viewer gets its item and mode through the application object rather than through
			// the intent, so both are set before the activity starts.
			application.setCurrentPhotoItem(itemModel);
			application.setPhotoActivityMode(CamRemoteApplication.ActivityMode.EXPLORER);
			Intent intent = new Intent(mMainActivity.getApplication(), PhotoActivity.class);
			// Started from the explorer fragment with request code 1, so the result is delivered
			// to that fragment rather than to the activity.
			mMainActivity.getExplorerFragment().startActivityForResult(intent, 1);
		}
	}

	/**
	 * Toggles an item's check flag and keeps the button's selected state and the listener's
	 * selection in step with it; each press produces exactly one add call or one delete call.
	 */
	void onExplorerButtonClick(final ExplorerItemModel itemModel, final ImageButton button, View v) {
		itemModel.setCheck(!itemModel.isCheck());
		if (itemModel.isCheck()) {
			button.setSelected(true);
			itemSelsectListener.addSelectedItem(itemModel);
		}
		else {
			button.setSelected(false);
			itemSelsectListener.deleteSelectedItem(itemModel);
		}
	}
}
