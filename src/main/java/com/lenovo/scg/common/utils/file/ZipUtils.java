package com.lenovo.scg.common.utils.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip archives (such as the voice shutter's model files) into a folder.
 */
public class ZipUtils {

    /**
     * Writes every entry of the zip stream under the folder; an entry whose name leads outside it
     * stops the unpacking with an IOException. The stream is closed at the end.
     */
    public static void unzip(InputStream in, String folder) throws IOException {
        File root = new File(folder);
        String rootPath = root.getCanonicalPath();
        ZipInputStream zip = new ZipInputStream(in);
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(root, entry.getName());
                String filePath = file.getCanonicalPath();
                if (!filePath.equals(rootPath) && !filePath.startsWith(rootPath + File.separator)) {
                    throw new IOException("Zip entry is outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                try {
                    int n;
                    while ((n = zip.read(buffer)) > 0) out.write(buffer, 0, n);
                } finally {
                    out.close();
                }
            }
        } finally {
            zip.close();
        }
    }
}
