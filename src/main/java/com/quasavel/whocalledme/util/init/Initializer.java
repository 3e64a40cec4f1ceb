package com.quasavel.whocalledme.util.init;

import com.liulishuo.filedownloader.FileDownloader;
import com.quasavel.whocalledme.main.EZCallApplication;

/** Sets up the downloader the theme screen fetches theme videos with. */
public class Initializer {

    public static void init() {
        FileDownloader.setup(EZCallApplication.getInstance());
    }
}
