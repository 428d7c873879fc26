package com.file.fileManage.ui;

import com.file.fileManage.dao.RecordStore;

/** The files received over Wi-Fi transfer, newest first. */
public class TransferRecordActivity extends HistoryActivity {

    @Override
    protected String getType() {
        return RecordStore.TRANSFER;
    }
}
