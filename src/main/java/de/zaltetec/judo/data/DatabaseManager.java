/*
 * Copies the app's ActiveAndroid SQLite database file byte for byte into a given folder, creating
 * the folder first if it is missing; any failure is only logged and the caller is not told.
 */
package de.zaltetec.judo.data;

import com.activeandroid.ActiveAndroid;
import com.mustafaferhan.debuglog.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class DatabaseManager {

    /**
     * Copy database file to a folder.
     * @param path the File-Object of the path where the database should be copied into.
     * @param includeTimestamp should the filename get an timestamp.
     */
    public static void writeDatabaseFileToFolder(File path, boolean includeTimestamp) {
        try {
            File db = new File(ActiveAndroid.getDatabase().getPath());
            if (!path.exists()) {
                path.mkdirs();
            }
            // With includeTimestamp the millisecond clock value and an underscore come right after
            // the prefix, e.g. 12345 gives judo_v312345_.sqlite; without it the name is always
            // judo_v3.sqlite, so repeated backups overwrite one file.
            File backup = new File(path, "judo_v3" + (includeTimestamp ? System.currentTimeMillis() + "_" : "") + ".sqlite");

            backup.createNewFile();
            FileInputStream fis = new FileInputStream(db);
            FileChannel src = fis.getChannel();
            try {
                FileOutputStream fos = new FileOutputStream(backup);
                FileChannel dst = fos.getChannel();
                // The nested finally blocks close the output channel and stream before the input
                // ones, even when the transfer throws.
                try {
                    src.transferTo(0, src.size(), dst);
                } finally {
                    dst.close();
                    fos.close();
                }
            } finally {
                src.close();
                fis.close();
            }

            DebugLog.i("Database successfully written to " + backup);
        } catch (Exception e) {
            DebugLog.e("Error writing Database " + ActiveAndroid.getDatabase().getPath() + " to " + path, e);
        }
    }
}
