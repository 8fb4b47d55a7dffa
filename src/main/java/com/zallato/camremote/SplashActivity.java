/*
 * Shows a splash layout, stores the Wi-Fi DHCP gateway address in the application on each resume,
 * and after 3000 ms opens MainActivity and finishes itself. The delayed launch is a runnable
 * posted on a main-thread Handler and cancelled in onDestroy.
 */
package com.zallato.camremote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;

/**
 * Splash Activity
 */
public class SplashActivity extends Activity {
    
    /**
     * Delay in milliseconds before MainActivity opens.
     */
    private final long SPLASH_TIME = 3000;
    
    private Handler mHandler = null;
    private splashHandler mSplashRunnable = null;
    private CamRemoteApplication mApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = (CamRemoteApplication) this.getApplication();
        setContentView(R.layout.splash);
        
        mHandler = new Handler();
        mSplashRunnable = new splashHandler();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every resume, replacing any still-pending post; also removed in onDestroy.
        mHandler.removeCallbacks(mSplashRunnable);
        mHandler.postDelayed(mSplashRunnable, SPLASH_TIME);
        String gateway = getGateway(this);
        mApplication.setGateway(gateway);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Removing the pending runnable stops MainActivity from opening after the splash has been
        // destroyed, for example when back is pressed during the delay.
        mHandler.removeCallbacks(mSplashRunnable);
        mHandler = null;
    }

    /**
     * Get gateway IP address
     * 
     * @param context
     */
    private static String getGateway(Context context) {
        String ipAddress = null;
        try {
            WifiManager wm = (WifiManager) context.getSystemService(WIFI_SERVICE);
            DhcpInfo dInfo = wm.getDhcpInfo();             
            ipAddress = Formatter.formatIpAddress(dInfo.gateway);
        } catch (Exception e) {
            e.printStackTrace();
            ipAddress = null;
        }

        return ipAddress;
    }
    
    /**
     * Splash Handler
     */
    class splashHandler implements Runnable {
        @Override
        public void run() {
            Intent intent = new Intent(getApplication(),MainActivity.class);
            startActivity(intent);
            // Finishing takes the splash off the back stack, so back from MainActivity does not
            // return here.
            SplashActivity.this.finish();
        }
    }
}
