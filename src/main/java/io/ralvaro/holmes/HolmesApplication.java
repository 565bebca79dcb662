/*
 * Sets up process-wide services at startup: it switches off StrictMode's file URI check on newer
 * devices, initialises Sugar ORM, moves document files out of an old storage folder and starts
 * Crashlytics. It also owns one lazily created Google Analytics tracker, which the static helpers
 * reach through an activity's application object to send screen views and events. The migration in
 * verifyFolderDeprecated needs Sugar to be initialised first, because it reads and saves Document
 * records through DocumentDbHelper.
 */
package io.ralvaro.holmes;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.orm.SugarContext;

import io.fabric.sdk.android.Fabric;
import io.ralvaro.holmes.database.DocumentDbHelper;
import io.ralvaro.holmes.enums.DocumentType;
import io.ralvaro.holmes.enums.UploadStatus;
import io.ralvaro.holmes.models.data.Document;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class HolmesApplication extends MultiDexApplication {
    private Tracker mTracker;

    /**
     * synchronized makes concurrent first calls share one tracker instead of each building its own
     * from R.xml.global_tracker.
     */
    synchronized public Tracker getDefaultTracker () {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    public static void trackerScreen(Activity activity, String title){
        // The cast requires the app's application class to be HolmesApplication; with any other
        // class it throws ClassCastException.
        Tracker tracker = ((HolmesApplication) activity.getApplication()).getDefaultTracker();
        // The screen name is stored on the shared tracker, so later hits from it also carry this
        // name until it is set again.
        tracker.setScreenName(title);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void trackerActionEvent(Activity activity, String title) {
        Tracker tracker = ((HolmesApplication) activity.getApplication()).getDefaultTracker();
        // Events use a fixed category, here "Action", with the caller's title as the action; the
        // login and company helpers differ only in their category.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction(title)
                .build());
    }

    public static void trackerLoginEvent(Activity activity, String title) {
        Tracker tracker = ((HolmesApplication) activity.getApplication()).getDefaultTracker();
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Login")
                .setAction(title)
                .build());
    }

    public static void trackerCompanyEvent(Activity activity, String title) {
        Tracker tracker = ((HolmesApplication) activity.getApplication()).getDefaultTracker();
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Company")
                .setAction(title)
                .build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        disableFileUrlExposureForNewDevices();
        SugarContext.init(this);
        // run() is called directly, so the migration happens synchronously on the main thread
        // before Crashlytics is set up.
        new Runnable(){
            @Override
            public void run() {
              verifyFolderDeprecated();
            }
        }.run();
        setupCrashlytics();
    }

    // Allows sharing file:// URIs on API 24+ by turning off the StrictMode check via reflection
    @TargetApi(24)
    private void disableFileUrlExposureForNewDevices() {
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                Method m = StrictMode.class.getMethod ("disableDeathOnFileUriExposure");
                // The method is static, so it is invoked with a null receiver; any reflective
                // failure is only printed, and the default check stays on.
                m.invoke (null);

            } catch (Exception e) {
                e.printStackTrace ();

            }
        }
    }

    private void setupCrashlytics() {
        Fabric.with(this, new Crashlytics());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android does not call onTerminate on production devices, so this cleanup runs only in
        // emulated processes.
        SugarContext.terminate();
    }

    // Moves files of not yet uploaded documents from the old folder into the new hidden one, then deletes the old folder
    private void verifyFolderDeprecated(){
        String folderName = ".holmes_files";
        String newPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folderName + "/";
        File newDirectory = new File (newPath);
        if (!newDirectory.exists()) {
            newDirectory.mkdir ();
        }
        String folderDeprecatedName = "holmes";
        String deprecatedPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folderDeprecatedName + "/";
        File deprecatedFile = new File(deprecatedPath);
        DocumentDbHelper helper = new DocumentDbHelper();
        // count numbers moved files across all documents and types, so the first moved file
        // becomes 0.pdf, 0.jpg or 0.mp4 and the next one 1 with its extension; it starts at 0 on
        // each run.
        int count = 0;
        if(deprecatedFile.exists()){
           List<Document> listAll = helper.getAllDocumentsToAllCompanies();
            List<File> returnListFile = new ArrayList<>();
            for(Document doc : listAll) {
                String[] listPath = new String[doc.getPaths().length];
                // Documents already uploaded are skipped, so their files are not moved and are
                // deleted only if another document's loop listed them.
                if (doc.getStatus() != UploadStatus.Done){
                    if(doc.getType() == DocumentType.PDF){
                        for(int i = 0; i < doc.getPaths().length; i++){
                            // A page with no match in the old folder keeps its stored path.
                            listPath[i] = doc.getPaths()[i];
                            for(File file : deprecatedFile.listFiles()){
                                // The stored path must equal the old absolute path exactly.
                                if(doc.getPaths()[i].equals(file.getAbsolutePath())){
                                    File newFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folderName + "/"+ String.valueOf(count)+".pdf");
                                    file.renameTo(newFile);
                                    listPath[i] = newFile.getAbsolutePath();
                                    count++;
                                }
                                returnListFile.add(file);
                            }
                        }
                        // Saved whenever the document has a first path, so pages moved after a
                        // missing one keep their new paths.
                        if (listPath[0] != null) {
                            doc.setPaths(listPath);
                            doc.save();
                        }
                    }else if(doc.getType() == DocumentType.Image){
                            for(File file : deprecatedFile.listFiles()){
                                // Quotes and square brackets are stripped from the stored images
                                // value, so ["/sdcard/holmes/a.jpg"] becomes /sdcard/holmes/a.jpg,
                                // which is then matched as a substring of each file path.
                                String name = doc.getImages().replaceAll("\"", "").replaceAll("\\[", "").replaceAll("\\]","");
                                if(file.getAbsolutePath().contains(name)){
                                    File newFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folderName + "/"+ String.valueOf(count)+".jpg");
                                    file.renameTo(newFile);
                                    // If several files contain the name, each is moved and saved
                                    // in turn, and the document ends up pointing at the last one.
                                    doc.setImages(newFile.getAbsolutePath());
                                    doc.setPaths(new String[] { newFile.getAbsolutePath() });
                                    doc.save();
                                    count++;
                                }
                                returnListFile.add(file);
                            }
                    }else if(doc.getType() == DocumentType.Video){
                            for(File file : deprecatedFile.listFiles()){
                                // Videos read their file name from the same images field as images
                                // do, and are moved to a numbered .mp4.
                                String name = doc.getImages().replaceAll("\"", "").replaceAll("\\[", "").replaceAll("\\]","");
                                if(file.getAbsolutePath().contains(name)){
                                    File newFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folderName + "/"+ String.valueOf(count)+".mp4");
                                    file.renameTo(newFile);
                                    doc.setImages(newFile.getAbsolutePath());
                                    doc.setPaths(new String[] { newFile.getAbsolutePath() });
                                    doc.save();
                                    count++;
                                }
                                returnListFile.add(file);
                            }
                        }
                    }
            }
            // Every file seen in any loop is queued, possibly more than once; a file already
            // renamed or already deleted just makes delete() return false.
            if(returnListFile.size() > 0){
                for(File file: returnListFile){
                  file.delete();
                }
            }
            // File.delete removes a directory only when it is empty, so the old folder stays if
            // any file in it was not queued or failed to delete.
            deprecatedFile.delete();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, so the base context exists when MultiDex loads the
        // secondary dex files before onCreate.
        MultiDex.install(getApplicationContext());
    }
}
