package com.file.fileManage.net.net.constants;

/** Server config entries: the key and the value used when the config lacks it. */
public enum SysConfigEnum {
    KEFU_QQ("kefu_qq", "");

    private final String keyName;
    private final String value;

    SysConfigEnum(String keyName, String value) {
        this.keyName = keyName;
        this.value = value;
    }

    public String getKeyName() {
        return keyName;
    }

    public String getValue() {
        return value;
    }
}
