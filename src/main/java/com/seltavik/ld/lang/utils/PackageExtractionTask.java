/*
 * Unpacks a downloaded package, audio or image zip into app storage, then decides which download
 * to start next, keeping its progress in shared preferences. onPreExecute sets isExtracting and
 * shows a toast, doInBackground writes the zip entries under targetPath, and onPostExecute clears
 * isExtracting, updates database records, shows the result text and may start a
 * LanguagePackDownloader, an InAppPackageDownloadTask or the image download service. The failed
 * flag carries the outcome from the background step to onPostExecute. The extraction_fail_counter
 * preference carries the count of failures in a row between runs, capping automatic retries at
 * maxRetries.
 */
package com.seltavik.ld.lang.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.seltavik.ld.lang.common.AppUtils;
import com.seltavik.ld.lang.common.AudioVersionStore;
import com.seltavik.ld.lang.activity.DownloadPackageService;
import com.seltavik.ld.lang.activity.HomeActivity;
import com.seltavik.ld.lang.activity.MorePackagesActivity;
import com.seltavik.ld.lang.model.AllPackage;
import com.seltavik.ld.lang.model.LanguageInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a package zip and queues the next pending download.
 */
public final class PackageExtractionTask extends AsyncTask< Void, Void, Void > {
    /**
     * Source of every flag the run depends on: isImage, isPackageOrAudio, isUpdateOrOriginal, the
     * downloadingItem values and the base and target language names.
     */
    private final SharedPreferences prefs;
    /**
     * Loaded from the database in the constructor; a key with no value gives null from get, and
     * each toast then falls back to built-in English text.
     */
    private HashMap< String, String > messages;
    /**
     * Set on the background thread by extractArchive or extractZip and read in onPostExecute; one
     * entry that fails to write marks the whole run failed.
     */
    private boolean failed = false;
    private String extractionPath;
    private String targetPath;
    private String dbName;
    private String itemId;
    private String languageName = "";
    private String zipPath;
    private Context context;
    private ArrayList< LanguageInfo > languageInfos;
    private ArrayList< String > messageKeys;
    private SharedPreferences.Editor prefsEditor;
    private LanguagePackDownloader downloader;
    /**
     * failCount is reloaded from extraction_fail_counter in onPostExecute, so the value set here
     * is only a default.
     */
    private int failCount = 0, maxRetries = 3;

