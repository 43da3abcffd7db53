/*
 * Installs, upgrades, removes and favorites app-store modules, saving each change through
 * moduleDao and posting an MdEvent on the EventBus. install and upgrade start a DownloadTask whose
 * callbacks report progress and then unpack the zip on a background thread. Success marks the
 * module installed; any failure restores the module type captured before the download and posts a
 * fail event. addFavorite, delFavorite, sortFavorite and the auto-* scans run in the background on
 * the same ModuleInfo rows.
 */
package com.branoro.bean;

import android.content.Context;

import com.branoro.common.config.URL;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.download.DownloadTask;
import com.branoro.common.download.DownloadTaskListener;
import com.branoro.common.log.FxLog;
import com.branoro.database.ModuleDao;
import com.branoro.database.ModuleHistoryDao;
import com.branoro.model.ModuleInfo;
import com.branoro.rest.MdRestErrorHandler;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

/**
 * The app store's modules on the device: a module's bundle is downloaded to PACKAGEPATH/zip and
 * unpacked into PACKAGEPATH/www/&lt;identifier&gt;; installs, upgrades, removals and favorites are
 * kept in the module table and announced with MdEvent's module events.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ModuleBean {

    @RootContext
    Context context;
    @Bean
    ApplicationBean applicationBean;
    @Bean
    MdRestErrorHandler mdRestErrorHandler;
    AppBean appBean;
    @Bean
    ModuleHistoryDao moduleHistoryDao;
    @Bean
    ModuleDao moduleDao;

    public static ModuleBean getInstance(Context context) {
        return ModuleBean_.getInstance_(context);
    }

    @AfterInject
    void afterInject() {
        // Makes sure the download folder exists before any DownloadTask writes into it; mkdirs
        // does nothing when the folder is already there.
        new File(zipFolder()).mkdirs();
    }

    private static String zipFolder() {
        return URL.PACKAGEPATH + File.separator + "zip";
    }

    private static File moduleFolder(ModuleInfo module) {
        return new File(URL.PACKAGEPATH + File.separator + "www", module.getIdentifier());
    }

    /**
     * A failed write is only logged, so callers still post their change event.
     */
    private void save(ModuleInfo module) {
        try {
            moduleDao.createOrUpdate(module);
        } catch (SQLException e) {
            FxLog.e(e.getMessage());
        }
    }

    private static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    /** Downloads and installs the module. */
    @UiThread
    public void install(ModuleInfo module) {
        // The type passed here is the one unZipFail puts back if the download or the unpack fails.
        download(module, module.getModuleType(), false);
    }

    /** Downloads the module's new version and installs it over the old one. */
    @UiThread
    public void upgrade(ModuleInfo module) {
        download(module, module.getModuleType(), true);
    }

    private void download(final ModuleInfo module, final int oldModuleType, final boolean isUpgrade) {
        try {
            // The zip is saved as <identifier>.zip, the name unZip later opens.
            new DownloadTask(context, URL.getDownloadUrl(module.getBundle()), zipFolder(), module.getIdentifier() + ".zip", new DownloadTaskListener() {
                @Override
                public void updateProcess(DownloadTask task) {
                    // Progress is truncated to a whole percent, e.g. 42.9 becomes 42.
                    post(new MdEvent.RefreshModuleProgressEvent(module, (int) task.getDownloadPercent()));
                }

                @Override
                public void preDownload(DownloadTask task) {
                    post(new MdEvent.RefreshModuleProgressEvent(module, 0));
                }

                @Override
                public void finishDownload(DownloadTask task) {
                    unZip(module, oldModuleType, isUpgrade);
                }

                @Override
                public void errorDownload(DownloadTask task, Throwable error) {
                    FxLog.e(error.getMessage());
                    unZipFail(module, oldModuleType, isUpgrade);
                }
            }).execute();
        } catch (IOException e) {
            // Reached when the task cannot be set up or started; the UI then gets the same fail
            // event as a failed download.
            FxLog.e(e.getMessage());
            unZipFail(module, oldModuleType, isUpgrade);
        }
    }

    /** Unpacks the downloaded bundle into the module's folder. */
    @Background
    public void unZip(ModuleInfo module, int oldModuleType, boolean isUpgrade) {
        File zip = new File(zipFolder(), module.getIdentifier() + ".zip");
        File folder = moduleFolder(module);
        // Unpacks into a sibling <identifier>.tmp folder first, so the installed files stay
        // untouched until the whole bundle has been extracted.
        File temp = new File(folder.getPath() + ".tmp");
        try {
            // Clears a temp folder left by an earlier failed attempt.
            deleteAll(temp);
            ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip));
            try {
                ZipEntry entry;
                while ((entry = in.getNextEntry()) != null) {
                    File target = new File(temp, entry.getName());
                    // Rejects any entry whose resolved path leaves the temp folder, such as a name
                    // starting with ../, and this aborts the whole unpack.
                    if (!target.getCanonicalPath().startsWith(temp.getCanonicalPath())) {
                        throw new IOException("entry outside the module folder: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        target.mkdirs();
                    } else {
                        // Archives may list a file without its directory entries, so the parents
                        // are created here.
                        target.getParentFile().mkdirs();
                        // copy closes only the file. ZipInputStream.read returns -1 at the end of
                        // each entry, so the same stream goes on with the next one.
                        copy(in, new FileOutputStream(target));
                    }
                }
            } finally {
                in.close();
            }
            // The old version is removed only now, and then the temp folder takes its place by
            // rename.
            deleteAll(folder);
            if (!temp.renameTo(folder)) {
                throw new IOException("cannot move module files to " + folder);
            }
            // The zip is deleted only after a successful move; on failure it stays in the zip
            // folder.
            zip.delete();
            unZipSuccess(module, oldModuleType, isUpgrade);
        } catch (IOException e) {
            FxLog.e(e.getMessage());
            // Partial output is discarded. An installed version is still in place unless the
            // failure came after its deletion.
            deleteAll(temp);
            unZipFail(module, oldModuleType, isUpgrade);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
        }
    }

    /**
     * Depth-first removal. listFiles gives null for a plain file or a missing path, and delete on
     * a missing path does nothing.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    @Background
    public void unZipSuccess(ModuleInfo module, int oldModuleType, boolean isUpgrade) {
        module.setInstalled(true);
        if (isUpgrade) {
            // Only an upgrade clears the update flag; a fresh install leaves it as it was.
            module.setUpdatable(false);
        }
        save(module);
        post(new MdEvent.RefreshModuleChangeEvent(module));
    }

    @Background
    public void unZipFail(ModuleInfo module, int oldModuleType, boolean isUpgrade) {
        module.setModuleType(oldModuleType);
        post(new MdEvent.RefreshModuleFailEvent(module));
    }

    /** Removes the module's files and marks it not installed. */
    @UiThread
    public void uninstall(ModuleInfo module) {
        // Files are deleted on the UI thread, before the record is updated in the background.
        deleteAll(moduleFolder(module));
        moduleUnstallRest(module, module.getModuleType());
    }

    /** Records the removal: not installed, not a favorite. */
    @Background
    public void moduleUnstallRest(ModuleInfo module, int oldModuleType) {
        module.setInstalled(false);
        module.setFavorited(false);
        // uninstall passes the module's own current type, so this leaves the type unchanged.
        module.setModuleType(oldModuleType);
        save(module);
        post(new MdEvent.RefreshModuleChangeEvent(module));
    }

    /** Adds the module to the favorites, or takes it out when it is one. */
    @UiThread
    public void favorite(ModuleInfo module) {
        // addFavorite and delFavorite are background methods, so the flag changes after this
        // returns.
        if (module.isFavorited()) {
            delFavorite(module);
        } else {
            addFavorite(module);
        }
    }

    @Background
    public void addFavorite(ModuleInfo module) {
        module.setFavorited(true);
        // Time of adding, in epoch milliseconds.
        module.setFavTime(System.currentTimeMillis());
        save(module);
        post(new MdEvent.RefreshModuleChangeEvent(module));
    }

    /** Takes the module out of the favorites; modules made favorites by the server stay. */
    @Background
    public void delFavorite(ModuleInfo module) {
        // Server-made favorites are left as they are, with no save and no event.
        if (module.isAutoFav()) {
            return;
        }
        module.setFavorited(false);
        save(module);
        post(new MdEvent.RefreshModuleChangeEvent(module));
    }

    /** Keeps the favorites in the order of the list. */
    @Background
    public void sortFavorite(List<ModuleInfo> modules) {
        for (int i = 0; i < modules.size(); i++) {
            // The list index becomes the sort number: [A, B, C] gives 0, 1 and 2. One event
            // without a module follows all the saves.
            modules.get(i).setFavSortNum(i);
            save(modules.get(i));
        }
        post(new MdEvent.RefreshModuleChangeEvent());
    }

    /** Upgrades the installed modules that have an update and update by themselves. */
    @Background
    public void getAutoUpdateModule() {
        try {
            // A SQLException from the query ends the scan before any module is checked.
            for (ModuleInfo module : moduleDao.queryAll()) {
                if (module.isInstalled() && module.isUpdatable() && module.isAutoUpdate()) {
                    // upgrade runs on the UI thread, so each download is started there after this
                    // loop queues it.
                    upgrade(module);
                }
            }
        } catch (SQLException e) {
            FxLog.e(e.getMessage());
        }
    }

    /** Makes the modules the server marks as favorites favorites. */
    @Background
    public void getAutoFavModule() {
        try {
            for (ModuleInfo module : moduleDao.queryAll()) {
                if (module.isAutoFav() && !module.isFavorited()) {
                    addFavorite(module);
                }
            }
        } catch (SQLException e) {
            FxLog.e(e.getMessage());
        }
    }

    /** Installs the modules the server marks to download by themselves. */
    @Background
    public void getAutoDownloadModule() {
        try {
            for (ModuleInfo module : moduleDao.queryAll()) {
                if (module.isAutoDownload() && !module.isInstalled()) {
                    // Only modules not yet installed are started; install keeps the module's
                    // current type for the failure path.
                    install(module);
                }
            }
        } catch (SQLException e) {
            FxLog.e(e.getMessage());
        }
    }
}
