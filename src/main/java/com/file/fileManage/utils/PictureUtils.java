/*
 * Turns a flat file list into a sectioned list for the adapters. Files are bucketed by the
 * calendar day of their modification time. Then one header entry is emitted per day, followed by
 * that day's files, keeping first-appearance order for days and input order inside each day.
 */
package com.file.fileManage.utils;

import com.file.fileManage.fileHelper.FileInfo;
import com.file.fileManage.fileHelper.FileInfoSection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PictureUtils {
    /**
     * Groups files under a header per modification day (yyyy-MM-dd), in the order the files come;
     * a day's header is written where that day first appears.
     */
    public static List<FileInfoSection> pickGroup(List<FileInfo> files) {
        // A new formatter is created on every call, and it uses the device's default time zone to
        // decide which day a timestamp falls on.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        List<String> days = new ArrayList<>();
        List<List<FileInfo>> groups = new ArrayList<>();
        for (FileInfo file : files) {
            String day = format.format(new Date(file.modifiedDate));
            // indexOf is a linear search over the days seen so far, which keeps days and groups
            // aligned at the same index.
            int index = days.indexOf(day);
            if (index < 0) {
                days.add(day);
                groups.add(new ArrayList<>());
                index = days.size() - 1;
            }
            groups.get(index).add(file);
        }
        List<FileInfoSection> sections = new ArrayList<>();
        // Example: files from the 3rd, the 5th and the 3rd again give the header 3rd with the
        // first and third file, then the header 5th with the second file.
        for (int i = 0; i < days.size(); i++) {
            sections.add(new FileInfoSection(true, days.get(i)));
            for (FileInfo file : groups.get(i)) {
                sections.add(new FileInfoSection(file));
            }
        }
        return sections;
    }
}
