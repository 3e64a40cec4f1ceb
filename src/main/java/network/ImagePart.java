package network;

import java.io.File;
import java.util.Locale;

/** An image file sent as one part of a multipart request: its bytes, file name and type. */
public class ImagePart {
    private final byte[] data;
    private final String fileName;

    /** The file name and type come from the path the bytes were read from. */
    public ImagePart(byte[] data, String filePath) {
        this.data = data;
        this.fileName = filePath == null ? "image.jpg" : new File(filePath).getName();
    }

    public byte[] getData() {
        return data;
    }

    public String getFileName() {
        return fileName;
    }

    public String getContentType() {
        String name = fileName.toLowerCase(Locale.ROOT);
        if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".gif")) {
            return "image/gif";
        } else if (name.endsWith(".webp")) {
            return "image/webp";
        }
        return "image/jpeg";
    }
}
