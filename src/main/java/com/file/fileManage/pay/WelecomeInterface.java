package com.file.fileManage.pay;

/** The app's calls to the account server; each answer is posted as an event. */
public class WelecomeInterface {
    public static void logoutAccount(String password) {
    }
}
