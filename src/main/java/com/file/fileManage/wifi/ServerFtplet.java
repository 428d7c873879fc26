/*
 * Runs an Apache FtpServer and also serves as its ftplet, so each finished upload is recorded.
 * start builds the server with one listener and one user, registers this object as the ftplet, and
 * starts it; stop shuts it down. Both are synchronized on the single instance, and the server
 * field is null whenever nothing is running. onUploadEnd resolves each uploaded path to a real
 * file and adds it to RecordStore under TRANSFER.
 */
package com.file.fileManage.wifi;

import android.os.Environment;

import com.file.fileManage.base.BaseApplication;
import com.file.fileManage.dao.RecordStore;
import com.file.fileManage.utils.LogUtils;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerConfigurationException;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.util.Collections;

/** Serves external storage over FTP on port 3332 (anonymous, with write) and records each upload. */
public class ServerFtplet extends DefaultFtplet {
    /**
     * Single shared instance, so start and stop always act on the same server field.
     */
    private static final ServerFtplet INSTANCE = new ServerFtplet();
    private FtpServer server;

    public static ServerFtplet getInstance() {
        return INSTANCE;
    }

    /** Starts a new server; a stopped one cannot be started again. */
    public synchronized void start() {
        // A second start while a server is running does nothing.
        if (server != null) {
            return;
        }
        try {
            FtpServerFactory factory = new FtpServerFactory();
            ListenerFactory listener = new ListenerFactory();
            // Clients connect on port 3332.
            listener.setPort(3332);
            factory.addListener("default", listener.createListener());
            BaseUser user = new BaseUser();
            user.setName("anonymous");
            // The user's home is the external storage root, so clients see storage as the FTP
            // root.
            user.setHomeDirectory(Environment.getExternalStorageDirectory().getPath());
            // WritePermission is the only authority given, and it is what lets clients upload.
            user.setAuthorities(Collections.singletonList(new WritePermission()));
            factory.getUserManager().save(user);
            // Registering this object as an ftplet is what makes the server call onUploadEnd after
            // each upload.
            factory.getFtplets().put("record", this);
            server = factory.createServer();
            server.start();
        } catch (FtpException | FtpServerConfigurationException e) {
            LogUtils.e("ServerFtplet", e.toString());
            // Clearing the field after a failure lets a later start try again.
            server = null;
        }
    }

    public synchronized void stop() {
        if (server != null) {
            // After stop the field is cleared, so the next start builds a new server.
            server.stop();
            server = null;
        }
    }

    @Override
    public FtpletResult onUploadEnd(FtpSession session, FtpRequest request) throws FtpException {
        // The argument is resolved against the session's current directory, and the cast assumes
        // the server's native file system returns a java.io.File.
        File file = (File) session.getFileSystemView().getFile(request.getArgument()).getPhysicalFile();
        RecordStore.add(BaseApplication.appContext, RecordStore.TRANSFER, file.getPath());
        // A null result is treated by the server like the default result, so the upload completes
        // normally.
        return null;
    }
}
