package com.file.fileManage.event;

/** Posted after files were deleted, so file counts are marked stale. */
public class DeleteRefreshFileEvent {
}
