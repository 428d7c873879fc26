package com.file.fileManage.event;

/** Posted after files changed on disk, so open file lists reload. */
public class RefreshFileViewEvent {
}
