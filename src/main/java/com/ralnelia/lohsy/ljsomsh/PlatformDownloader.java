package com.ralnelia.lohsy.ljsomsh;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.ralnelia.lohsy.ljsomsh.aas.AasClient;
import com.ralnelia.lohsy.ljsomsh.aas.AdInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class PlatformDownloader implements HYConstants, SlotListener {

    public interface DownloadListener {
        void downloaded(Context context, String url, File file, String md5);
    }

    public interface AdInfoListener {
        void adInfo(Activity activity, AdInfo info);
    }

    private class DownloadTask extends Thread {
        Context context;
        /**
         * Stays empty unless a download succeeds, so listeners see "" rather than null for a
         * failed transfer.
         */
        String url = "";
        DownloadListener listener;
        File file;
        /**
         * Set only when the digest is 32 hex characters; otherwise the listener receives ""
         * together with a null file.
         */
        String md5 = "";
        int flags;
        int taskId;
        @Override
        public void run() {
            HYCenter hyCenter = HYCenter.shared();
            PlatformDownloader downloader = PlatformDownloader.this;
            try {
                URL u = new URL(url);
                String requestMethod = "GET";
                String accept = "";
                InputStream is = CommonUtil.openStream(u, requestMethod, accept);
                if (is != null) {
                    // The name is unique per task because taskId comes from nextTaskId under the
                    // downloadTasks lock, so parallel downloads never share a temporary file. The
                    // empty type applies only when an external files directory is chosen.
                    File file = resolveFile(context, flags, "", "dl_" + taskId);
                    if (file != null) {
                        String digest = copyAndDigest(is, file);
                        if (CommonUtil.isHex32(digest)) {
                            // the downloaded file is renamed to its MD5 digest
                            this.file = renameFile(file, digest);
                            md5 = digest;
                        }
                    }
                    is.close();
                }
            } catch (IOException me) {
                me.printStackTrace();
            }
            // The entry is removed before the result is posted, so a listener may start the
            // same URL again from its callback. An entry that a restart has replaced stays.
            synchronized (downloader.downloadTasks) {
                if (downloader.downloadTasks.get(url) == this) {
                    downloader.downloadTasks.remove(url);
                }
            }
            HashMap<String, Object> arg = new HashMap<>();
            arg.put("arg.return", this);
            // The result is handed over as a slot message instead of calling the listener on
            // this worker thread, so slotHandled receives this task under "arg.return".
            hyCenter.slotMessage("slot.platform.download", arg);
        }
    }

    private class AdLoadTask extends Thread {
        Activity activity;
        String placementId;
        int widthDp;
        int heightDp;
        int adType;
        AdInfo adInfo;
        PlatformDownloader owner;
        AdInfoListener listener;

        @Override
        public void run() {
            HYCenter hyCenter = HYCenter.shared();
            // owner must be set before start, since run removes the entry through it.
            PlatformDownloader downloader = owner;
            adInfo = AasClient.fetchAdInfo(activity, placementId, widthDp, heightDp, adType);
            // Removed before posting for the same reason as downloads: the callback may request
            // the same placement again.
            downloader.adTasks.remove(placementId);
            HashMap<String, Object> arg = new HashMap<>();
            arg.put("arg.return", this);
            hyCenter.slotMessage("slot.platform.ad", arg);
        }
    }

    private HashMap<String, DownloadTask> downloadTasks = new HashMap<>();
    private HashMap<String, DownloadTask> uploadTasks = new HashMap<>();
    private HashMap<String, AdLoadTask> adTasks = new HashMap<>();
    private int nextTaskId;

    PlatformDownloader() {
    }

    public void registerSlots(HYCenter hyCenter) {
        String slot = "slot.platform.download";
        hyCenter.slotRegister(slot, this);
        slot = "slot.platform.upload";
        hyCenter.slotRegister(slot, this);
        slot = "slot.platform.ad";
        hyCenter.slotRegister(slot, this);
    }

    public void unregisterSlots(HYCenter hyCenter) {
        // Slots are released in the reverse order of registerSlots.
        String slot = "slot.platform.ad";
        hyCenter.slotUnregister(slot);
        slot = "slot.platform.upload";
        hyCenter.slotUnregister(slot);
        slot = "slot.platform.download";
        hyCenter.slotUnregister(slot);
    }

    @Override
    public void slotHandled(String slot, Map<String, Object> params) {
        // "slot.platform.upload" is registered but has no case here, so messages on it are
        // ignored.
        switch (slot) {
            case "slot.platform.download": {
                // The task posted by DownloadTask.run itself. task.file may be null after any
                // failure.
                DownloadTask task = (DownloadTask)params.get("arg.return");
                if (task != null && task.listener != null) {
                    String path = task.file != null ? task.file.getAbsolutePath() : "";
                    HYLog.info("Transfer.downloaded: " + task.url + " " + path + " " + task.md5);
                    task.listener.downloaded(task.context, task.url, task.file, task.md5);
                }
            } break;
            case "slot.platform.ad": {
                AdLoadTask task = (AdLoadTask)params.get("arg.return");
                if (task != null && task.listener != null) {
                    task.listener.adInfo(task.activity, task.adInfo);
                }
            }
        }
    }

    public void startDownload(Context ctx, String url, int flags, DownloadListener listener) {
        if (ctx != null
                && url != null && !url.isEmpty()
                && listener != null) {
            synchronized (downloadTasks) {
                // A second request for a URL that is still pending is dropped, and its listener is
                // never called.
                if (!downloadTasks.containsKey(url)) {
                    DownloadTask task = new DownloadTask();
                    task.taskId = nextTaskId++;
                    task.flags = flags;
                    task.context = ctx;
                    task.url = url;
                    task.listener = listener;
                    downloadTasks.put(url, task);
                    task.start();
                }
            }
        }
        else {
            // Logs three flags in order: context missing, URL missing or empty, listener missing.
            HYLog.error("Transfer.download: " + (ctx == null) + " " + (url == null || url.isEmpty()) + " " + (listener == null));
        }
    }

    public void cancelDownload(String url) {
        if (url != null && !url.isEmpty()) {
            synchronized (downloadTasks) {
                DownloadTask task = downloadTasks.remove(url);
                if (task != null) {
                    // run never checks the interrupt flag itself, so a task that finishes anyway
                    // still posts its result, and the listener is still called.
                    task.interrupt();
                }
            }
        }
    }

    public void cancelAd(String placementId) {
        if (placementId != null && !placementId.isEmpty()) {
            synchronized (adTasks) {
                AdLoadTask task = adTasks.remove(placementId);
                if (task != null) {
                    task.interrupt();
                }
            }
        }
    }

    /**
     * Writes the whole stream to file and hashes exactly the bytes written. Returns the lowercase
     * or uppercase hex MD5 from CommonUtil.bytesToHex, or null on any listed failure or null
     * argument.
     */
    public static String copyAndDigest(InputStream istr, File file) {
        if (istr != null && file != null) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                try (FileOutputStream ostr = new FileOutputStream(file)) {
                    byte[] ba = new byte[1024];
                    int read;
                    while (-1 != (read = istr.read(ba))) {
                        ostr.write(ba, 0, read);
                        digest.update(ba, 0, read);
                    }
                }
                byte[] bytes = digest.digest();
                return CommonUtil.bytesToHex(bytes);
            }
            catch (IllegalArgumentException e) {
                HYLog.info("Digest: " + e);
            }
            catch (NoSuchAlgorithmException nse) {
                HYLog.info("Digest: " + nse);
            }
            catch (FileNotFoundException fe) {
                HYLog.info("File: " + fe);
            }
            catch (IOException ioe) {
                HYLog.info("File: " + ioe);
            }
        }
        return null;
    }

    public static File renameFile(File file, String name) {
        if (file != null && name != null && !name.isEmpty()) {
            String filePath = file.getAbsolutePath();
            // Only the last path segment is replaced. For example, ".../cache/dl_3" with a
            // 32-character digest becomes ".../cache/<digest>" in the same directory.
            int p = filePath.lastIndexOf('/');
            String filePath1 = filePath.substring(0, p + 1) + name;
            File file1 = new File(filePath1);
            // Returns null if the rename fails, leaving the original file in place.
            if (file.renameTo(file1)) {
                return file1;
            }
        }
        return null;
    }

    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * External storage is used only when its flag is set and the storage state fits.
     * Write-required flags accept MEDIA_MOUNTED only, and otherwise read-only media is accepted
     * too. The preferred side is tried first and the other one as fallback.
     */
    public static File resolveFile(Context ctx, int flags, String type, String fileName) {
        if (ctx != null && fileName != null && !fileName.isEmpty()) {
            // Holds whether external storage may be used, first by flag and then by the storage
            // state.
            boolean isMounted = isExternalAllowed(flags);
            if (isMounted) {
                if (isExternalWriteRequired(flags)) {
                    isMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
                }
                else {
                    String state = Environment.getExternalStorageState();
                    isMounted = Environment.MEDIA_MOUNTED.equals(state)
                            || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
                }
            }
            if (isMounted) {
                if (isPreferExternal(flags)) {
                    File file = externalFile(ctx, flags, type, fileName);
                    if (file != null) {
                        return file;
                    }
                    return internalFile(ctx, flags, fileName);
                }
                else {
                    File file = internalFile(ctx, flags, fileName);
                    if (file != null) {
                        return file;
                    }
                    return externalFile(ctx, flags, type, fileName);
                }
            }
            else {
                // External storage is not usable here, so only internal directories are
                // considered.
                return internalFile(ctx, flags, fileName);
            }
        }
        return null;
    }

    /**
     * Returns a file given by a valid name and of a name only instance inside the applications files
     * directory. The file itself is not created by the operation.
     *
     * @param ctx The active context.
     * @param name A valid file name.
     * @return A valid file instance or null if an error occurred.
     */
    public static File internalFilesFile(Context ctx, String name) {
        if (ctx != null && name != null && !name.isEmpty()) {
            File filesDir = ctx.getFilesDir();
            if (filesDir == null) {
                return null;
            }
            return new File(filesDir, name);
        }
        return null;
    }

    /**
     * Returns a file given by a valid name and of a name only instance inside the applications
     * cache directory. The file itself is not created by the operation.
     *
     * @param ctx The active context.
     * @param name A valid file name.
     * @return A valid file instance or null if an error occurred.
     */
    public static File internalCacheFile(Context ctx, String name) {
        if (ctx != null && name != null && !name.isEmpty()) {
            File cacheDir = ctx.getCacheDir();
            if (cacheDir == null) {
                return null;
            }
            return new File(cacheDir, name);
        }
        return null;
    }

    /**
     * Returns a file given by a valid name and of a name only instance inside the applications
     * external files directory. The file itself is not created by the operation.
     *
     * @param ctx The active context.
     * @param type A valid type.
     * @param name A valid file name.
     * @return A valid file instance or null if an error occurred.
     */
    public static File externalFilesFile(Context ctx, String type, String name) {
        if (ctx != null && name != null && !name.isEmpty()) {
            File externalFilesDir = ctx.getExternalFilesDir(type != null ? type : "");
            if (externalFilesDir == null) {
                return null;
            }
            return new File(externalFilesDir, name);
        }
        return null;
    }

    /**
     * Returns a file given by a valid name and of a name only instance inside the applications
     * external cache directory. The file itself is not created by the operation.
     *
     * @param ctx The active context.
     * @param name A valid file name.
     * @return A valid file instance or null if an error occurred.
     */
    public static File externalCacheFile(Context ctx, String name) {
        if (ctx != null && name != null && !name.isEmpty()) {
            File cacheDir = ctx.getExternalCacheDir();
            if (cacheDir == null) {
                return null;
            }
            return new File(cacheDir, name);
        }
        return null;
    }

    /**
     * Returns a file inside the internal files or cache directory, chosen by the given flags.
     * The preferred directory is tried first, the other one second.
     *
     * @param ctx The active context.
     * @param flags The storage flags.
     * @param name A valid file name.
     * @return A valid file instance or null if an error occurred.
     */
    public static File internalFile(Context ctx, int flags, String name) {
        // Internal storage alone is not enough: at least one of the files or cache directory bits
        // must also be set, or the result is null. For example, flags 0x0D (internal, files dir,
        // cache dir) without the 0x20 bit try the cache directory first.
        if (ctx != null && isInternalAllowed(flags) && name != null && !name.isEmpty()) {
            if (isPreferFilesDir(flags)) {
                File file = isFilesDirAllowed(flags) ? internalFilesFile(ctx, name) : null;
                if (file == null && isCacheDirAllowed(flags)) {
                    file = internalCacheFile(ctx, name);
                }
                return file;
            }
            else {
                boolean allowedInternal = isCacheDirAllowed(flags);
                File file = allowedInternal ? internalCacheFile(ctx, name) : null;
                if (file == null && isFilesDirAllowed(flags)) {
                    file = internalFilesFile(ctx, name);
                }
                return file;
            }
        }
        return null;
    }

    /**
     * Returns a file inside the external files or cache directory, chosen by the given flags.
     * The preferred directory is tried first, the other one second.
     *
     * @param ctx The active context.
     * @param flags The storage flags.
     * @param type A valid type.
     * @param name A valid file name.
     * @return A valid file instance or null if an error occurred.
     */
    public static File externalFile(Context ctx, int flags, String type, String name) {
        // Same selection as internalFile, but gated by the external bit 2. The type is used only
        // for the external files directory.
        if (ctx != null && isExternalAllowed(flags) && name != null && !name.isEmpty()) {
            if (isPreferFilesDir(flags)) {
                File file = isFilesDirAllowed(flags) ? externalFilesFile(ctx, type, name) : null;
                if (file == null && isCacheDirAllowed(flags)) {
                    file = externalCacheFile(ctx, name);
                }
                return file;
            }
            else {
                boolean allowedExternal = isCacheDirAllowed(flags);
                File file = allowedExternal ? externalCacheFile(ctx, name) : null;
                if (file == null && isFilesDirAllowed(flags)) {
                    file = externalFilesFile(ctx, type, name);
                }
                return file;
            }
        }
        return null;
    }

    /**
     * Returns true if the flags allow the cache directory.
     *
     * @return True if the cache directory flag is set.
     */
    public static boolean isCacheDirAllowed(int flags) {
        // Flag bits: 1 internal, 2 external, 4 files dir, 8 cache dir, 0x10 prefer external, 0x20
        // prefer files dir, 0x40 external write required.
        return (flags & 8) != 0;
    }

    /**
     * Returns true if the flags allow external storage.
     *
     * @return True if the external path flag is set.
     */
    public static boolean isExternalAllowed(int flags) {
        return (flags & 2) != 0;
    }

    /**
     * Returns true if the flags prefer external over internal storage.
     *
     * @return True if the prefer external path flag is set.
     */
    public static boolean isPreferExternal(int flags) {
        return (flags & 0x10) != 0;
    }

    /**
     * Returns true if the flags allow the files directory.
     *
     * @return True if the files directory flag is set.
     */
    public static boolean isFilesDirAllowed(int flags) {
        return (flags & 4) != 0;
    }

    /**
     * Returns true if the flags prefer the files directory over the cache directory.
     *
     * @return True if the prefer files directory flag is set.
     */
    public static boolean isPreferFilesDir(int flags) {
        return (flags & 0x20) != 0;
    }

    /**
     * Returns true if the flags allow internal storage.
     *
     * @return True if the internal path flag is set.
     */
    public static boolean isInternalAllowed(int flags) {
        return (flags & 1) != 0;
    }

    /**
     * Returns true if the flags require writable external storage.
     *
     * @return True if the external write flag is set.
     */
    public static boolean isExternalWriteRequired(int flags) {
        return (flags & 0x40) != 0;
    }
}
