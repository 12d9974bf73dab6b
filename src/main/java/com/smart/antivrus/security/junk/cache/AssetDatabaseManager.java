/*
 * Copies a database file bundled in the app's assets into a directory under the app's files dir,
 * opens it with SQLite and keeps each handle by asset path. Before each open it moves a
 * processwhite.db file from that directory to a fixed path in the app's databases folder. The
 * directory path is a static field set by the constructor, so all instances share whichever path
 * was set last.
 */
package com.smart.antivrus.security.junk.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class AssetDatabaseManager {
    private static String DATABASE_NAME = "AssetsDatabase";
    private static AssetDatabaseManager instance = null;
    private static String databasePath = "";
    private Context context = null;
    /**
     * Maps asset path to the SQLiteDatabase opened for it; opening the same path again replaces
     * the entry.
     */
    private Map openDatabases = new HashMap();

    public AssetDatabaseManager(Context context) {
        this.context = context;
        File rootPath = context.getFilesDir();
        databasePath = rootPath.getAbsolutePath() + "/database";
    }

    /**
     * String.format ignores surplus arguments, so unless the path holds a format specifier the
     * package name is unused and databasePath comes back as is.
     */
    private String buildDatabaseDir() {
        return String.format(databasePath, this.context.getApplicationInfo().packageName);
    }

    /**
     * Returns true only when the whole asset was written; failing to open either stream or any
     * error during the copy gives false. The target is truncated on open, so each call replaces
     * the local copy.
     */
    private boolean copyAssetToFile(String assetPath, String localPath) {
        boolean bError = false;
        try {
            InputStream assetStream = this.context.getAssets().open(assetPath);
            OutputStream out;
            try {
                out = new FileOutputStream(localPath);
            } catch (Exception ex) {
                ex.printStackTrace();
                if (assetStream != null) {
                    try {
                        assetStream.close();
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                }
                return bError;
            }
            try {
                byte[] buf = new byte[1024];
                while (true) {
                    int len = assetStream.read(buf);
                    if (len <= 0) {
                        break;
                    }
                    out.write(buf, 0, len);
                }
                if (assetStream != null) {
                    try {
                        assetStream.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                out.close();
                return true;
            } catch (Throwable th) {
                if (assetStream != null) {
                    assetStream.close();
                }
                out.close();
            }
        } catch (Throwable th) {
        }
        return bError;
    }

    /**
     * Returns null when the directory cannot be made or the copy fails. The asset is copied on
     * every call, so the local file is reset to the asset contents each time. Only the base
     * directory is created, so an assetPath with a subfolder needs that folder to exist already.
     */
    public final SQLiteDatabase openDatabase(String assetPath) {
        SQLiteDatabase result = null;
        if (this.context != null) {
            migrateLegacyDatabase();
            String sDBDir = buildDatabaseDir();
            String sDBFile = buildDatabaseDir() + "/" + assetPath;
            File dirFile = new File(sDBDir);
            if ((dirFile.exists() || dirFile.mkdirs()) && copyAssetToFile(assetPath, sDBFile)) {
                result = SQLiteDatabase.openDatabase(sDBFile, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                if (result != null) {
                    this.openDatabases.put(assetPath, result);
                }
            }
        }
        return result;
    }

    /**
     * Runs only when processwhite.db exists and no indbstrpatch file exists; that relative name
     * resolves against the process working directory. The file is copied in 1444-byte chunks and
     * then deleted; IO errors are printed and leave it in place.
     */
    public final void migrateLegacyDatabase() {
        String targetPath = "/data/data/" + this.context.getPackageName() + "/databases/cougarigoredb";
        File wildcardFile = new File("indbstrpatch");
        File fromFile = new File(databasePath + "/processwhite.db");
        if (!wildcardFile.exists() && fromFile.exists()) {
            try {
                InputStream in = new FileInputStream(fromFile.getAbsolutePath());
                FileOutputStream out = new FileOutputStream(targetPath);
                byte[] buf = new byte[1444];
                while (true) {
                    int len = in.read(buf);
                    if (len == -1) {
                        break;
                    }
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
                fromFile.delete();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
