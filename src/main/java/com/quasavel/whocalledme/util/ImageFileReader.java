package com.quasavel.whocalledme.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Reads an image file into memory for an upload. */
public class ImageFileReader {

    /** The file's bytes; a missing or unreadable file throws. */
    public static byte[] readBytes(String filePath) throws IOException {
        return Files.readAllBytes(new File(filePath).toPath());
    }
}
