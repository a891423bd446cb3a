/*
 * Packs files and whole directory trees into a caller-supplied zip stream, then closes that stream
 * and broadcasts a status intent. zipFiles walks the list, skips entries that no longer exist, and
 * sends directories to addDirectoryToZip and plain files to addFileToZip; both write into the same
 * ZipOutputStream. The stream is always closed in the finally block, whether or not an error
 * occurred, so a caller cannot reuse it afterwards. The instance fields are not touched by the
 * static zipping methods.
 */
package app.controllers;

import android.content.Context;
import android.content.Intent;

import e7.l_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import model.LogController;

import net.quaritor.smartbattery.panasonic.PanasonicApp;

import battery.power.CrashLogger;

import view.IDebugView;

public final class DebugLogExporter {
    public final IDebugView debugView;
    public final Context context;
    /**
     * The constructor never assigns this field, so it is null until set from outside.
     */
    public LogController controller;

    /**
     * Goes through the given files and adds them to the zip, then closes the stream
     * and broadcasts the zip status.
     *
     * @param files files to zip
     * @param zos   the stream output
     */
    public static void zipFiles(List files, ZipOutputStream zos) {
        try {
            Iterator iterator = files.iterator();
            File file = null;

            while (iterator.hasNext()) {
                file = (File) iterator.next();
                // Files missing at zip time are skipped without error instead of aborting the
                // archive.
                if (file.exists()) {
                    if (file.isDirectory()) {
                        addDirectoryToZip(file, zos);
                    } else {
                        addFileToZip(file, zos);
                    }
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            CrashLogger.log("kotlin.Unit", false);
        } catch (ZipException e) {
            e.printStackTrace();
            CrashLogger.log("kotlin.Unit", false);
        } catch (IOException e) {
            e.printStackTrace();
            CrashLogger.log("kotlin.Unit", false);
        } catch (NullPointerException e) {
            e.printStackTrace();
            CrashLogger.log("kotlin.Unit", false);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            CrashLogger.log("kotlin.Unit", false);
        } catch (Exception e) {
            e.printStackTrace();
            CrashLogger.log("kotlin.Unit", false);
        } finally {
            // The status intent is sent only if close succeeds; when close throws, the catch below
            // logs it and nothing is broadcast.
            try {
                zos.close();
                Intent intent = new Intent();
                intent.setAction("socket.intent.action.STATUS_ZIP");
                PanasonicApp.Companion.getInstance().sendBroadcast(intent);
            } catch (ZipException e) {
                e.printStackTrace();
                CrashLogger.log("kotlin.Unit", false);
            } catch (IOException e) {
                e.printStackTrace();
                CrashLogger.log("kotlin.Unit", false);
            }
        }
    }

    public static void addFileToZip(final File file, ZipOutputStream zos) throws IOException {
        // The entry is named by the bare file name, so two files with the same name from different
        // folders collide, and ZipOutputStream rejects the second with a ZipException.
        zos.putNextEntry(new ZipEntry(file.getName()));
        final FileInputStream fis = new FileInputStream(file);
        androidx.activity.l_2.e(fis, zos);
    }

    public static void addDirectoryToZip(final File file, ZipOutputStream zos) throws IOException {
        f4.b_2 fileTreeIterator = new n4.a_2(file).new b_2();
        while (fileTreeIterator.hasNext()) {
            // Directories and files both come through this loop; each becomes its own entry.
            File next = (File) fileTreeIterator.next();
            String rootPath = "/";
            String result = next.getAbsolutePath();
            // Entry paths are built against the app's no-backup files directory path.
            String parentDir = PanasonicApp.Companion.getInstance().getNoBackupFilesDir().getPath();
            String subStringFrom = l_2.n0(parentDir, result);

            // directory entries end with "/"
            StringBuilder entryName = androidx.activity.result.a_2.c(l_2.n0(rootPath, subStringFrom));
            entryName.append(next.isDirectory() ? rootPath : "");
            zos.putNextEntry(new ZipEntry(entryName.toString()));

            // Only regular files get content written after their entry; directory entries stay
            // empty.
            if (next.isFile()) {
                FileInputStream in = new FileInputStream(next);
                androidx.activity.l_2.e(in, zos);
            }
        }
    }

    /**
     * Keeps the view and context given by the caller.
     */
    public DebugLogExporter(final IDebugView iDebugView, final Context context) {
        this.debugView = iDebugView;
        this.context = context;
    }
}
