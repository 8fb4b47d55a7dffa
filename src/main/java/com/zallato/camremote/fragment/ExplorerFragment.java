/*
 * Shows the photos reported by the connected camera as a list and lets the user filter, select,
 * download, delete and compare them, keeping the action bar and footer bar in step with the
 * selection. A loader, or the CameraKind.SONY path, fills list, which is sorted, optionally
 * reversed, and copied into displayList by loadData under the filter and duplicate-name rules.
 * loadImage then fills thumbnails; outside CameraKind.SONY it handles one item per step, and
 * loader callbacks or posted runnables drive the next step. list, displayList, seletedList and
 * deleteList come from CamRemoteApplication and are shared with the adapter. loadData must run
 * before loadImage, because it resets loadImageIndex and bumps loadImageGeneration, which stops
 * steps of an earlier thumbnail pass.
 */
package com.zallato.camremote.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallato.camremote.CamRemoteApplication;
import com.zallato.camremote.CompareActivity;
import com.zallato.camremote.MainActivity;
import com.zallato.camremote.R;
import com.zallato.camremote.adapter.ExplorerAdapter;
import com.zallato.camremote.loader.AsyncResult;
import com.zallato.camremote.loader.DeleteCameraPhotoLoader;
import com.zallato.camremote.loader.DownloadCameraPhotoLoader;
import com.zallato.camremote.loader.ExplorerLoader;
import com.zallato.camremote.loader.GetCameraThumbnailsLoader;
import com.zallato.camremote.model.ExplorerItemModel;
import com.zallato.camremote.model.PhotoModel;
import com.zallato.camremote.view.CustomActionBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * Description:照片浏览
 * 
 */