    /**
     * Preferences and message strings are read up front, so AppDatabase is called on the thread
     * that builds the task.
     */
    public PackageExtractionTask( Context context, String zipPath ) {

        this.context = context;
        prefs = context.getSharedPreferences( "com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE );

        extractionPath = prefs.getString( "extractionPath", "" );

        this.messages = new HashMap<>();
        this.messageKeys = new ArrayList<>();
        this.messageKeys.add( "msgInternetErrorAlert" );
        this.messageKeys.add( "lblExtractingIMages" );
        this.messageKeys.add( "lblExtracting" );
        this.messageKeys.add( "lblExtractionOfImageFailed" );
        this.messageKeys.add( "lblExtractionIMageCompletes" );

        this.messageKeys.add( "lblExtractionLangFailed" );
        this.messageKeys.add( "lblExtractionLangRetry" );
        this.messageKeys.add( "lblExtractionCompletes" );

        AppDatabase.getInstance( context );
        this.messages = AppDatabase.getStringValues( this.messageKeys );

        // When isPackageOrAudio is false the files go to a voice subfolder; with an extractionPath
        // of /files/ that is /files/voice/.
        boolean packageOrAudio = prefs.getBoolean( "isPackageOrAudio", false );
        if ( packageOrAudio ) {
            targetPath = prefs.getString( "extractionPath", "" );
        } else {
            targetPath = prefs.getString( "extractionPath", "" ) + "voice/";
        }

        this.zipPath = zipPath;
    }

    /**
     * An exception that leaves extractZip, such as one from opening the zip stream before its try
     * block, lands in this catch and clears isExtracting at once.
     */
    private Void extractArchive() {
        boolean isImagePackage = prefs.getBoolean( "isImage", false );

        try {
            if ( isImagePackage ) {
                extractZip( targetPath, zipPath );
            } else {
                extractZip( targetPath, zipPath );
            }
        } catch ( Exception ex ) {
            ex.printStackTrace();
            // A zip that cannot be opened is a failed extraction too
            failed = true;
            this.prefsEditor = this.prefs.edit();
            this.prefsEditor.putBoolean( "isExtracting", false );
            this.prefsEditor.commit();
        }
        return null;
    }

    /**
     * A null path or a file that is already gone is ignored, so calling this twice for the same
     * zip is harmless.
     */
    private static void deleteZip( String zipPath ) {
        //delete zip file
        if ( zipPath != null ) {
            File file = new File( zipPath );
            if ( file.exists() ) {
                System.out.println( "Deleting ZipFile:-" + file );
                file.delete();
            }
        }
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved before the check.
     * The trailing separator stops a sibling with a longer name from passing: with base
     * /data/pack, the file /data/package/x fails while /data/pack/x passes.
     */
    private static boolean isInsideDirectory( File base, File file ) throws IOException {
        String basePath = base.getCanonicalPath();
        if ( !basePath.endsWith( File.separator ) ) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith( basePath );
    }

    /**
     * Reads the zip entry by entry and writes each file under destination in 1024-byte chunks. An
     * archive with no entries, or an exception while walking it, marks the run failed and deletes
     * the zip. An error inside one file's copy marks the run failed but goes on with the next
     * entry.
     */
    private void extractZip( String destination, String zipPath ) throws IOException {
        final int BUFFER = 1024;
        String name;
        File baseDir = new File( destination + File.separator );
        // The stream is opened before the try, so a missing or unreadable zip throws straight to
        // extractArchive and this method's catch and finally do not run.
        ZipInputStream zis = new ZipInputStream( new BufferedInputStream( new FileInputStream( zipPath ) ) );
        try {
            //Get the first zip file entry
            ZipEntry ze = zis.getNextEntry();
            if ( ze == null ) {
                failed = true;
                deleteZip( zipPath );
                System.out.println( "ze is null;" );
            } else {
                while ( ze != null ) {
                    name = ze.getName();
                    File fmd = new File( destination + File.separator + name );
                    // Entries whose names would resolve outside destination, for example ../../x,
                    // are skipped rather than written.
                    if ( !isInsideDirectory( baseDir, fmd ) ) {
                        System.out.println( "Skipping zip entry outside destination: " + name );
                        ze = zis.getNextEntry();
                        continue;
                    }
                    // A directory entry is made as a folder, not written as a file.
                    if ( ze.isDirectory() ) {
                        fmd.mkdirs();
                        ze = zis.getNextEntry();
                        continue;
                    }
                    // Parent folders are made for every file entry because an archive may list a
                    // file before its folder entry, or without one.
                    File dir = new File( fmd.getParent() );
                    dir.mkdirs();
                    byte data[] = new byte[BUFFER];
                    FileOutputStream fout = new FileOutputStream( fmd );
                    try {
                        //reading and writing
                        int count;
                        // read returns bytes of the current entry only, so this loop stops at each
                        // entry boundary.
                        while ( ( count = zis.read( data ) ) > 0 ) {
                            fout.write( data, 0, count );
                        }
                    } catch ( Exception ex ) {
                        ex.printStackTrace();
                        System.out.println( "Zip extract error in file: " + name );
                        failed = true;
                    } finally {
                        // Closing the output in finally keeps a failed copy from leaving the file
                        // open while the loop moves on.
                        fout.close();
                    }
                    ze = zis.getNextEntry();
                }
            }
            zis.closeEntry();
            zis.close();
        } catch ( Exception ex ) {
            ex.printStackTrace();
            System.out.println( "ZipFile:- exception" );
            failed = true;
            // The zip is removed on this path as well as on the empty-archive path, and
            // onPostExecute may try to remove it again.
            deleteZip( zipPath );

        } finally {
            zis.close();
        }
    }

    @Override
    protected Void doInBackground( Void... voids ) {
        return extractArchive();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // isExtracting is committed synchronously before the background work starts; both branches
        // set it and differ only in the toast, where @ in lblExtracting becomes the display name
        // of downloadingItemName.
        boolean isImagePackage = prefs.getBoolean( "isImage", false );
        try {
            if ( isImagePackage ) {
                prefsEditor = prefs.edit();
                prefsEditor.putBoolean( "isExtracting", true );
                prefsEditor.commit();
                if ( this.messages.get( "lblExtractingIMages" ) != null ) {
                    AppUtils.showToast( context, this.messages.get( "lblExtractingIMages" ) );
                } else {
                    AppUtils.showToast( context, "Extracting Images" );

                }
            } else {
                prefsEditor = prefs.edit();
                prefsEditor.putBoolean( "isExtracting", true );
                prefsEditor.commit();
                if ( this.messages.get( "lblExtracting" ) != null ) {
                    AppUtils.showToast( context, this.messages.get( "lblExtracting" ).replaceAll( "@", AppUtils.getDisplayName( prefs.getString( "downloadingItemName", "" ) ) ) );
                } else {
                    AppUtils.showToast( context, "Extracting " + AppUtils.getDisplayName( prefs.getString( "downloadingItemName", "" ) ) + "." );
                }
            }
        } catch ( Exception ex ) {
            ex.printStackTrace();
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean( "isExtracting", false );
            prefsEditor.commit();
        }
    }

    @Override
    protected void onPostExecute( Void result ) {
        // Becomes true whenever this method starts another download, and gates the image update
        // service at the end.
        boolean isDownloading = false;
        boolean isImagePackage = prefs.getBoolean( "isImage", false );
        // Counts failures in a row across runs: a failure adds one to the stored value and a
        // success sets it to 0. For example, a stored 2 plus a failure gives 3, which is not below
        // maxRetries, so no retry download is started and the stored counter goes back to 0 at the
        // end.
        failCount = prefs.getInt( "extraction_fail_counter", 0 );
        // The image branch only records the result and deletes the zip; it starts no further
        // download itself.
        if ( isImagePackage ) {
            String msg;
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean( "isExtracting", false );
            prefsEditor.putBoolean( "isImage", false );
            if ( failed ) {
                failCount++;
                if ( this.messages.get( "lblExtractionOfImageFailed" ) == null ) {
                    msg = "Extraction of Image failed. Try again!";
                } else {
                    msg = this.messages.get( "lblExtractionOfImageFailed" );
                }
            } else {
                // complete is set only on success and is written together with the cleared flags
                // by apply.
                prefsEditor.putBoolean( "complete", true );
                failCount = 0;
                if ( this.messages.get( "lblExtractionIMageCompletes" ) == null ) {
                    msg = "Extraction of Images completes";
                } else {
                    msg = this.messages.get( "lblExtractionIMageCompletes" );
                }
            }
            prefsEditor.apply();
            AppUtils.showToast( context, msg );
            File file = new File( zipPath );
            if ( file.exists() ) {
                file.delete();
            }
        } else {
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean( "isExtracting", false );
            prefsEditor.commit();
            String msg = "";

            // Below maxRetries the failure text says the item is downloaded again, otherwise the
            // retry text is shown; the second failure in a row, failCount 2, still gets the
            // download-again text.
            if ( failed ) {
                failCount++;
                if ( failCount < maxRetries ) {
                    if ( this.messages.get( "lblExtractionLangFailed" ) == null ) {
                        msg = "Extraction of " + AppUtils.getDisplayName( prefs.getString( "downloadingItemName", "" ) ) + " failed. Downloading again!";
                    } else {
                        msg = this.messages.get( "lblExtractionLangFailed" ).replace( "@", AppUtils.getDisplayName( prefs.getString( "downloadingItemName", "" ) ) );
                    }
                } else {
                    if ( this.messages.get( "lblExtractionLangRetry" ) == null ) {
                        msg = "Extraction of " + AppUtils.getDisplayName( prefs.getString( "downloadingItemName", "" ) ) + " failed. Retry again!";
                    } else {
                        msg = this.messages.get( "lblExtractionLangRetry" ).replace( "@", AppUtils.getDisplayName( prefs.getString( "downloadingItemName", "" ) ) );
                    }
                }
            } else {
                failCount = 0;
                if ( this.messages.get( "lblExtractionCompletes" ) == null ) {
                    msg = "Extraction of " + AppUtils.getDisplayName( prefs.getString( "downloadingItemName", "" ) ) + " completes.";
                } else {
                    msg = this.messages.get( "lblExtractionCompletes" ).replace( "@", AppUtils.getDisplayName( prefs.getString( "downloadingItemName", "" ) ) );
                }
            }

            AppUtils.showToast( context, msg );
            // dbName and itemId come from the downloadingItemDbName and downloadingItemId
            // preferences, not from the zip.
            dbName = prefs.getString( "downloadingItemDbName", "" );
            itemId = prefs.getString( "downloadingItemId", "" );

            // With isPackageOrAudio true the zip was extracted straight into extractionPath, so
            // metadata.xml is read from extractionPath plus dbName; the import runs even after a
            // failed extraction.
            if ( prefs.getBoolean( "isPackageOrAudio", false ) ) {
                String targetPath = extractionPath + dbName + "/metadata.xml";
                AppUtils.importMetadata( targetPath, context, itemId, prefs.getBoolean( "isUpdateOrOriginal", false ) );
                // For a first install the home and package screens are refreshed when open, and
                // audio package rows missing for this package's languages are added before the
                // next audio download is chosen.
                if ( !prefs.getBoolean( "isUpdateOrOriginal", false ) ) {
                    if ( HomeActivity.homeInstance != null ) {
                        HomeActivity.homeInstance.refresh();
                    }
                    if ( MorePackagesActivity.morePackagesInstance != null ) {
                        MorePackagesActivity.morePackagesInstance.refresh();
                    }
                    languageInfos = DatabaseExecutor.getLanguageInfos( context, dbName );
                    String language_name;
                    AppDatabase.getInstance( context );
                    AppDatabase.insertMissingAudioPackages( languageInfos );
                    // The alert is shown when the network is down and also when failCount has
                    // reached maxRetries with the network up.
                    if ( AppUtils.isNetworkAvailable( context ) && failCount < maxRetries ) {
                        AppDatabase.getInstance( context );
                        language_name = AppDatabase.getFirstNotInstalledAudioName();
                        // Only an audio pack whose name matches the base or target language is
                        // started, compared without spaces and ignoring case, so Brazilian
                        // Portuguese matches brazilianportuguese.
                        if ( language_name != null && !language_name.equalsIgnoreCase( "" ) &&
                                ( ( language_name.replaceAll( " ", "" ).equalsIgnoreCase( prefs.getString( "base_language_name", "" ).replaceAll( " ", "" ) )
                                        || ( language_name.replaceAll( " ", "" ).equalsIgnoreCase( prefs.getString( "target_language_name", "" ).replaceAll( " ", "" ) ) ) ) ) ) {
                            downloader = new LanguagePackDownloader( context, language_name, false );
                            downloader.execute();
                            isDownloading = true;
                        }
                    } else {
                        AppUtils.showAlert( context, this.messages.get( "msgInternetErrorAlert" ) );
                    }
                } else {
                    // For an update the next package needing one is fetched; one with
                    // needsDownload goes to InAppPackageDownloadTask without the retry limit, any
                    // other to LanguagePackDownloader only while failCount is below maxRetries.
                    if ( AppUtils.isNetworkAvailable( context ) ) {
                        AppDatabase.getInstance( context );

                        AllPackage oItem = AppDatabase.getPackageNeedingUpdate();
                        if ( oItem != null ) {
                            if ( oItem.needsDownload ) {
                                InAppPackageDownloadTask inAppPackageDownloadTask = new InAppPackageDownloadTask( context, oItem.id, oItem.dbName, true );
                                inAppPackageDownloadTask.execute();
                                isDownloading = true;
                            } else {
                                if ( failCount < maxRetries ) {
                                    downloader = new LanguagePackDownloader( context, oItem.dbName, true );
                                    downloader.execute();
                                    isDownloading = true;
                                }
                            }
                        }
                    } else {
                        AppUtils.showAlert( context, this.messages.get( "msgInternetErrorAlert" ) );
                    }
                }
            } else {

                // A first install records the package only after a successful extraction, while an
                // update marks the item installed from the latest version whatever the outcome;
                // markAudioInstalled likewise waits for success.
                if ( !prefs.getBoolean( "isUpdateOrOriginal", false ) ) {
                    if ( !failed ) {
                        AppDatabase.getInstance( context );
                        AppDatabase.insertPackageIfMissing( dbName );
                    }
                } else {
                    AppDatabase.getInstance( context );
                    AppDatabase.markPackageInstalledFromLatest( itemId );
                }

                if ( !failed ) {
                    AppDatabase.getInstance( context );
                    AppDatabase.markAudioInstalled( dbName );
                }


                if ( !prefs.getBoolean( "isUpdateOrOriginal", false ) ) {
                    if ( AppUtils.isNetworkAvailable( context ) ) {
                        // Without download_audio_update the next not-installed audio for the base
                        // or target language is queued; with it, the updated audio list is worked
                        // through instead.
                        if ( !prefs.getBoolean( "download_audio_update", false ) ) {
                            AppDatabase.getInstance( context );
                            languageName = AppDatabase.getFirstNotInstalledAudioName();
                            if ( languageName != null && !languageName.equalsIgnoreCase( "" ) &&
                                    ( ( languageName.replaceAll( " ", "" ).equalsIgnoreCase( prefs.getString( "base_language_name", "" ).replaceAll( " ", "" ) )
                                            || ( languageName.replaceAll( " ", "" ).equalsIgnoreCase( prefs.getString( "target_language_name", "" ).replaceAll( " ", "" ) ) ) ) ) ) {
                                if ( failed ) {
                                    // Reset the stored audio version after a failed extraction
                                    AudioVersionStore audioVersionStore = new AudioVersionStore( context );
                                    audioVersionStore.load( context );
                                    // The version key is the language name in lower case.
                                    audioVersionStore.putVersion( languageName.toLowerCase(), "0.0" );
                                    audioVersionStore.save( context );
                                }
                                if ( failCount < maxRetries ) {
                                    downloader = new LanguagePackDownloader( context, languageName, prefs.getBoolean( "isUpdateOrOriginal", false ) );
                                    downloader.execute();
                                    isDownloading = true;
                                }
                            }
                        } else {
                            if ( !failed ) {
                                System.out.println( "productDbName :" + dbName );
                                AppDatabase.getInstance( context );
                                // Only a successful extraction clears the updated mark for dbName.
                                AppDatabase.clearAudioUpdated( dbName );
                            }
                            AppDatabase.getInstance( context );
                            AppDatabase.logUpdatedAudio();
                            AppDatabase.getInstance( context );
                            languageName = AppDatabase.getUpdatedAudioName();
                            if ( languageName != null && !languageName.equalsIgnoreCase( "" ) ) {
                                if ( failed ) {
                                    // Reset the stored audio version after a failed extraction
                                    AudioVersionStore audioVersionStore = new AudioVersionStore( context );
                                    audioVersionStore.load( context );
                                    audioVersionStore.putVersion( languageName.toLowerCase(), "0.0" );
                                    audioVersionStore.save( context );
                                }
                                if ( failCount < maxRetries ) {
                                    downloader = new LanguagePackDownloader( context, languageName, prefs.getBoolean( "isUpdateOrOriginal", false ) );
                                    downloader.execute();
                                    isDownloading = true;
                                }
                            } else {
                                // When no updated audio name is returned, download_audio_update is
                                // cleared, using the editor committed earlier in this branch.
                                prefsEditor.putBoolean( "download_audio_update", false ).apply();
                            }
                        }
                    } else {
                        AppUtils.showAlert( context, this.messages.get( "msgInternetErrorAlert" ) );
                    }
                } else {
                    if ( AppUtils.isNetworkAvailable( context ) ) {
                        AppDatabase.getInstance( context );
                        AllPackage oItem = AppDatabase.getPackageNeedingUpdate();
                        if ( oItem != null ) {
                            // Items whose type is not package go to LanguagePackDownloader under
                            // the retry limit; package items go to InAppPackageDownloadTask
                            // without it.
                            if ( !"package".equals( oItem.type ) ) {
                                if ( failCount < maxRetries ) {
                                    downloader = new LanguagePackDownloader( context, oItem.dbName, prefs.getBoolean( "isUpdateOrOriginal", false ) );
                                    downloader.execute();
                                    isDownloading = true;
                                }
                            } else {
                                InAppPackageDownloadTask inAppPackageDownloadTask = new InAppPackageDownloadTask( context, oItem.id, oItem.dbName, true );
                                inAppPackageDownloadTask.execute();
                                isDownloading = true;
                            }
                        }
                    } else {
                        AppUtils.showAlert( context, this.messages.get( "msgInternetErrorAlert" ) );
                    }
                }
            }

            // The zip is removed on success and failure alike.
            deleteZip( zipPath );
        }
        prefsEditor = prefs.edit();
        // Once failCount reaches maxRetries the stored counter restarts at 0, so a later run gets
        // a full set of retries again.
        if ( failCount < maxRetries ) {
            prefsEditor.putInt( "extraction_fail_counter", failCount );
        } else {
            prefsEditor.putInt( "extraction_fail_counter", 0 );
        }
        prefsEditor.apply();

        // The image update service starts only when nothing else was queued here, and its flag is
        // cleared first so one request starts it once.
        if ( !isDownloading && prefs.getBoolean( "is_image_update_available", false ) ) {
            prefsEditor.putBoolean( "is_image_update_available", false ).apply();
            Intent intent = new Intent( context, DownloadPackageService.class );
            intent.putExtra( "isImage", true );
            context.startService( intent );
        }
    }
}
