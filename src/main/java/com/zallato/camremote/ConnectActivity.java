/*
 * Runs a product check before the main screen opens. The button takes a random index into two
 * parallel string arrays and, on a background thread, sends the request seed at that index with
 * the SSID and app version to an HTTPS endpoint. requsetByPost trusts only a certificate bundled
 * in assets and returns the response body as one string. The worker thread reaches the UI only
 * through handler messages: start and stop progress, an error code that restyles the form, and a
 * success message carrying true. Success stores the state in the application object and, after its
 * dialog, opens MainActivity and finishes.
 */
package com.zallato.camremote;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ConnectActivity extends SherlockFragmentActivity {
	private CamRemoteApplication mApplication;
	private RelativeLayout mCertificationLayout;
	private ImageView mAccessory;
	private Button mCertificationBtn;
	private EditText inputSSID;
	private EditText inputPWD;
	private TextView mCertificationTxt;
	private TextView mComtxt;
	private TextView mContext;
	private Dialog mProgressDialog;
	/**
	 * Handler codes: RESULT_ERROR (0) and RESULT_SUCCESS (1) carry the outcome, and 10 and 20
	 * toggle the progress dialog. The worker thread sends 0 as a literal, which matches
	 * RESULT_ERROR.
	 */
	private static final int HANDLER_START_PROGRESS = 10;
	private static final int HANDLER_STOP_PROGRESS = 20;
	private static final int RESULT_SUCCESS = 1;
	private static final int RESULT_ERROR = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connect_activity);
		mApplication = (CamRemoteApplication) getApplication();
		initialize();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The certification layout is made visible again on every resume.
		mCertificationLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initialize() {
		mCertificationLayout = (RelativeLayout) findViewById(R.id.certification_layout);
		mAccessory = (ImageView) findViewById(R.id.accessory_camera_name);
		mCertificationBtn = (Button) findViewById(R.id.btn_certification);
		inputSSID = (EditText) findViewById(R.id.input_SSID);
		inputPWD = (EditText) findViewById(R.id.input_PWD);
		mCertificationTxt = (TextView) findViewById(R.id.certification_text);
		mComtxt = (TextView) findViewById(R.id.certification_comtxt);
		mContext = (TextView) findViewById(R.id.certification_context);
		this.mCertificationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String ssid = inputSSID.getText().toString();
				String pwd = inputPWD.getText().toString();
				// Request seeds and expected answers share the same random index
				String[] certifications = getResources().getStringArray(R.array.request_certification);
				Random rand = new Random();
				// nextInt(10000) yields 0 to 9999, and both arrays are indexed with the same
				// value. This requires each array to hold at least 10000 entries, with matching
				// seed and answer at each index.
				int randNum = rand.nextInt(10000);

				String version = getVersionName(ConnectActivity.this);
				String[] results = getResources().getStringArray(R.array.result_certification);
				// The expected answer goes along with the seed so the worker thread can compare it
				// with the server reply.
				getCertification(certifications[randNum], ssid, pwd, version,
						results[randNum]);
			}
		});
	}

	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			// Looks up this app's own package. Any exception is logged and null is returned
			// instead.
			return pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("HTTPS", e.getMessage());
		}
		return null;
	}

	/**
	 * Created during construction on the UI thread, so handleMessage runs there and can touch
	 * views; the worker thread only posts messages to it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == RESULT_SUCCESS){
				// msg.obj is the Boolean true sent by getCertification. It is stored in the
				// application before the dialog appears.
				boolean castatus = (Boolean) msg.obj;
				mApplication.setCertificationState(castatus);
				Dialog certificationSus = new AlertDialog.Builder(ConnectActivity.this)
						.setTitle(R.string.connect_certification)
						.setMessage(R.string.connect_certification_success)
						.setNegativeButton(R.string.btn_ok_txt,
								new DialogInterface.OnClickListener() {
									// Opens MainActivity and finishes this activity, so Back does
									// not return to the check screen.
									public void onClick(DialogInterface dialog,
														int which) {
										Intent intent = new Intent(getApplication(),
												MainActivity.class);
										startActivity(intent);
										finish();
									}
								}).create();
				certificationSus.setCanceledOnTouchOutside(false);
				certificationSus.setCancelable(true);
				certificationSus.show();


			}else if(msg.what == RESULT_ERROR){
				// The error branch restyles the form: red status text, a new button label, grey
				// fields with white text, and an explanatory line made visible.
				mCertificationTxt.setText(R.string.connect_certification_error);
				mCertificationTxt.setTextColor(Color.RED);
				mCertificationBtn.setText(R.string.connect_certification_btntext);
				inputSSID.setBackgroundColor(0xffaaaaaa);
				inputSSID.setTextColor(Color.WHITE);
				inputPWD.setBackgroundColor(0xffaaaaaa);
				inputPWD.setTextColor(Color.WHITE);
				mComtxt.setVisibility(View.VISIBLE);
				mContext.setText(R.string.connection_context_error);
			}else if(msg.what == HANDLER_START_PROGRESS) {
				showProgressView();
			} else if ( msg.what == HANDLER_STOP_PROGRESS) {
				dismissProgressView();
			}else if(msg.what == HANDLER_START_PROGRESS) {
				showProgressView();
			} else if ( msg.what == HANDLER_STOP_PROGRESS) {
				dismissProgressView();
			}
		}
	};

	/**
	 * Same lazy, reusable full-screen progress dialog as on the password screen: built once,
	 * ignores outside taps and consumes Back.
	 */
	public void showProgressView() {
		if (this.isFinishing()) return;

		if (mProgressDialog == null) {
			mProgressDialog = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View progressView = inflater.inflate(R.layout.progress_view,
					(ViewGroup) this.getWindow().getDecorView(), false);
			mProgressDialog.addContentView(progressView, params);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if ( keyCode == KeyEvent.KEYCODE_BACK ) {
						return true;
					}
					return false;
				}
			});
		}

		if ( !mProgressDialog.isShowing() )
			mProgressDialog.show();
	}

	/**
	 * Does nothing when no dialog exists. Clearing the field makes the next show build a new
	 * dialog.
	 */
	public void dismissProgressView() {
		if ( mProgressDialog != null ) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Does the network work on a new thread. Messages go out in this order: start progress; code 0
	 * when the reply is empty or "NG"; stop progress; and success only when the trimmed reply
	 * equals the trimmed expected answer.
	 */
	private void getCertification(final String seed, final String ssid,
								  final String pwd, final String appVersion, final String outPut) {
		new Thread() {
			public void run() {
				handler.sendEmptyMessage(HANDLER_START_PROGRESS);
				// Only the SSID is URL-encoded, after a fixed prefix; the seed and version are
				// inserted as they are.
				String url = "https://auth.vendor.example/product_verification?seed="
						+ seed
						+ "&ssid="
						+ URLEncoder.encode("CASE_R" + ssid)
						+ "&pwd=1"
						+ "&ver=" + appVersion
						+ "platform=Android" + "&platform_version="
						+ Build.VERSION.RELEASE;
				String result = requsetByPost(url);
				Log.e("HTTPS", "result: " + result);
				if (result != null && !"".equals(result)) {
					if ("NG".equals(result)) {
						handler.sendEmptyMessage(0);
					}
				} else {
					handler.sendEmptyMessage(0);
				}
				handler.sendEmptyMessage(HANDLER_STOP_PROGRESS);
				// Both sides are trimmed before comparing, so an expected "X " and a reply "X"
				// match.
				if (outPut.trim().equals(result.trim())) {
					Message msg = new Message();
					msg.obj = true;
					msg.what = RESULT_SUCCESS;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	 /**
	  * Opens the URL with the connection's default method and returns the body. Trust comes from
	  * an SSLContext whose trust manager is built from a one-entry KeyStore holding the
	  * certificate from assets. Each listed exception is caught and printed, and whatever was read
	  * so far, possibly an empty string, is returned.
	  */
	 private String  requsetByPost(String url){
	        CertificateFactory cf = null;
	        KeyStore keyStore;
	        /**
	         * 字符拼接
	         */
	        StringBuffer buffer = new StringBuffer();
	        InputStream cert;
	        TrustManagerFactory tmf;
	        SSLContext context;

	        try {
	            //Server certificate
	            cf = CertificateFactory.getInstance("X.509");
	            cert=getAssets().open("auth.zallato.com.cer");
	            Certificate ca = cf.generateCertificate(cert);

	            //Create a KeyStore containing our trusted CAs
	            String keyStoreType = KeyStore.getDefaultType();
	            keyStore = KeyStore.getInstance(keyStoreType);
	            // load(null, null) creates an empty keystore, which must be initialized before
	            // setCertificateEntry can add the certificate.
	            keyStore.load(null, null);
	            keyStore.setCertificateEntry("ca",ca);

	            //Create a TrustManager that trusts the CAs in our KeyStore
	            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
	            tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
	            tmf.init(keyStore);
	            context=SSLContext.getInstance("TLS");
	            // Null key managers mean no client certificate is presented; only server trust is
	            // customized.
	            context.init(null, tmf.getTrustManagers(), null);

	            URL myurl = new URL(url);
	            // The socket factory is set on this one connection only, so other HTTPS
	            // connections keep the platform's default trust.
	            HttpsURLConnection httpsurl = (HttpsURLConnection) myurl.openConnection();
	            //set certificate connection
	            httpsurl.setSSLSocketFactory(context.getSocketFactory());
	            InputStream inputStream = httpsurl.getInputStream();
	            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
	            String line;
	            // Lines are appended without separators, so a multi-line reply becomes one string
	            // before it is compared.
	            while ((line = reader.readLine()) != null) {
	                buffer.append(line);
	            }
	            Log.e("TEST","certificate result:"+buffer.toString());
	        } catch (CertificateException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        } catch (KeyStoreException e) {
	            e.printStackTrace();
	        } catch (NoSuchAlgorithmException e) {
	            e.printStackTrace();
	        } catch (KeyManagementException e) {
	            e.printStackTrace();
	        }
	        return buffer.toString();
	    }

}