public class ExplorerFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<AsyncResult<List<ExplorerItemModel>>>,
		ExplorerAdapter.ExplorerItemSelsect {

	/** 新起的activity的请求码 */
	public static final int REQUEST_PHOTO_VIEW = 1;
	public static final int REQUEST_COMPARE_VIEW = 2;
	/**
	 * Footer mode: STATE_NORMAL shows the normal action bar buttons, and STATE_ALL is multi-select
	 * with the footer bar shown. It is set only by setFooterBarVisibility and setFooterBarGone,
	 * and read by initActionBar and onHiddenChanged.
	 */
	private int footerState = STATE_NORMAL;
	/** 原始图片的集合 */
	List<ExplorerItemModel> list;
	/** 显示图片的集合 */
	private List<ExplorerItemModel> displayList;
	/** 删除图片的集合 */
	private List<ExplorerItemModel> deleteList;
	/**
	 * Items that loadData skipped because their file name matched one of the last eight names it
	 * accepted. Deletes search here for hidden copies with the same title and extension, so a copy
	 * is removed together with the item shown.
	 */
	private ArrayList<ExplorerItemModel> ignoreImageList;
	/** 被选中的图片的集合 */
	private ArrayList<ExplorerItemModel> seletedList;
	private CustomActionBarView customView;
	private ListView listView;
	private ExplorerAdapter adapter;
	/** 默认状态，顶部显示的是各种按钮 **/
	public static final int STATE_NORMAL = 0;
	/** 多选状态，顶部显示的是"全选"、"取消" **/
	public static final int STATE_ALL = 1;
	/** 过滤器有关 **/
	private PopupWindow popupWindow;
	/** 过滤器有关 **/
	private RelativeLayout mBtnPopmenuAllLayout;
	/** 过滤器有关 **/
	private RelativeLayout mBtnPopmenuJpgLayout;
	/** 过滤器有关 **/
	private RelativeLayout mBtnPopmenuRawLayout;
	/** 过滤器有关 **/
	private RelativeLayout mBtnPopmenuVideoLayout;
	/** 每加载这么多张缩略图刷新一次列表 **/
	public static final int VIRTUAL_PAGE_SIZE = 20;
	private Button compareImage;
	private ImageView downImage;
	private ImageView deleteImage;
	private AlertDialog mDeleteDialog;
	private AlertDialog mDownLoadDialog;
	MainActivity mActivity;
	CamRemoteApplication application;
	private ArrayList<String> imageNameQueue;
	/** 缓存的图片列表 **/
	private List<ExplorerItemModel> cachedList;
	/**
	 * Number of selected items whose extension is nef, cr2, cr3, arw, mov, mp4 or hif. Compare is
	 * enabled only while this is zero. addSelectedItem and deleteSelectedItem change it by one,
	 * setAllSelected recounts it and cancelAllSelected zeroes it.
	 */
	private int uncomparableItemCount = 0;
	/**
	 * Position in displayList of the next thumbnail step outside CameraKind.SONY. It is reset to 0
	 * by loadData and at the end of a pass.
	 */
	private int loadImageIndex = 0;
	/** Bumped by loadData so steps of an earlier thumbnail pass stop. */
	private int loadImageGeneration = 0;
	/**
	 * Position in seletedList of the next item to delete in the loader chain of deleteThubImage. A
	 * value of 0 also marks the start of a chain, which shows the progress view.
	 */
	private int deleteImageIndex = 0;
	/**
	 * Copy of the application's reverse order flag, read again before each sort.
	 */
	boolean isReverseOrderSelected = false;
	/** 从大图页或比较页返回时为true,保留已选中的照片 **/
	private boolean isReturnFromPhotoViewFlag = false;
	/**
	 * Set when the compare view returns. Like isReturnFromPhotoViewFlag, it makes the next
	 * loadData keep the selection, and loadData clears both flags.
	 */
	private boolean isReturnFromCompareViewFlag = false;
	LinearLayout cameraChooseLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.explorer_fragment, container,
				false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		application = ((CamRemoteApplication) getActivity().getApplication());
		listView = (ListView) getView().findViewById(R.id.list_images);
		// The lists are taken from the application object. The adapter shares displayList, so
		// refilling it and calling notifyDataSetChanged is how the list view changes.
		list = application.getList();
		displayList = application.getDisplayList();
		seletedList = application.getSeletedList();
		deleteList = application.getDeleteList();
		mActivity = (MainActivity) getActivity();
		customView = mActivity.getCustomActionBarView();
		cameraChooseLayout = (LinearLayout) getView().findViewById(
				R.id.camera_list);
		// Both init calls need listView, mActivity, customView and the shared lists set above, so
		// they must come last.
		initListView();
		initExplorerFooterBar();
	}

	/** 列表初始化 */
	private void initListView() {
		// The adapter gets displayList and this fragment, which then receives addSelectedItem and
		// deleteSelectedItem calls when items are checked or unchecked.
		adapter = new ExplorerAdapter(getActivity(),
				R.layout.explorer_item, displayList, this);
		// 设置屏幕方向
		int orientation = getResources().getConfiguration().orientation;
		adapter.setOrientation(orientation);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					// The scroll position is stored in the application only when list has items,
					// so an empty list does not overwrite a saved position.
					if (list.size() != 0) {
						CamRemoteApplication app = (CamRemoteApplication) mActivity
								.getApplication();
						app.setListitemPosition(listView
								.getFirstVisiblePosition());
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/**
	 * Loader callbacks used by notifyListData after a filter change. They follow the same flow as
	 * the fragment's own callbacks except for the comparator. Both sets use loader id 0, so
	 * restarting with one replaces any loader started for the other.
	 */
	public LoaderManager.LoaderCallbacks<AsyncResult<List<ExplorerItemModel>>> mGetAllCameraPhotoCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<List<ExplorerItemModel>>>() {

		@Override
		public Loader<AsyncResult<List<ExplorerItemModel>>> onCreateLoader(
				int arg0, Bundle arg1) {
			mActivity.showProgressView();
			return new ExplorerLoader(getActivity());
		}

		@Override
		public void onLoadFinished(
				Loader<AsyncResult<List<ExplorerItemModel>>> loader,
				AsyncResult<List<ExplorerItemModel>> result) {
			// Only a response id of 2001 with a non-null result replaces list. Any other outcome
			// just dismisses the progress view and leaves the previous list and display in place.
			if (result.getResponseId() == 2001) {
				if (result.getResult() == null) {
					mActivity.dismissProgressView();
				} else {
					// The result becomes the application's list. It is sorted, reversed when the
					// reverse order flag is set, then refiltered by loadData before loadImage
					// starts a new thumbnail pass.
					list = result.getResult();
					application.setList(list);
					isReverseOrderSelected = ((CamRemoteApplication) mActivity
							.getApplication()).getReverseOrderFlg();

					Collections.sort(list, new ExplorerAllPhotosDateComparator());
					if (isReverseOrderSelected) {
						Collections.reverse(list);
					}
					loadData();
					loadImage();
				}
			} else {
				mActivity.dismissProgressView();
			}
		}

		@Override
		public void onLoaderReset(Loader<AsyncResult<List<ExplorerItemModel>>> arg0) {

		}
	};

	/**
	 * Callbacks used when onHiddenChanged restarts loader 0 with this fragment as the receiver.
	 */
	@Override
	public Loader<AsyncResult<List<ExplorerItemModel>>> onCreateLoader(
			int arg0, Bundle arg1) {
		mActivity.showProgressView();
		return new ExplorerLoader(getActivity());
	}

	@Override
	public void onLoadFinished(
			Loader<AsyncResult<List<ExplorerItemModel>>> loader,
			AsyncResult<List<ExplorerItemModel>> result) {
		if (result.getResponseId() == 2001) {
			if (result.getResult() == null) {
				mActivity.dismissProgressView();
			} else {
				list = result.getResult();
				application.setList(list);
				isReverseOrderSelected = ((CamRemoteApplication) mActivity
						.getApplication()).getReverseOrderFlg();

				// Same flow as mGetAllCameraPhotoCallbacks, but sorted with
				// ExplorerLoadedDateComparator.
				Collections.sort(list, new ExplorerLoadedDateComparator());
				if (isReverseOrderSelected) {
					Collections.reverse(list);
				}
				loadData();
				loadImage();
			}
		} else {
			mActivity.dismissProgressView();
		}
	}

	@Override
	public void onLoaderReset(Loader<AsyncResult<List<ExplorerItemModel>>> arg0) {

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// On becoming visible, and only while the activity's download service is not running: when
		// the refresh flag is set, CameraKind.SONY re-sorts the application list and other cameras
		// reload it through loader 0. Otherwise the current list is just refiltered and its
		// thumbnails reloaded.
		if (!hidden) {
			mActivity.getCustomActionBarView().setTitleView(
					R.string.explorer_home_title);

			if (!mActivity.isDownloadServiceRunning()) {
				if (application.isExplorerNeedRefreshFlag()) {
					if (application.getCameraKind() == CamRemoteApplication.CameraKind.SONY) {
						list = application.getList();
						isReverseOrderSelected = ((CamRemoteApplication) mActivity
								.getApplication()).getReverseOrderFlg();
						Collections.sort(list, new ExplorerShownDateComparator());
						if (isReverseOrderSelected) {
							Collections.reverse(list);
						}
						loadData();
						loadImage();
					} else {

						getLoaderManager().restartLoader(0, null, this);
					}

					// The refresh flag is cleared as soon as the reload is started, before any
					// loader has finished.
					application.setExplorerNeedRefreshFlag(false);
				} else {
					mActivity.showProgressView();
					loadData();
					loadImage();
				}
				customView.setSummaryImgSelected(false);
				customView.setSummaryImgClickable(true);
				if (MainActivity.isCameraDetected) {
					customView
							.setCameraTitle(((CamRemoteApplication) mActivity
									.getApplication()).getCurrentCameraName());
				} else {
					customView.setCameraTitle(getResources().getString(
							R.string.camera_no_camera));
				}

			}

			// Lock mode disables both action bar buttons. This check runs even while the download
			// service is running.
			if (application.getLockModeFlg()) {
				enterLockMode();
			} else {
				exitLockMode();
			}

		} else {
			// On hiding, displayList is emptied so the adapter shows nothing. In multi-select mode
			// the selection survives only on a return from the photo or compare view; otherwise
			// the footer is hidden and every item unchecked.
			displayList.clear();
			adapter.notifyDataSetChanged();

			if (footerState == STATE_ALL) {
				if (isReturnFromPhotoViewFlag || isReturnFromCompareViewFlag) {
					if (seletedList.size() == 0) {
						setFooterBarGone();
					}
				} else {
					setFooterBarGone();
					cancelAllSelected();
				}
			}

			if (((CamRemoteApplication) mActivity.getApplication())
					.getCameraMovieModeFlg()) {
				customView.setLeftButtonImageResource(R.drawable.ico_mode_movie);
			}
			customView.setSummaryImgSelected(true);
			customView.setSummaryImgClickable(false);
			// Under lock mode both buttons stay disabled.
			if (!application.getLockModeFlg()) {
				customView.setLeftButtonEnable(true);
				customView.setRightButtonEnable(true);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 处理横竖屏切换
		adapter.setOrientation(newConfig.orientation);
		adapter.notifyDataSetChanged();
		if (customView.isRightButtonSelected()) {
			dismissPopMenu();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PHOTO_VIEW) {
			// This flag makes the next loadData keep the current selection instead of cancelling
			// it.
			isReturnFromPhotoViewFlag = true;
			if (seletedList.size() != 0) {
				setFooterBarVisibility();
			}
			// Activity.RESULT_CANCELED == resultCode时,不做任何处理
			if (Activity.RESULT_OK == resultCode) {
				boolean need_download = data.getBooleanExtra("need_download",
						false);
				boolean need_delete = data
						.getBooleanExtra("need_delete", false);
				ExplorerItemModel currentItem = application
						.getCurrentPhotoItem();
				if (need_download) {
					// The local name is the camera name, an underscore and the last path segment
					// of the remote url. For example, camera name cam and url /DCIM/100/IMG_1.JPG
					// give cam_IMG_1.JPG.
					String name = application.getCurrentCameraName() + "_"
							+ currentItem.getRemoteUrl().substring(
									currentItem.getRemoteUrl().lastIndexOf("/") + 1);
					// Outside CameraKind.SONY the download runs through loader 67, with
					// clickedDownloadBtn set to true in the bundle that
					// mDownloadCameraPhotoCallbacks reads.
					if (application.getCameraKind() != CamRemoteApplication.CameraKind.SONY) {
						Bundle arg = new Bundle();
						arg.putString("remoteUrl", currentItem.getRemoteUrl());
						arg.putString("fileName", name);
						arg.putBoolean("clickedDownloadBtn", true);
						getLoaderManager().restartLoader(67, arg,
								mDownloadCameraPhotoCallbacks);
					}
				} else if (need_delete) {
					// deleteList is cleared first, so afterwards only this item and its hidden
					// copies are removed from list.
					deleteList.clear();
					deleteSinglePhoto(currentItem);
				}
				adapter.notifyDataSetChanged();
			}
		} else if (requestCode == REQUEST_COMPARE_VIEW) {
			isReturnFromCompareViewFlag = true;
			if (seletedList.size() != 0) {
				setFooterBarVisibility();
			}
			if (Activity.RESULT_OK == resultCode) {
				boolean need_download = data.getBooleanExtra("need_download",
						false);
				boolean need_delete = data
						.getBooleanExtra("need_delete", false);
				// A delete done in the compare view is applied here from deleteList. A result that
				// also asks for download does nothing here.
				if (!need_download && need_delete) {
					updatePhotoListToUpdateUIOfCameraFragment();
				}
				adapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void notifyListData() {
		// Rebuilds the list after a filter change. CameraKind.SONY re-sorts the list the
		// application already holds, and other cameras fetch it again through loader 0.
		if (application.getCameraKind() == CamRemoteApplication.CameraKind.SONY) {
			notifyListDataForSony();
		} else {
			getLoaderManager().restartLoader(0,
					null, mGetAllCameraPhotoCallbacks);
		}
	}

	public void notifyListDataForSony() {
		list = application.getList();

		isReverseOrderSelected = ((CamRemoteApplication) mActivity
				.getApplication()).getReverseOrderFlg();

		// The list is reversed after sorting when reverse order is chosen, so the flag flips
		// whatever order the comparator gives.
		Collections.sort(list, new ExplorerSonyDateComparator());
		if (isReverseOrderSelected) {
			Collections.reverse(list);
		}

		loadData();
		loadImage();
	}

	/** 按时间降序排序 */
	static int compareByDate(ExplorerItemModel item1, ExplorerItemModel item2) {
		// The arguments are swapped so later timestamps sort first. With item1 at 10 and item2 at
		// 20 the result is positive, which places item1 after item2.
		return item2.getTimeStamp().compareTo(item1.getTimeStamp());
	}

	/** 将模型中的数据给displayList */
	final void loadData() {
		// Clearing displayList and bumping loadImageGeneration first makes any thumbnail step
		// still queued from the last pass see a changed generation and stop.
		displayList.clear();
		loadImageGeneration++;

		// After a return from the photo or compare view, the selection is kept and the footer
		// shown again if anything is selected. Both flags are consumed here, so only the first
		// loadData after the return keeps the selection.
		if (isReturnFromPhotoViewFlag || isReturnFromCompareViewFlag) {
			if (seletedList.size() != 0) {
				setFooterBarVisibility();
			}
			isReturnFromPhotoViewFlag = false;
			isReturnFromCompareViewFlag = false;
		} else {
			setFooterBarGone();
			cancelAllSelected();
		}

		// With an empty list, displayList stays empty, and ignoreImageList and loadImageIndex are
		// left as they were.
		if (list.size() == 0) {
			return;
		}
		// imageNameQueue holds the file names of the last eight items added to displayList. An
		// item whose last path segment is among them goes to ignoreImageList instead. For example,
		// two entries ending in IMG_1.JPG a few items apart show once, but the same name after
		// eight other accepted names shows again.
		imageNameQueue = new ArrayList<String>();
		ignoreImageList = application.getIgnoreImageList();
		ignoreImageList.clear();
		CamRemoteApplication.FilterState filterStatus = application
				.getFilterStatus();
		for (ExplorerItemModel model : list) {
			String url = model.getRemoteUrl();
			String name = url.substring(url.lastIndexOf("/") + 1);
			// The copy check runs before the filter, and only names that passed the filter are in
			// the queue.
			if (imageNameQueue.contains(name)) {
				ignoreImageList.add(model);
				continue;
			}

			// Extensions are compared in lower case. JPG keeps jpg and hif, RAW keeps nef, cr2,
			// cr3 and arw, and VIDEO keeps mov and mp4; any other filter state keeps every item.
			if (filterStatus == CamRemoteApplication.FilterState.JPG) {
				if (model.getExtension().toLowerCase().equals("jpg")
						|| model.getExtension().toLowerCase().equals("hif")) {
					displayList.add(model);
					// Dropping the oldest name at size eight keeps the window at eight names.
					if (imageNameQueue.size() == 8) {
						imageNameQueue.remove(0);
					}
					imageNameQueue.add(name);
				}
			} else if (filterStatus == CamRemoteApplication.FilterState.RAW) {
				if (model.getExtension().toLowerCase().equals("nef")
						|| model.getExtension().toLowerCase().equals("cr2")
						|| model.getExtension().toLowerCase().equals("cr3")
						|| model.getExtension().toLowerCase().equals("arw")) {
					displayList.add(model);
					if (imageNameQueue.size() == 8) {
						imageNameQueue.remove(0);
					}
					imageNameQueue.add(name);
				}
			} else if (filterStatus == CamRemoteApplication.FilterState.VIDEO) {
				if (model.getExtension().toLowerCase().equals("mov")
						|| model.getExtension().toLowerCase().equals("mp4")) {
					displayList.add(model);
					if (imageNameQueue.size() == 8) {
						imageNameQueue.remove(0);
					}
					imageNameQueue.add(name);
				}
			} else {
				displayList.add(model);
				if (imageNameQueue.size() == 8) {
					imageNameQueue.remove(0);
				}
				imageNameQueue.add(name);
			}
		}

		application.setIgnoreImageList(ignoreImageList);
		// The next loadImage starts its pass at the first displayed item.
		loadImageIndex = 0;
	}

	/**
	 * Loads thumbnails for displayList from the bitmap cache and refreshes the list after every
	 * VIRTUAL_PAGE_SIZE items. On the Sony path it reads the cache in one loop. On other cameras
	 * each call handles only the item at loadImageIndex, and the next call comes from a new thread
	 * or from a thumbnail loader callback. UI work is posted with runOnUiThread.
	 */
	final void loadImage() {
		if (application.getCameraKind() == CamRemoteApplication.CameraKind.SONY) {
			// This path starts no loader. Each item's thumbnail comes only from mLcu.getImage, and
			// a miss still passes the null bitmap to ExplorerSetThumbnailRunnable.
			for (int i = 0; i < displayList.size(); i++) {
				if (i == 0) {
					mActivity.runOnUiThread(new ExplorerShowLoadingRunnable(this));
				} else if (i % VIRTUAL_PAGE_SIZE == 0) {
					mActivity.runOnUiThread(new ExplorerPageHideLoadingRunnable(this));

					mActivity.runOnUiThread(new ExplorerPageRefreshRunnable(this));
				}

				ExplorerItemModel model = displayList.get(i);
				// These extensions are matched case-sensitively, and hif is not among them, so
				// only items with one of these exact lowercase extensions get a thumbnail lookup.
				if ("jpg".equals(model.getExtension())
						|| "nef".equals(model.getExtension())
						|| "cr2".equals(model.getExtension())
						|| "cr3".equals(model.getExtension())
						|| "arw".equals(model.getExtension())) {
					if (!TextUtils.isEmpty(model.getRemoteUrl())) {
						// The cache key is built from the remote url and the timestamp text. The
						// same key is used when thumbnails are saved or deleted.
						String url = mActivity.convertUrlToCacheKeyUrl(model
								.getRemoteUrl(), model.getTimeStamp()
								.toString());
						Bitmap bitmap = mActivity.mLcu.getImage(url);

						mActivity.runOnUiThread(new ExplorerSetThumbnailRunnable(model, bitmap));

					}
				}
			}

			mActivity.runOnUiThread(new ExplorerHideLoadingRunnable(this));
			loadImageIndex = 0;
			mActivity.runOnUiThread(new ExplorerRefreshListRunnable(this));
		} else {
			// One step per call. Index 0 shows the loading view, and every index that is a
			// multiple of twenty hides it and refreshes the list, so thumbnails appear in batches
			// of twenty.
			if (loadImageIndex == 0) {
				mActivity.runOnUiThread(new ExplorerShowLoadingRunnable(this));
			} else if (loadImageIndex % VIRTUAL_PAGE_SIZE == 0) {
				mActivity.runOnUiThread(new ExplorerHideLoadingRunnable(this));

				mActivity.runOnUiThread(new ExplorerRefreshListRunnable(this));
			}
			Log.i("TAGTAGCC", String.valueOf(loadImageIndex));
			// An index past the end finishes the pass and resets loadImageIndex to 0.
			if (loadImageIndex < displayList.size()) {
				ExplorerItemModel model = displayList.get(loadImageIndex);
				if ("jpg".equals(model.getExtension())
						|| "nef".equals(model.getExtension())
						|| "cr2".equals(model.getExtension())
						|| "cr3".equals(model.getExtension())
						|| "arw".equals(model.getExtension())) {
					if (!TextUtils.isEmpty(model.getRemoteUrl())) {
						String url = mActivity.convertUrlToCacheKeyUrl(model
								.getRemoteUrl(), model.getTimeStamp()
								.toString());
						Bitmap bitmap = mActivity.mLcu.getImage(url);
						// A cache hit goes through showThumbnail, which advances the index in a
						// posted runnable.
						if (bitmap != null) {
							mActivity.runOnUiThread(new ExplorerShowThumbnailRunnable(this, model, bitmap));
						} else {
							// 缓存中没有缩略图,从相机获取
							Log.i("TAGTAGCC", "ERROR");
							// Cache miss: the thumbnail is fetched from the camera.
							// CameraThumbPhotoCallbacks advances loadImageIndex and continues the
							// chain. The loader is started on the UI thread.
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									getLoaderManager().restartLoader(1, null,
											new CameraThumbPhotoCallbacks(model));
								}
							});
						}
					} else {
						// Items with no url, or with no thumbnail extension, are skipped by a
						// direct recursive call on the current thread, without posting.
						loadImageIndex++;
						loadImage();
					}
				} else {
					loadImageIndex++;
					loadImage();
				}
			} else {
				mActivity.runOnUiThread(new ExplorerPassHideLoadingRunnable(this));
				loadImageIndex = 0;
				mActivity.runOnUiThread(new ExplorerPassRefreshRunnable(this));
			}
		}
	}

	void showLoading() {
		mActivity.showProgressView();
	}

	void hideLoading() {
		mActivity.dismissProgressView();
	}

	void refreshList() {
		adapter.notifyDataSetChanged();
	}

	static void setItemThumbnail(ExplorerItemModel model, Bitmap bitmap) {
		model.setBitmap(bitmap);
	}

	void showThumbnail(ExplorerItemModel model, Bitmap bitmap) {
		model.setBitmap(bitmap);
		// The next step is posted back to the UI thread only after the bitmap
		// is set on the UI thread, so items are filled strictly in
		// order.
		final int generation = loadImageGeneration;
		mActivity.getHandler().post(new Runnable() {
			@Override
			public void run() {
				// A pass started after this step was posted has bumped the generation, so this
				// stale step stops instead of advancing the new pass's index.
				if (generation != loadImageGeneration) {
					return;
				}
				loadImageIndex++;

				loadImage();
			}
		});

	}

	private void deleteThubImage() {
		// On CameraKind.SONY no loader is started. Selected items with a url, and their hidden
		// copies, are removed from the cache, from the activity's mPhotoList and from list.
		if (application.getCameraKind() == CamRemoteApplication.CameraKind.SONY) {
			for (int i = 0; i < seletedList.size(); i++) {
				ExplorerItemModel model = seletedList.get(i);
				if (!TextUtils.isEmpty(model.getRemoteUrl())) {
					
					deleteList.add(model);

					String url = mActivity.convertUrlToCacheKeyUrl(model
							.getRemoteUrl(), model.getTimeStamp().toString());
					mActivity.mLcu.deletImage(url);

					// Hidden copies are matched by equal title and equal extension. Each match
					// that has a url is removed too.
					for (ExplorerItemModel imageModel : ignoreImageList) {
						if (imageModel.getTitle().equals(model.getTitle())
								&& imageModel.getExtension().equals(
										model.getExtension())) {
							if (!TextUtils.isEmpty(imageModel.getRemoteUrl())) {
								deleteList.add(imageModel);
								url = mActivity.convertUrlToCacheKeyUrl(
										imageModel.getRemoteUrl(),
										imageModel.getTimeStamp().toString());
								mActivity.mLcu.deletImage(url);
							}
						}
					}

				}
			}
			deleteImageIndex = 0;

			for (ExplorerItemModel model : deleteList) {
				for (PhotoModel model2 : mActivity.mPhotoList) {
					// Only the first PhotoModel with the same url, ignoring case, is removed. The
					// break ends the scan right after mPhotoList changes, and the camera
					// fragment's count is updated for that removal.
					if (model2.getRemoteUrl().equalsIgnoreCase(
							model.getRemoteUrl())) {
						mActivity.mPhotoList.remove(model2);
						mActivity.updateUIOfCameraFragmentPhotoCount();
						break;
					}
				}

				// list.remove drops the first entry equal to the model; the filtered view is
				// rebuilt once the loop ends.
				list.remove(model);
			}

			loadData();
			loadImage();
		} else {
			// Outside CameraKind.SONY deletion is a chain. Each call deletes seletedList at
			// deleteImageIndex through loader 2, whose callbacks advance the index and call back
			// here. Items without a url are skipped at once.
			if (deleteImageIndex == 0) {
				mActivity.showProgressView();
			}

			if (deleteImageIndex < seletedList.size()) {
				ExplorerItemModel model = seletedList.get(deleteImageIndex);
				if (!TextUtils.isEmpty(model.getRemoteUrl())) {
					getLoaderManager().restartLoader(2, null,
							new DeleteCameraPhotoCallbacks(model));
				} else {
					deleteImageIndex++;
					deleteThubImage();
				}
			} else {
				// After the last item, every entry the callbacks gathered in deleteList leaves
				// mPhotoList and list, and the view is rebuilt. Unless a return flag is set,
				// loadData then also clears the selection.
				deleteImageIndex = 0;

				for (ExplorerItemModel model : deleteList) {
					for (PhotoModel model2 : mActivity.mPhotoList) {
						if (model2.getRemoteUrl().equalsIgnoreCase(
								model.getRemoteUrl())) {
							mActivity.mPhotoList.remove(model2);
							mActivity.updateUIOfCameraFragmentPhotoCount();
							break;
						}
					}

					list.remove(model);
				}

				loadData();
				loadImage();
			}
		}
	}

	/**
	 * Deletes one item chosen in the photo view. CameraKind.SONY removes it and its hidden copies
	 * locally at once; other cameras go through loader 3 and DeleteSingleCameraPhotoCallbacks. An
	 * item without a url is ignored on both paths.
	 */
	private void deleteSinglePhoto(ExplorerItemModel model) {
		if (application.getCameraKind() == CamRemoteApplication.CameraKind.SONY) {
			if (!TextUtils.isEmpty(model.getRemoteUrl())) {
				deleteList.add(model);

				String url = mActivity.convertUrlToCacheKeyUrl(model
						.getRemoteUrl(), model.getTimeStamp().toString());
				mActivity.mLcu.deletImage(url);

				for (ExplorerItemModel imageModel : ignoreImageList) {
					if (imageModel.getTitle().equals(model.getTitle())
							&& imageModel.getExtension().equals(
									model.getExtension())) {
						if (!TextUtils.isEmpty(imageModel.getRemoteUrl())) {
							deleteList.add(imageModel);
							url = mActivity.convertUrlToCacheKeyUrl(
									imageModel.getRemoteUrl(),
									imageModel.getTimeStamp().toString());
							mActivity.mLcu.deletImage(url);
						}
					}
				}

				for (ExplorerItemModel model2 : deleteList) {
					for (PhotoModel model3 : mActivity.mPhotoList) {
						if (model3.getRemoteUrl().equalsIgnoreCase(
								model2.getRemoteUrl())) {
							mActivity.mPhotoList.remove(model3);
							mActivity.updateUIOfCameraFragmentPhotoCount();
							break;
						}
					}

					list.remove(model2);
				}

				loadData();
				loadImage();
			}
		} else {
			if (!TextUtils.isEmpty(model.getRemoteUrl())) {
				mActivity.showProgressView();
				getLoaderManager().restartLoader(3, null,
						new DeleteSingleCameraPhotoCallbacks(model));
			}
		}
	}

	public void initActionBar() {
		// Normal mode makes the camera title clickable, shows the summary image and sets listeners
		// for the summary image and both side buttons. Multi-select mode hides the summary image
		// and gives the right button the select-all image and the left button the cancel image,
		// each with its listener.
		if (footerState == STATE_NORMAL) {
			customView.setCameraTitleLayoutClickListener(null);
			customView.setCameraTitleSelected(false);
			customView.setCameraTitleClickable(true);
			customView.setSummaryImgVisibility(true);

			customView.setmSummaryImgClickListener(new ExplorerSummaryClickListener(this));
			customView.setRightButtonClickListener(new ExplorerFilterClickListener(this));
			customView.setLeftButtonClickListener(new ExplorerGalleryClickListener(this));
		} else {
			customView.setCameraTitleClickable(false);
			customView.setSummaryImgVisibility(false);
			customView.setRightButtonImageResource(R.drawable.btn_selectall);
			customView.setRightButtonClickListener(new ExplorerSelectAllClickListener(this));
			customView.setLeftButtonVisibility(View.VISIBLE);
			customView
					.setLeftButtonImageResource(R.drawable.btn_cancel);
			customView.setLeftButtonClickListener(new ExplorerCancelSelectClickListener(this));
		}

	}

	void onSummaryImgClick(View v) {
		mActivity.getHandler().sendEmptyMessage(1);
	}

	void onFilterButtonClick(View v) {
		// The right button's selected state tracks the popup. Selecting it builds and shows a
		// fresh popup, deselecting it dismisses the popup, and onPopupDismissed clears the state
		// when the popup closes another way.
		customView.setRightButtonSelected(!customView.isRightButtonSelected());
		if (customView.isRightButtonSelected()) {
			getPopupMenu();
			showPopupMenu(v);
		} else {
			dismissPopMenu();
		}
	}

	void onGalleryButtonClick(View v) {
		// The media content URI is tried first. Any exception from starting it falls back to
		// searching the launcher activities by name.
		try {
			Intent iintent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("content://media/external/images/media"));
			startActivity(iintent);
		} catch (Exception e) {
			e.printStackTrace();
			sendViewGalleryIntent();
		}
	}

	void onCancelSelectClick(View v) {
		setFooterBarGone();
		cancelAllSelected();
	}

	/** 查看系统中的图库 */
	private void sendViewGalleryIntent() {
		// Launcher activities are searched first for a class name containing gallery, then album.
		// The first match is launched, and exceptions are only logged.
		List<ResolveInfo> activities = getActivities();
		try {
			if (findAndLaunchActivity(activities, "gallery")) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			findAndLaunchActivity(activities, "album");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private List<ResolveInfo> getActivities() {
		final Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		final List<ResolveInfo> installedApps = mActivity.getPackageManager()
				.queryIntentActivities(intent, 0);
		return installedApps;
	}

	private boolean findAndLaunchActivity(List<ResolveInfo> resolveInfoList,
			String appName) {
		if (resolveInfoList == null || appName == null) {
			return false;
		}

		appName = appName.toLowerCase();
		// An entry matches when its lower-cased activity class name contains appName. The
		// instanceof check skips anything that is not a ResolveInfo.
		for (int i = 0, size = resolveInfoList.size(); i < size; i++) {
			final Object o = resolveInfoList.get(i);
			if (!(o instanceof ResolveInfo)) {
				continue;
			}
			final ResolveInfo result = (ResolveInfo) o;
			final ActivityInfo info = result.activityInfo;
			if (info.name != null && info.name.toLowerCase().indexOf(appName) > -1) {
				launchActivity(info.packageName, info.name, null);
				return true;
			}
		}
		return false;
	}

	private final void launchActivity(String packageName, String activityName,
			Uri data) {
		final Intent intent = new Intent(Intent.ACTION_VIEW, data);
		intent.setClassName(packageName, activityName);
		// Request code 0 matches neither request constant, so onActivityResult only passes this
		// result on to super.
		startActivityForResult(intent, 0);
	}

	private void initExplorerFooterBar() {

		downImage = mActivity.getExplorerFooterDownLoadView();
		deleteImage = mActivity.getExplorerFooterDeleteView();
		compareImage = mActivity.getExplorerFooterCompareView();
		// The footer buttons start disabled; the selection code enables them.
		downImage.setEnabled(false);
		deleteImage.setEnabled(false);
		setCompareButtonStatus(false);

		downImage.setOnClickListener(new ExplorerShowDownloadClickListener(this));

		deleteImage.setOnClickListener(new ExplorerShowDeleteClickListener(this));

		compareImage.setOnClickListener(new ExplorerShowCompareClickListener(this));
	}

	/** 设置底部导航栏出现 */
	private void setFooterBarVisibility() {
		// footerState is set before initActionBar, which reads it to choose the multi-select
		// layout.
		footerState = STATE_ALL;
		initActionBar();
		mActivity.setExplorerFooterVisibility();
		if (seletedList.size() == 0) {
			customView.setTitle(getString(R.string.explorer_home_title_item_zero));
			downImage.setEnabled(false);
			deleteImage.setEnabled(false);
			setCompareButtonStatus(false);
		} else {

			customView.setTitle(String.format(getActivity().getString(
					R.string.explorer_home_title_item), ""
					+ seletedList.size()));
			downImage.setEnabled(true);
			deleteImage.setEnabled(true);

			// Compare needs two to four selected items with none uncomparable. Three jpg items
			// enable it; two jpg and one nef (count 1), or five jpg items, do not.
			if ((seletedList.size() == 2 || seletedList.size() == 3 || seletedList
					.size() == 4) && uncomparableItemCount == 0) {
				setCompareButtonStatus(true);
			} else {
				setCompareButtonStatus(false);
			}
		}
	}

	/** 设置底部导航栏消失 */
	private void setFooterBarGone() {
		footerState = STATE_NORMAL;
		// mBackClickedFlg is consumed here: when it is set, the action bar and title are left as
		// they are and the flag is cleared.
		if (!mActivity.mBackClickedFlg) {
			initActionBar();
			customView.setTitleView(R.string.explorer_home_title);
		} else {
			mActivity.mBackClickedFlg = false;
		}

		mActivity.setExplorerFooterGone();
		downImage.setEnabled(false);
		deleteImage.setEnabled(false);
		setCompareButtonStatus(false);
	}

	@Override
	public void addSelectedItem(ExplorerItemModel model) {
		// addSelectedItem and deleteSelectedItem test the same extension list, so their changes to
		// uncomparableItemCount stay paired.
		seletedList.add(model);
		String str = model.getExtension().toLowerCase();
		if (str.equals("nef") || str.equals("cr2") || str.equals("cr3")
				|| str.equals("arw") || str.equals("mov") || str.equals("mp4") || str.equals("hif")) {
			uncomparableItemCount++;
		}
		setFooterBarVisibility();
	}

	@Override
	public void deleteSelectedItem(ExplorerItemModel model) {
		seletedList.remove(model);
		String str = model.getExtension().toLowerCase();
		if (str.equals("nef") || str.equals("cr2") || str.equals("cr3")
				|| str.equals("arw") || str.equals("mov") || str.equals("mp4") || str.equals("hif")) {
			uncomparableItemCount--;
		}
		// The title shows the new count before the empty check, which may then leave multi-select
		// mode.
		customView.setTitle(String
				.format(getActivity().getString(
						R.string.explorer_home_title_item), ""
						+ seletedList.size()));
		if (seletedList.size() == 0) {
			setFooterBarGone();
		} else if ((seletedList.size() == 2 || seletedList.size() == 3 || seletedList
				.size() == 4) && uncomparableItemCount == 0) {
			setCompareButtonStatus(true);
		} else {
			setCompareButtonStatus(false);
		}
	}

	/**
	 * Selects every displayed item and recounts uncomparableItemCount from scratch. The check mark
	 * is set on every item of list, including items the filter hides, while seletedList gets only
	 * displayList.
	 */
	public void setAllSelected() {
		seletedList.clear();
		uncomparableItemCount = 0;
		seletedList.addAll(displayList);
		for (ExplorerItemModel model : displayList) {
			String str = model.getExtension().toLowerCase();
			if (str.equals("nef") || str.equals("cr2") || str.equals("cr3")
					|| str.equals("arw") || str.equals("mov")
					|| str.equals("mp4") || str.equals("hif")) {
				uncomparableItemCount++;
			}
		}

		for (ExplorerItemModel model : list) {
			model.setCheck(true);
		}
		if (seletedList.size() != 0) {
			downImage.setEnabled(true);
			deleteImage.setEnabled(true);
			if ((seletedList.size() == 2 || seletedList.size() == 3 || seletedList
					.size() == 4) && uncomparableItemCount == 0) {
				setCompareButtonStatus(true);
			} else {
				setCompareButtonStatus(false);
			}
			customView.setTitle(String.format(getActivity().getString(
					R.string.explorer_home_title_item), ""
					+ seletedList.size()));
		}

		adapter.notifyDataSetChanged();
	}

	public void cancelAllSelected() {
		seletedList.clear();
		uncomparableItemCount = 0;
		// Every item in list is unchecked, not only the displayed ones.
		for (ExplorerItemModel model : list) {
			model.setCheck(false);
		}

		adapter.notifyDataSetChanged();
	}

	void showDownLoadDialog() {
		// The dialog is built once and reused. Its message is set again on each show, so it
		// carries the current selection count.
		if (mDownLoadDialog == null) {
			mDownLoadDialog = new AlertDialog.Builder(this.getActivity())
					.setTitle(getString(R.string.explorer_download_title))
					.setNegativeButton(R.string.btn_cancel_txt,
							new ExplorerDownloadCancelListener())
					.setPositiveButton(R.string.explorer_message_download,
							new ExplorerDialogClickListener(this)).create();

			mDownLoadDialog.setCanceledOnTouchOutside(false);
			mDownLoadDialog.setCancelable(true);
		}
		mDownLoadDialog.setMessage(String.format(getActivity().getString(
				R.string.explorer_download_message), ""
				+ seletedList.size()));

		if (!mDownLoadDialog.isShowing()) {
			mDownLoadDialog.show();
		}
	}

	void showDeleteDialog() {
		if (mDeleteDialog == null) {
			mDeleteDialog = new AlertDialog.Builder(this.getActivity())
					.setTitle(getString(R.string.delete_txt))
					.setMessage(getString(R.string.explorer_item_delete_message))
					.setNegativeButton(R.string.btn_cancel_txt,
							new ExplorerDeleteCancelListener())
					.setPositiveButton(R.string.delete_txt,
							new ExplorerDeleteConfirmListener(this)).create();

			mDeleteDialog.setCanceledOnTouchOutside(false);
			mDeleteDialog.setCancelable(true);
		}
		if (!mDeleteDialog.isShowing()) {
			mDeleteDialog.show();
		}
	}

	static void onCancelDialogClick(DialogInterface dialog, int whichButton) {

	}

	void onDownloadConfirmed(DialogInterface dialog, int whichButton) {
		if (seletedList.size() > 0) {
			// The selected remote urls are sent in selection order as the obj of message 4 to the
			// activity handler. Nothing is sent when the selection is empty.
			String[] urls = new String[seletedList
					.size()];
			for (int i = 0; i < urls.length; i++) {
				urls[i] = seletedList.get(i)
						.getRemoteUrl();
			}
			Message msg = new Message();
			msg.what = 4;
			msg.obj = urls;
			mActivity.getHandler().sendMessage(
					msg);

		}
	}

	void onDeleteConfirmed(DialogInterface dialog, int whichButton) {
		// deleteList is emptied before the chain starts, so later only this round's deletions are
		// removed from list.
		deleteList.clear();
		deleteThubImage();
	}

	public void setNoCamera() {
		// Runs the hide path and then the show path, which resets the selection state and
		// refreshes the title and the list.
		onHiddenChanged(true);
		onHiddenChanged(false);
	}
	
	/** 过滤器弹出菜单初始化 */
	void initPopupMenu() {
		View contentView = mActivity.getLayoutInflater()
				.inflate(R.layout.filter_popup, null, false);
		// The popup is 52 dp wide, converted to pixels with rounding: at density 2.625, 52 × 2.625
		// = 136.5, plus 0.5 gives 137 px. The last constructor argument makes the popup focusable.
		final float scale = mActivity.getResources().getDisplayMetrics().density;
		popupWindow = new PopupWindow(contentView,
				(int) (52 * scale + 0.5f),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationFade_Right);

		contentView.setOnTouchListener(new ExplorerPopupTouchListener(this));
		popupWindow.setOnDismissListener(new ExplorerPopupDismissListener(this));

		mBtnPopmenuAllLayout = (RelativeLayout) contentView
				.findViewById(R.id.btn_popmenu_all_layout);
		mBtnPopmenuJpgLayout = (RelativeLayout) contentView
				.findViewById(R.id.btn_popmenu_jpg_layout);
		mBtnPopmenuRawLayout = (RelativeLayout) contentView
				.findViewById(R.id.btn_popmenu_raw_layout);
		mBtnPopmenuVideoLayout = (RelativeLayout) contentView
				.findViewById(R.id.btn_popmenu_video_layout);
		setFilterPopmenuStatus(contentView);

		mBtnPopmenuAllLayout.setOnClickListener(new ExplorerFilterAllClickListener(this, contentView));

		mBtnPopmenuJpgLayout.setOnClickListener(new ExplorerFilterJpgClickListener(this, contentView));
		mBtnPopmenuRawLayout.setOnClickListener(new ExplorerFilterRawClickListener(this, contentView));
		mBtnPopmenuVideoLayout.setOnClickListener(new ExplorerFilterVideoClickListener(this, contentView));

	}

	boolean onPopupTouch(View v, MotionEvent event) {
		// popupWindow is set to null after the dismiss, so dismissPopMenu does not act on the
		// closed window. Returning false leaves the touch unconsumed.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		return false;
	}

	void onPopupDismissed() {
		customView.setRightButtonSelected(false);
	}

	/**
	 * Each filter click stores the new state in the application, repaints the popup's highlight,
	 * sets the matching button image and rebuilds the list through notifyListData, where loadData
	 * applies the filter.
	 */
	void onFilterAllClick(View contentView, View v) {
		application
				.setFilterStatus(CamRemoteApplication.FilterState.ALL);
		setFilterPopmenuStatus(contentView);
		customView
				.setRightButtonImageResource(R.drawable.ico_filter_all);
		notifyListData();
	}

	void onFilterJpgClick(View contentView, View v) {
		application
				.setFilterStatus(CamRemoteApplication.FilterState.JPG);
		setFilterPopmenuStatus(contentView);
		customView
				.setRightButtonImageResource(R.drawable.ico_filter_jpg);
		
		notifyListData();
	

	}

	void onFilterRawClick(View contentView, View v) {
		application
				.setFilterStatus(CamRemoteApplication.FilterState.RAW);
		setFilterPopmenuStatus(contentView);
		customView
				.setRightButtonImageResource(R.drawable.ico_filter_raw);
		notifyListData();
	
	}

	void onFilterVideoClick(View contentView, View v) {
		application
				.setFilterStatus(CamRemoteApplication.FilterState.VIDEO);
		setFilterPopmenuStatus(contentView);
		customView
				.setRightButtonImageResource(R.drawable.ico_filter_video);
		
		notifyListData();
	

	}

	private void getPopupMenu() {
		// A new PopupWindow is inflated and wired on every open.
		initPopupMenu();

	}

	private void showPopupMenu(View view) {
		popupWindow.showAsDropDown(view);
	}

	private void dismissPopMenu() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	private void setFilterPopmenuStatus(View view) {
		CamRemoteApplication.FilterState filterStatus = application.getFilterStatus();
		// Every entry is first reset to its normal image and colour, then only the one matching
		// the stored filter is highlighted. A state matching none of them leaves no entry
		// highlighted.
		int colorActive = getResources().getColor(R.color.blue);
		int colorNormal = getResources().getColor(R.color.tab_text_normal_color);

		((ImageView) view.findViewById(R.id.btn_popmenu_all_img))
				.setImageResource(R.drawable.btn_filter_all_normal);
		((ImageView) view.findViewById(R.id.btn_popmenu_jpg_img))
				.setImageResource(R.drawable.btn_filter_jpg_normal);
		((ImageView) view.findViewById(R.id.btn_popmenu_raw_img))
				.setImageResource(R.drawable.btn_filter_raw_normal);
		((ImageView) view.findViewById(R.id.btn_popmenu_video_img))
				.setImageResource(R.drawable.btn_filter_video_normal);

		((TextView) view.findViewById(R.id.btn_popmenu_all_txt))
				.setTextColor(colorNormal);
		((TextView) view.findViewById(R.id.btn_popmenu_jpg_txt))
				.setTextColor(colorNormal);
		((TextView) view.findViewById(R.id.btn_popmenu_raw_txt))
				.setTextColor(colorNormal);
		((TextView) view.findViewById(R.id.btn_popmenu_video_txt))
				.setTextColor(colorNormal);

		if (filterStatus == CamRemoteApplication.FilterState.ALL) {
			((ImageView) view.findViewById(R.id.btn_popmenu_all_img))
					.setImageResource(R.drawable.btn_filter_all_active);
			((TextView) view.findViewById(R.id.btn_popmenu_all_txt))
					.setTextColor(colorActive);
		} else if (filterStatus == CamRemoteApplication.FilterState.JPG) {
			((ImageView) view.findViewById(R.id.btn_popmenu_jpg_img))
					.setImageResource(R.drawable.btn_filter_jpg_active);
			((TextView) view.findViewById(R.id.btn_popmenu_jpg_txt))
					.setTextColor(colorActive);
		} else if (filterStatus == CamRemoteApplication.FilterState.RAW) {
			((ImageView) view.findViewById(R.id.btn_popmenu_raw_img))
					.setImageResource(R.drawable.btn_filter_raw_active);
			((TextView) view.findViewById(R.id.btn_popmenu_raw_txt))
					.setTextColor(colorActive);
		} else if (filterStatus == CamRemoteApplication.FilterState.VIDEO) {
			((ImageView) view.findViewById(R.id.btn_popmenu_video_img))
					.setImageResource(R.drawable.btn_filter_video_active);
			((TextView) view.findViewById(R.id.btn_popmenu_video_txt))
					.setTextColor(colorActive);
		}

	}

	/** 显示比较大图页 */
	void showCompareActivity() {
		// The activity is started through the fragment returned by the activity's
		// getExplorerFragment, with REQUEST_COMPARE_VIEW as the request code.
		Intent mIntent = new Intent(mActivity.getApplication(),CompareActivity.class);
		mActivity.getExplorerFragment().startActivityForResult(mIntent, REQUEST_COMPARE_VIEW);
	}

	public void updatePhotoListToUpdateUIOfCameraFragment() {
		// Applies deleteList after a delete in the compare view. Each entry leaves mPhotoList and
		// list, then deleteList is cleared and the view is rebuilt.
		deleteImageIndex = 0;

		for (ExplorerItemModel model : deleteList) {
			for (PhotoModel model2 : mActivity.mPhotoList) {
				if (model2.getRemoteUrl()
						.equalsIgnoreCase(model.getRemoteUrl())) {
					mActivity.mPhotoList.remove(model2);
					mActivity.updateUIOfCameraFragmentPhotoCount();
					break;
				}
			}

			list.remove(model);
		}
		deleteList.clear();
		loadData();
		loadImage();
	}

	/**
	 * The enabled state and the text colour change together: white when enabled, the normal tab
	 * colour when disabled.
	 */
	private void setCompareButtonStatus(boolean flag) {
		int colorActive = getResources().getColor(R.color.white);
		int colorNormal = getResources().getColor(R.color.tab_text_normal_color);
		compareImage.setEnabled(flag);
		if (flag) {
			compareImage.setTextColor(colorActive);
		} else {
			compareImage.setTextColor(colorNormal);
		}
	}

	private void enterLockMode() {
		customView.setLeftButtonEnable(false);
		customView.setRightButtonEnable(false);
	}

	private void exitLockMode() {
		customView.setLeftButtonEnable(true);
		customView.setRightButtonEnable(true);
	}

	/**
	 * Fetches one thumbnail that missed the cache from the camera, sets it on the item, saves it
	 * under the cache key, then moves the pass on to the next item.
	 */
	private class CameraThumbPhotoCallbacks implements
			LoaderManager.LoaderCallbacks<AsyncResult<PhotoModel>> {

		private ExplorerItemModel mItem;
		/**
		 * Records the generation current when this step started. If a newer loadData has run by
		 * the time the load finishes, the callback stops without touching loadImageIndex.
		 */
		private final int mGeneration = loadImageGeneration;

		public CameraThumbPhotoCallbacks(ExplorerItemModel item) {
			mItem = item;
		}

		@Override
		public Loader<AsyncResult<PhotoModel>> onCreateLoader(int arg0,
				Bundle arg1) {
			return new GetCameraThumbnailsLoader(mActivity, mItem
					.getRemoteUrl(), mItem.getTimeStamp());
		}

		@Override
		public void onLoadFinished(Loader<AsyncResult<PhotoModel>> arg0,
				AsyncResult<PhotoModel> result) {
			// The bitmap is saved under the key built from the result's url and timestamp. A
			// failed fetch leaves the item without a bitmap, but the pass still moves on.
			if (result.getResponseId() == 2001) {
				if (result.getResult() != null) {
					mItem.setBitmap(result.getResult().getBitmap());
					String url = mActivity.convertUrlToCacheKeyUrl(result
							.getResult().getRemoteUrl(), result.getResult()
							.getTimeStamp().toString());
					mActivity.mLcu.saveBitmap(result.getResult().getBitmap(),
							url);
				}
			}

			if (mGeneration != loadImageGeneration) {
				return;
			}
			loadImageIndex++;
			loadImage();
		}

		@Override
		public void onLoaderReset(Loader<AsyncResult<PhotoModel>> arg0) {
		}
	}

	/**
	 * One step of the multi-delete chain. It deletes the item on the camera through
	 * DeleteCameraPhotoLoader and, on response 2001, records it in deleteList and removes its
	 * cached thumbnail.
	 */
	private class DeleteCameraPhotoCallbacks implements
			LoaderManager.LoaderCallbacks<AsyncResult<Integer>> {

		private ExplorerItemModel mItem;

		public DeleteCameraPhotoCallbacks(ExplorerItemModel item) {
			mItem = item;
		}

		@Override
		public Loader<AsyncResult<Integer>> onCreateLoader(int arg0, Bundle arg1) {
			return new DeleteCameraPhotoLoader(mActivity, mItem.getRemoteUrl(), 0);
		}

		@Override
		public void onLoadFinished(Loader<AsyncResult<Integer>> arg0,
				AsyncResult<Integer> result) {
			if (result.getResponseId() == 2001) {

				deleteList.add(mItem);

				String url = mActivity.convertUrlToCacheKeyUrl(mItem
						.getRemoteUrl(), mItem.getTimeStamp().toString());
				mActivity.mLcu.deletImage(url);
			}

			// Whatever the first delete returned, only the first hidden copy with the same title
			// and extension is examined. If it has a url, loader 4 deletes it and that callback
			// advances the chain; otherwise the chain advances here.
			for (ExplorerItemModel imageModel : ignoreImageList) {
				if (imageModel.getTitle().equals(mItem.getTitle())
						&& imageModel.getExtension().equals(
								mItem.getExtension())) {
					if (!TextUtils.isEmpty(imageModel.getRemoteUrl())) {
						getLoaderManager().restartLoader(4,
								null, new DeleteHiddenCameraPhotoCallbacks(imageModel));
						return;
					}
					break;
				}
			}

			deleteImageIndex++;
			deleteThubImage();

		}

		@Override
		public void onLoaderReset(Loader<AsyncResult<Integer>> arg0) {
		}
	}

	/**
	 * Deletes a hidden copy found by DeleteCameraPhotoCallbacks, then advances deleteImageIndex
	 * and resumes deleteThubImage, so a selected item and its copy together count as one step.
	 */
	private class DeleteHiddenCameraPhotoCallbacks implements
	LoaderManager.LoaderCallbacks<AsyncResult<Integer>> {

		private ExplorerItemModel mItem;
		public DeleteHiddenCameraPhotoCallbacks(ExplorerItemModel item) {
			mItem = item;
		}

		@Override
		public Loader<AsyncResult<Integer>> onCreateLoader(int arg0, Bundle arg1) {
			return new DeleteCameraPhotoLoader(mActivity, mItem.getRemoteUrl(), 0);
		}
	
		@Override
		public void onLoadFinished(Loader<AsyncResult<Integer>> arg0,
				AsyncResult<Integer> result) {
			if (result.getResponseId() == 2001) {
				
				deleteList.add(mItem);
				
				String url = mActivity.convertUrlToCacheKeyUrl(mItem.getRemoteUrl(),
						mItem.getTimeStamp().toString());
				mActivity.mLcu.deletImage(url);
			}
			
			deleteImageIndex ++;
	
			deleteThubImage();
			
		}
	
		@Override
		public void onLoaderReset(Loader<AsyncResult<Integer>> arg0) {
		}
	}

	/**
	 * Single-item version of the chain. After deleting the item, and its first hidden copy through
	 * loader 4 when one has a url, it removes every entry of deleteList from mPhotoList and list
	 * and rebuilds the view.
	 */
	private class DeleteSingleCameraPhotoCallbacks implements
			LoaderManager.LoaderCallbacks<AsyncResult<Integer>> {

		private ExplorerItemModel mItem;

		public DeleteSingleCameraPhotoCallbacks(ExplorerItemModel item) {
			mItem = item;
		}

		@Override
		public Loader<AsyncResult<Integer>> onCreateLoader(int arg0, Bundle arg1) {
			return new DeleteCameraPhotoLoader(mActivity, mItem.getRemoteUrl(), 0);
		}

		@Override
		public void onLoadFinished(Loader<AsyncResult<Integer>> arg0,
				AsyncResult<Integer> result) {
			if (result.getResponseId() == 2001) {

				deleteList.add(mItem);

				String url = mActivity.convertUrlToCacheKeyUrl(mItem
						.getRemoteUrl(), mItem.getTimeStamp().toString());
				mActivity.mLcu.deletImage(url);
			}

			for (ExplorerItemModel imageModel : ignoreImageList) {
				if (imageModel.getTitle().equals(mItem.getTitle())
						&& imageModel.getExtension().equals(
								mItem.getExtension())) {
					if (!TextUtils.isEmpty(imageModel.getRemoteUrl())) {
						getLoaderManager().restartLoader(4, null,
								new DeleteSingleHiddenCameraPhotoCallbacks(imageModel));
						return;
					}
					break;
				}
			}
			
			
			// Reached only when no hidden copy with a url needs deleting, so the list can be
			// updated right away.
			for (ExplorerItemModel model : deleteList) {
				for (PhotoModel model2 : mActivity.mPhotoList) {
					if (model2.getRemoteUrl().equalsIgnoreCase(
							model.getRemoteUrl())) {
						mActivity.mPhotoList.remove(model2);
						mActivity.updateUIOfCameraFragmentPhotoCount();
						break;
					}
				}

				list.remove(model);
			}

			loadData();
			loadImage();
		}

		@Override
		public void onLoaderReset(Loader<AsyncResult<Integer>> arg0) {
		}
	}
	
	/**
	 * Last step of a single delete that has a hidden copy. It records the copy on success, then
	 * applies deleteList to mPhotoList and list and rebuilds the view.
	 */
	private class DeleteSingleHiddenCameraPhotoCallbacks implements
	LoaderManager.LoaderCallbacks<AsyncResult<Integer>> {

		private ExplorerItemModel mItem;
		public DeleteSingleHiddenCameraPhotoCallbacks(ExplorerItemModel item) {
			mItem = item;
		}

		@Override
		public Loader<AsyncResult<Integer>> onCreateLoader(int arg0, Bundle arg1) {
			return new DeleteCameraPhotoLoader(mActivity, mItem.getRemoteUrl(), 0);
		}
	
		@Override
		public void onLoadFinished(Loader<AsyncResult<Integer>> arg0,
				AsyncResult<Integer> result) {
			if (result.getResponseId() == 2001) {
				
				deleteList.add(mItem);
				
				String url = mActivity.convertUrlToCacheKeyUrl(mItem.getRemoteUrl(),
						mItem.getTimeStamp().toString());
				mActivity.mLcu.deletImage(url);
			}
			
			for (ExplorerItemModel model : deleteList) {
				for (PhotoModel model2 : mActivity.mPhotoList) {
					if (model2.getRemoteUrl().equalsIgnoreCase(
							model.getRemoteUrl())) {
						mActivity.mPhotoList.remove(model2);
						mActivity.updateUIOfCameraFragmentPhotoCount();
						break;
					}
				}

				list.remove(model);
			}

			loadData();
			loadImage();
		}
	
		@Override
		public void onLoaderReset(Loader<AsyncResult<Integer>> arg0) {
		}
	}

	void onDownloadDone() {
		MainActivity activity = (MainActivity) getActivity();
		activity.figureOutImagePath();
	}

	/**
	 * Download callbacks for loader 67. The argument bundle is read without a null check, so it
	 * must be passed and hold remoteUrl, fileName and, optionally, clickedDownloadBtn.
	 */
	private LoaderManager.LoaderCallbacks<AsyncResult<String>> mDownloadCameraPhotoCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {
		String remoteUrl;
		String fileName;

		@Override
		public Loader<AsyncResult<String>> onCreateLoader(int arg0, Bundle arg) {
			remoteUrl = arg.getString("remoteUrl");
			fileName = arg.getString("fileName");
			boolean data =  arg.getBoolean("clickedDownloadBtn", false);
			// A true clickedDownloadBtn picks the DownloadCameraPhotoLoader constructor that takes
			// the extra boolean; otherwise the two-argument constructor is used.
			if (data) {
				return new DownloadCameraPhotoLoader(mActivity, remoteUrl, true);
			} else {
				return new DownloadCameraPhotoLoader(mActivity, remoteUrl);	
			}
		}

		@Override
		public void onLoadFinished(Loader<AsyncResult<String>> arg0,
				AsyncResult<String> result) {

			// Runs once the download loader finishes, whatever its result.
			onDownloadDone();
		}

		@Override
		public void onLoaderReset(Loader<AsyncResult<String>> arg0) {

		}

	};
}
