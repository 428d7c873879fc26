/*
 * Shows the Wi-Fi state and toggles an FTP server from ServerFtplet.getInstance. checkWifiStatus
 * fills the SSID, icon and button text in init and again on each onResume, so returning from Wi-Fi
 * settings refreshes them. The button opens Wi-Fi settings while Wi-Fi is off, and otherwise
 * starts or stops the server and shows the address a computer can open. onDestroy stops the
 * server.
 */
package com.file.fileManage.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.fileManage.base.BaseActivity;
import com.file.fileManage.weight.SimpleToolbar;
import com.file.fileManage.wifi.ServerFtplet;
import com.dravetix.rar.R;

import java.util.List;

public class TransferActivity extends BaseActivity {

    private TextView btn_status;
    private TextView tv_notice;
    private TextView tv_wifi_status;
    private SimpleToolbar toolBar;
    private WifiManager mWifiManager;
    private WifiInfo mWifiInfo;
    private ImageView iv_wifi_status;
    /**
     * Tracks only starts and stops made in this activity instance and is false whenever the screen
     * is created.
     */
    private boolean isFtpStart;
    private ServerFtplet ftp;

    @Override
    public int getLayoutID() {
        return R.layout.activity_transfer;
    }

    @Override
    public void init() {
        btn_status = findViewById(R.id.btn_status);
        tv_notice = findViewById(R.id.tv_notice);
        tv_wifi_status = findViewById(R.id.tv_wifi_status);
        toolBar = findViewById(R.id.toolBar);
        iv_wifi_status = findViewById(R.id.iv_wifi_status);
        toolBar.setMainTitle("WIFI文件导入");
        toolBar.setBackClickListener(this);
        btn_status.setOnClickListener(this);
        checkWifiStatus();
        ftp = ServerFtplet.getInstance();
    }

    private void checkWifiStatus() {
        // The application context is used so the system service holds no reference to this
        // activity.
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        mWifiInfo = mWifiManager.getConnectionInfo();
        // Checks only that the radio is on; the SSID shown may come from a network that is not
        // connected.
        if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            btn_status.setText(isFtpStart ? "停止服务" : "启动服务");
            tv_notice.setVisibility(View.VISIBLE);
            tv_wifi_status.setText(mWifiInfo.getSSID());
            // When the reported SSID contains "unknown", the name is looked up among saved
            // networks with the same network id.
            if (mWifiInfo.getSSID().contains("unknown")) {
                List<WifiConfiguration> configuredNetworks = mWifiManager.getConfiguredNetworks();
                for (WifiConfiguration wifiConfiguration : configuredNetworks) {
                    if (wifiConfiguration.networkId == mWifiInfo.getNetworkId()) {
                        tv_wifi_status.setText(wifiConfiguration.SSID);
                    }
                }
            }
            iv_wifi_status.setImageResource(R.mipmap.has_wifi);
        } else {
            tv_notice.setVisibility(View.GONE);
            btn_status.setText("链接wifi");
            iv_wifi_status.setImageResource(R.mipmap.no_wifi);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkWifiStatus();
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btn_status:
                // Opens Wi-Fi settings; onResume re-runs checkWifiStatus when the user comes back.
                if (mWifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                } else {
                    if (!isFtpStart) {
                        ftp.start();
                        isFtpStart = true;
                        btn_status.setText("停止服务");
                        btn_status.setBackgroundResource(R.drawable.ftp_open_bg);
                        btn_status.setTextColor(Color.RED);
                        tv_notice.setVisibility(View.VISIBLE);
                        // The address combines the current Wi-Fi IP from getIp with the fixed port
                        // 3332.
                        tv_notice.setText(Html.fromHtml("请在电脑的浏览器地址，或者我的电脑地址输入：<font color='#043E90'> ftp://" + getIp() + ":3332/</font>"));
                    } else {
                        ftp.stop();
                        isFtpStart = false;
                        btn_status.setText("启动服务");
                        btn_status.setBackgroundResource(R.drawable.vip_check_bg);
                        btn_status.setTextColor(Color.WHITE);
                        tv_notice.setText("启动服务后，可以从电脑访问手机文件");
                    }
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The server is stopped whenever the screen closes, whether or not it was started here.
        if (ftp != null) {
            ftp.stop();
        }
    }

    public String getIp() {

        WifiManager manager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // Turns Wi-Fi on if it is off before reading the address.
        if (!manager.isWifiEnabled()) {
            manager.setWifiEnabled(true);
        }

        WifiInfo wifiinfo = manager.getConnectionInfo();

        return intToIp(wifiinfo.getIpAddress());
    }

    // Converts the little-endian int address from WifiInfo to dotted form
    private String intToIp(int ipAddress) {
        return (ipAddress & 0xFF)
                + "."
                + ((ipAddress >> 8) & 0xFF)
                + "."
                + ((ipAddress >> 16) & 0xFF)
                + "."
                + (ipAddress >> 24 & 0xFF);
    }
}
