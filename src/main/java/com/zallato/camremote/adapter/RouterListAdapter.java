/*
 * Lists Wi-Fi routers, one row per RouterItemModel, showing the SSID, a lock icon when encrypted
 * and a signal icon chosen from the power level. A row's delete icon appears only when the
 * application holds a password for that SSID. Pressing it asks for confirmation, then removes the
 * stored password and hidden-router entry through the application object and redraws the list,
 * which hides the icon again.
 */
package com.zallato.camremote.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallato.camremote.CamRemoteApplication;
import com.zallato.camremote.R;
import com.zallato.camremote.RouterListActivity;
import com.zallato.camremote.model.RouterItemModel;

import java.util.List;

public class RouterListAdapter extends BaseAdapter {

	private List<RouterItemModel> list;
	private LayoutInflater inflater;
	private RouterListActivity mActivity;
	private CamRemoteApplication mApplication;

	public class ViewHolder {
		public TextView router_list_item_ssid;
		public ImageView router_list_item_delete;
		public ImageView router_list_item_power;
		public ImageView router_list_item_encryption;
	}

	/**
	 * The context must be a RouterListActivity, which owns the delete dialog and supplies its
	 * strings.
	 */
	public RouterListAdapter(Context c, List<RouterItemModel> list) {
		this.list = list;
		mActivity = (RouterListActivity) c;
		mApplication = (CamRemoteApplication) c.getApplicationContext();
		inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(final int position, View convertView,
			ViewGroup parent) {
		final ViewHolder holder;

		// Views are found once per inflated row and cached in the tag; recycled rows reuse the
		// holder and only their content is rebound below.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater
					.inflate(R.layout.router_item, null);

			holder.router_list_item_delete = (ImageView) convertView
					.findViewById(R.id.router_list_item_delete);
			holder.router_list_item_power = (ImageView) convertView
					.findViewById(R.id.router_list_item_power);
			holder.router_list_item_encryption = (ImageView) convertView
					.findViewById(R.id.router_list_item_encryption);
			holder.router_list_item_ssid = (TextView) convertView
					.findViewById(R.id.router_list_item_ssid);	

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.router_list_item_delete.setImageResource(R.drawable.ico_cancel_pressed);	

		// Captured as finals so the delete callbacks use the values bound for this position at
		// this time.
		final String ssid = list.get(position).getSsid();
		final String encryption = list.get(position).getEncryption();
		final String power = list.get(position).getPower();
		holder.router_list_item_ssid.setText(ssid);
		
	    // Encryption and power are compared as strings, and "0" hides the matching icon.
	    if (encryption.equals("0")) {
	      holder.router_list_item_encryption.setVisibility(ImageView.INVISIBLE);
	    } else {
	      holder.router_list_item_encryption.setVisibility(ImageView.VISIBLE);
	    }
	    if (power.equals("0")) {
	      holder.router_list_item_power.setVisibility(ImageView.INVISIBLE);
	    } else {
	      holder.router_list_item_power.setVisibility(ImageView.VISIBLE);
	    }
	    
		// Power levels 1, 2 and 3 map to wifi0, wifi1 and wifi2, while both 4 and 5 map to wifi3;
		// other values leave the image unchanged.
		if (power.equals("1")) {
			holder.router_list_item_power.setImageResource(R.drawable.wifi0);

		} else if (power.equals("2")) {
			holder.router_list_item_power.setImageResource(R.drawable.wifi1);
		
		} else if (power.equals("3")) {
			holder.router_list_item_power.setImageResource(R.drawable.wifi2);
		
		} else if (power.equals("5") || power.equals("4")) {
			holder.router_list_item_power.setImageResource(R.drawable.wifi3);		
		
		}
		// Delete is offered only for SSIDs with a stored password.
		if ((mApplication.getRouterPwd(ssid) != null)) {
			holder.router_list_item_delete.setVisibility(View.VISIBLE);
		} else {
			holder.router_list_item_delete.setVisibility(View.INVISIBLE);
		}
		
		holder.router_list_item_delete
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// The negative button carries the OK label and performs the delete, while
						// the positive button carries the Cancel label and does nothing.
						Dialog dialog = new AlertDialog.Builder(mActivity)
								.setTitle(
										mActivity
												.getString(R.string.attention_title))
								.setMessage(
										String.format(
												mActivity
														.getString(R.string.router_delete_network),
												ssid))
								.setNegativeButton(R.string.btn_ok_txt,
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {
												mApplication
														.deleteRouterPwd(ssid);
												// The hidden-router key joins SSID and encryption
												// with no separator: SSID "Cam" with encryption "2"
												// gives "Cam2".
												mApplication
														.deleteHiddenRouter(ssid
																+ encryption);
												// The redraw rebinds each row, and with the password
												// gone the deleted SSID's delete icon is hidden.
												notifyDataSetChanged();

											}
										})
								.setPositiveButton(R.string.btn_cancel_txt,
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										}).create();
						// Touching outside does not close the dialog, while the back key still
						// cancels it.
						dialog.setCanceledOnTouchOutside(false);
						dialog.setCancelable(true);
						dialog.show();
					}
				});
		return convertView;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Positions double as ids, so an id follows the position, not the router, when the list
		// changes.
		return position;
	}

	public List<RouterItemModel> getList() {
		return list;
	}

	/**
	 * Only swaps the reference and sends no change notice itself.
	 */
	public void setList(List<RouterItemModel> list) {
		this.list = list;
	}
}
