/*
 * Tests Wi-Fi transfer from the transfer tab with a real FTP client against port 3332 on
 * localhost. setUp boots the host and selects the tab; open clicks the Wi-Fi tile and builds the
 * TransferActivity the app started. tearDown stops the ServerFtplet instance so the next test can
 * bind the port again. The tests start the server with the status button, then list and upload
 * through it and check the transfer records. They also check that a taken port does not crash the
 * button, that stop or destroying the screen ends the server, and that with Wi-Fi off the button
 * opens Wi-Fi settings.
 */
package com.file.fileManage;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.file.fileManage.adapter.FileAdapter;
import com.file.fileManage.dao.RecordStore;
import com.file.fileManage.ui.MainActivity;
import com.file.fileManage.ui.TransferActivity;
import com.file.fileManage.ui.TransferRecordActivity;
import com.file.fileManage.wifi.ServerFtplet;
import com.dravetix.rar.R;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wi-Fi transfer from the 传输 tab: the FTP server over storage on port 3332 and its upload records. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    private File storage;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        storage = Host.boot();
        main = Host.startToMain().get();
        main.findViewById(R.id.tab_transfer).performClick();
    }

    @After
    public void tearDown() {
        // Left running, the server would keep port 3332 bound into the next test.
        ServerFtplet.getInstance().stop();
    }

    private ActivityController<TransferActivity> open() throws Exception {
        main.findViewById(R.id.ll_wifi).performClick();
        return Robolectric.buildActivity(TransferActivity.class, Host.waitForStart(main)).setup();
    }

    /**
     * Anonymous login must succeed; passive mode has the client open the data connections to the
     * server.
     */
    private static FTPClient connect() throws IOException {
        FTPClient ftp = new FTPClient();
        ftp.connect("localhost", 3332);
        assertTrue(ftp.login("anonymous", "guest"));
        ftp.enterLocalPassiveMode();
        return ftp;
    }

    @Test
    public void startedServerListsStorageAndRecordsEachUpload() throws Exception {
        Files.write(new File(storage, "photo.jpg").toPath(), new byte[]{1, 2, 3});
        TransferActivity screen = open().get();
        TextView button = screen.findViewById(R.id.btn_status);
        button.performClick();
        assertEquals("停止服务", button.getText().toString());
        // The notice text must name the port the server listens on.
        assertTrue(((TextView) screen.findViewById(R.id.tv_notice)).getText().toString().contains(":3332/"));

        FTPClient ftp = connect();
        // The FTP root is the storage directory, so the file written before the server started is
        // listed.
        assertTrue(Arrays.asList(ftp.listNames()).contains("photo.jpg"));
        for (String name : new String[]{"a.txt", "b.txt"}) {
            assertTrue(ftp.storeFile(name, new ByteArrayInputStream(name.getBytes())));
        }
        ftp.disconnect();
        // Reading the file from storage proves uploads land directly there with their bytes
        // intact.
        assertEquals("b.txt", new String(Files.readAllBytes(new File(storage, "b.txt").toPath())));
        // Records are written after the uploads finish, so the test waits for two TRANSFER
        // entries, one per upload.
        assertTrue(Host.await(() -> RecordStore.list(main, RecordStore.TRANSFER).size() == 2));
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.ll_wifi_record).performClick();
        TransferRecordActivity records = Host.follow(main);
        assertEquals("传输记录", ((TextView) records.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView.Adapter<?> list = ((RecyclerView) records.findViewById(R.id.rv)).getAdapter();
        assertEquals(2, list.getItemCount());
        // The newest record comes first, and b.txt was uploaded last.
        assertEquals("b.txt", ((FileAdapter) list).getData().get(0).t.fileName);
    }

    @Test
    public void aTakenPortIsNoCrashAndStopAndLeavingTheScreenEndTheServer() throws Exception {
        ActivityController<TransferActivity> screen = open();
        TextView button = screen.get().findViewById(R.id.btn_status);
        // Clicking while another socket holds 3332 must not crash; the socket is closed before the
        // next clicks.
        try (ServerSocket taken = new ServerSocket(3332)) {
            button.performClick();
        }
        // Two more clicks leave the server running, as the successful connect shows; one more
        // stops it and restores the start label.
        button.performClick();
        button.performClick();
        connect().disconnect();
        button.performClick();
        assertEquals("启动服务", button.getText().toString());
        assertThrows(ConnectException.class, TransferTest::connect);

        button.performClick();
        connect().disconnect();
        // Destroying the screen without pressing stop must also end the server.
        screen.pause().stop().destroy();
        assertThrows(ConnectException.class, TransferTest::connect);
    }

    @Test
    public void withWifiOffTheButtonOpensWifiSettings() throws Exception {
        ((WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // Wi-Fi is switched off before the screen opens, so the button sends the user to the Wi-Fi
        // settings action instead of starting the server.
        TransferActivity screen = open().get();
        screen.findViewById(R.id.btn_status).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }
}
