package com.file.fileManage.net.net.constants;

/** Paid features a user may be granted. */
public enum FeatureEnum {
    ZIP
}
