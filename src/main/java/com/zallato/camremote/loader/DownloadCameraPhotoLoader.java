package com.zallato.camremote.loader;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.zallato.camremote.constant.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;

/**
 * 正常下载、二次下载幂等处理
 */
public class DownloadCameraPhotoLoader extends BaseAsyncTaskLoader<AsyncResult<String>> {
    private AsyncResult<String> mResult = new AsyncResult<>();
    /**
     * Path of the photo on the camera; the part after the last "/" is the file name, e.g.
     * "/DCIM/100/IMG_0001.JPG" gives "IMG_0001.JPG".
     */
    private String mPhotoUrl;
    /**
     * Above SDK 29, true sends a real download into a MediaStore entry under privateMediaPath and
     * false sends it to the private folder.
     */
    private Boolean isClickDownloadBtn = false;
    /**
     * Set only by the constructors, when SDK_INT > 29 and a saved copy is found; it switches both
     * the command and the content that is sent.
     */
    private Boolean isFakeDownload = false;

    /**
     * Used both as the MediaStore RELATIVE_PATH for new entries and as the result string after a
     * copy into that collection.
     */
    private static final String privateMediaPath = "Download/AirRemote";

    public DownloadCameraPhotoLoader(Context context, String mPhotoUrl) {
        super(context);
        this.mPhotoUrl = mPhotoUrl;
        mCASESocketCmd = CASESocketCmd.CASE_CAMERA_IMAGE;
        // The MediaStore copy is checked first, and the private file under Air Remote is checked
        // only when the collection has no live entry; either hit makes this a fake download.
        if (Build.VERSION.SDK_INT > 29) {
            if (isMediaHasPhoto(splicingFileName(this.mPhotoUrl.substring(this.mPhotoUrl.lastIndexOf("/") + 1, this.mPhotoUrl.length())))) {
                this.isFakeDownload = true;
                mCASESocketCmd = CASESocketCmd.CASE_STATUS_SUMMARY;
            } else {
                if (Paths.get(mApplication.getCurrDownloadPath(), "/Air Remote/", splicingFileName(this.mPhotoUrl.substring(this.mPhotoUrl.lastIndexOf("/") + 1, this.mPhotoUrl.length()))).toFile().exists()) {
                    this.isFakeDownload = true;
                    mCASESocketCmd = CASESocketCmd.CASE_STATUS_SUMMARY;
                }
            }
        }

    }

    /**
     * Same as the two-argument constructor, but it also records the download flag that picks the
     * public target.
     */
    public DownloadCameraPhotoLoader(Context context, String mPhotoUrl, boolean download) {
        super(context);
        this.mPhotoUrl = mPhotoUrl;
        mCASESocketCmd = CASESocketCmd.CASE_CAMERA_IMAGE;
        this.isClickDownloadBtn = download;
        if (Build.VERSION.SDK_INT > 29) {
            if (isMediaHasPhoto(splicingFileName(this.mPhotoUrl.substring(this.mPhotoUrl.lastIndexOf("/") + 1, this.mPhotoUrl.length())))) {
                this.isFakeDownload = true;
                mCASESocketCmd = CASESocketCmd.CASE_STATUS_SUMMARY;
            } else {
                if (Paths.get(mApplication.getCurrDownloadPath(), "/Air Remote/", splicingFileName(this.mPhotoUrl.substring(this.mPhotoUrl.lastIndexOf("/") + 1, this.mPhotoUrl.length()))).toFile().exists()) {
                    this.isFakeDownload = true;
                    mCASESocketCmd = CASESocketCmd.CASE_STATUS_SUMMARY;
                }
            }
        }

    }

    @Override
    public AsyncResult<String> loadInBackground() {
        // Shared by the above-29 branches, each of which opens it at most once and closes it in
        // its own finally block.
        FileOutputStream target = null;
        mResult.setException(mException);
        mResult.setResponseId(mResponseId);

        // isFakeDownload is always false here, since the constructors set it only above SDK 29.
        if (Build.VERSION.SDK_INT <= 29) {
            if (mException == null) {
                if (mResponseId == 2001) {
                    String filename = mPhotoUrl.substring(mPhotoUrl.lastIndexOf("/") + 1, mPhotoUrl.length());
                    String currDownloadPath = mApplication.getCurrDownloadPath() + "/Air Remote/";
                    File fileDir = new File(currDownloadPath);
                    if (!fileDir.exists()) {
                        // mkdirs also creates missing parent folders, unlike the mkdir calls in
                        // the branches below.
                        fileDir.mkdirs();
                    }
                    // Gives the same name that splicingFileName builds, e.g. "<download path>/Air
                    // Remote/<camera>_IMG_0001.JPG".
                    String photoPath = currDownloadPath + mApplication.getCurrentCameraName() + "_" + filename;
                    FileOutputStream fos = null;
                    try {
                        // Opened without append mode, so an existing file of the same name is
                        // replaced by the new bytes.
                        fos = new FileOutputStream(photoPath, false);
                        int n;
                        // Copies in chunks through the shared buffer in Constant until read
                        // returns -1; each write uses only the n bytes just read.
                        while ((n = mInputStream.read(Constant.mInputBytes)) != -1) {
                            fos.write(Constant.mInputBytes, 0, n);
                        }
                        // Set before the broadcast and the GPS step; an error during the copy
                        // leaves the result not set and is only printed, never added to the
                        // result.
                        mResult.setResult(photoPath);

                        //发广播，通知图库更新
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + photoPath));
                        mActivity.sendBroadcast(intent);

                        // EXIF location is written only when both application flags are on.
                        if (mApplication.isAddGPS()) {
                            if (mApplication.isGpsOpen()) {
                                addGPS(photoPath);
                            }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.flush();
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

        } else {
            // The reply here answers the status-summary command, so the exception and response id
            // are not checked and the input stream is not read.
            if (isFakeDownload) {
                if (isMediaHasPhoto(splicingFileName(this.mPhotoUrl.substring(this.mPhotoUrl.lastIndexOf("/") + 1, this.mPhotoUrl.length())))) {
                    // mkdir creates only the last folder, so the download path itself must already
                    // exist.
                    if (!Paths.get(mApplication.getCurrDownloadPath(), "/Air Remote/").toFile().exists()) {
                        Paths.get(mApplication.getCurrDownloadPath(), "/Air Remote/").toFile().mkdir();
                    }
                    // Restores the private copy from the newest MediaStore entry with this name;
                    // the result is then set to null, as with the other private-folder writes.
                    FileInputStream in = readPhotoFromMedia(splicingFileName(this.mPhotoUrl.substring(this.mPhotoUrl.lastIndexOf("/") + 1, this.mPhotoUrl.length())));
                    File downloadFile = Paths.get(mApplication.getCurrDownloadPath(), "/Air Remote/", splicingFileName(this.mPhotoUrl.substring(this.mPhotoUrl.lastIndexOf("/") + 1, this.mPhotoUrl.length()))).toFile();
                    try {
                        target = new FileOutputStream(downloadFile);
                        int n;
                        while ((n = in.read(Constant.mInputBytes)) != -1) {
                            target.write(Constant.mInputBytes, 0, n);
                        }
                        mResult.setResult(null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (target != null) {
                            try {
                                target.flush();
                                target.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }


                } else {
                    // Reached when the collection has no live entry, which is the case where the
                    // constructor found the private file; that file is copied into a new
                    // MediaStore entry and privateMediaPath becomes the result.
                    File downloadFile = Paths.get(mApplication.getCurrDownloadPath(), "/Air Remote/", splicingFileName(this.mPhotoUrl.substring(this.mPhotoUrl.lastIndexOf("/") + 1, this.mPhotoUrl.length()))).toFile();
                    FileInputStream in = null;
                    try {
                        in = new FileInputStream(downloadFile);
                        target = savePhotoToMedia(splicingFileName(this.mPhotoUrl.substring(this.mPhotoUrl.lastIndexOf("/") + 1, this.mPhotoUrl.length())));
                        int n;
                        while ((n = in.read(Constant.mInputBytes)) != -1) {
                            target.write(Constant.mInputBytes, 0, n);
                        }
                        mResult.setResult(privateMediaPath);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (target != null) {
                            try {
                                target.flush();
                                target.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            } else {
                if (mException == null) {
                    if (mResponseId == 2001) {
                        // If the collection already holds a live entry with this name, nothing is
                        // written and no result is set.
                        if (isClickDownloadBtn) { //点击下载按钮，下载至公共目录下的download/AirRemote文件夹
                            if (!isMediaHasPhoto(splicingFileName(this.mPhotoUrl.substring(this.mPhotoUrl.lastIndexOf("/") + 1, this.mPhotoUrl.length())))) {
                                try {
                                    // The reply stream goes straight into the empty MediaStore
                                    // entry that savePhotoToMedia creates.
                                    target = savePhotoToMedia(splicingFileName(this.mPhotoUrl.substring(this.mPhotoUrl.lastIndexOf("/") + 1, this.mPhotoUrl.length())));
                                    int n;
                                    while ((n = mInputStream.read(Constant.mInputBytes)) != -1) {
                                        target.write(Constant.mInputBytes, 0, n);
                                    }
                                    mResult.setResult(privateMediaPath);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    if (target != null) {
                                        try {
                                            target.flush();
                                            target.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        } else { //下载至私有目录
                            // Writes into the private folder only when no file of that name
                            // exists; otherwise the reply is left unread and no result is set.
                            if (!Paths.get(mApplication.getCurrDownloadPath(), "/Air Remote/").toFile().exists()) {
                                Paths.get(mApplication.getCurrDownloadPath(), "/Air Remote/").toFile().mkdir();
                            }
                            File downloadFile = Paths.get(mApplication.getCurrDownloadPath(), "/Air Remote/", splicingFileName(this.mPhotoUrl.substring(this.mPhotoUrl.lastIndexOf("/") + 1, this.mPhotoUrl.length()))).toFile();
                            Log.i("tscc", mApplication.getCurrDownloadPath());
                            if (!downloadFile.exists()) {
                                FileOutputStream out = null;
                                try {
                                    out = new FileOutputStream(downloadFile);
                                    int n;
                                    while ((n = mInputStream.read(Constant.mInputBytes)) != -1) {
                                        out.write(Constant.mInputBytes, 0, n);
                                    }
                                    mResult.setResult(null);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    if (out != null) {
                                        try {
                                            out.flush();
                                            out.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }

        // The base implementation runs after every branch, and its return value is discarded.
        super.loadInBackground();
        return mResult;
    }

    @Override
    protected String createSocketContent() {
        // A fake download sends the status-summary command text, so the camera is not asked for
        // the photo; otherwise the photo path itself is sent.
        return isFakeDownload ? mCASESocketCmd.getContent() : mPhotoUrl;
    }

    @Override
    protected int getSocketContentSize() {

        // The size is the character count of the same string that createSocketContent returns.
        return isFakeDownload ? mCASESocketCmd.getContent().length() : mPhotoUrl.length();
    }

    /**
     * Takes the last known fix from the GPS provider, then network, then passive; with no fix at
     * all, the file is left untouched.
     */
    private void addGPS(String photoPath) {
        LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null)
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null)
            location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);

        if (location != null) {
            try {
                //保存地理位置的照片路径
                ExifInterface exifInterface = new ExifInterface(photoPath);
                //保存地理位置的经纬度
                double latitude = location.getLatitude();//获取纬度
                double longitude = location.getLongitude();//获取经度
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, gpsInfoConvert(latitude));
                // Values are written as absolute degrees, so the sign goes into the reference tag;
                // a coordinate of exactly 0 is marked S or W.
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude > 0 ? "N" : "S");
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, gpsInfoConvert(longitude));
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude > 0 ? "E" : "W");
                // saveAttributes rewrites the file at photoPath with the new tags.
                exifInterface.saveAttributes();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 返回经纬度（固定格式）
     */
    private String gpsInfoConvert(double latitude) {
        // Location.convert with FORMAT_SECONDS yields "degrees:minutes:seconds.fraction", and the
        // parameter also carries longitude. For 31.2304, 0.2304 × 60 = 13.824 minutes and 0.824 ×
        // 60 = 49.44 seconds, so the output is "31/1,13/1,49/1": the EXIF rational form with the
        // fraction of a second dropped.
        String[] parts = Location.convert(Math.abs(latitude), Location.FORMAT_SECONDS).split(":");
        // Splitting on either "." or "," cuts off the fraction whether it is written with a point
        // or a comma.
        String[] secondsParts = parts[2].split("[.,]");
        // If the split yields nothing, the whole seconds text is kept.
        String seconds = secondsParts.length == 0 ? parts[2] : secondsParts[0];
        return parts[0] + "/" + 1 + ","
                + parts[1] + "/" + 1 + ","
                + seconds + "/" + 1;
    }

    private String splicingFileName(String str) {
        // For example, "IMG_0001.JPG" becomes "<camera>_IMG_0001.JPG"; every MediaStore lookup and
        // above-29 file path in this class uses this prefixed name.
        return mApplication.getCurrentCameraName() + "_" + str;
    }


    /**
     * Called only from branches where SDK_INT > 29. It inserts an empty Downloads entry and hands
     * back a stream into it, returning null for a null name or when the stream cannot be opened;
     * the caller closes it.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private FileOutputStream savePhotoToMedia(String fileName) {
        if (fileName == null) {
            return null;
        }

        FileOutputStream fos = null;
        Uri collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.Downloads.RELATIVE_PATH, privateMediaPath);
        // MediaStore takes a concrete MIME type (it refuses "image/*"), found from the extension.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase());
        contentValues.put(MediaStore.Downloads.MIME_TYPE, mimeType != null ? mimeType : (fileName.toUpperCase().endsWith("MOV") || fileName.toUpperCase().endsWith("MP4")) ? "video/*" : "image/*");
        contentValues.put(MediaStore.Downloads.DATE_ADDED, System.currentTimeMillis());

        // 执行insert操作,插入一个空壳
        Uri item = getContext().getContentResolver().insert(collection, contentValues);
        try {
            fos = (FileOutputStream) getContext().getContentResolver().openOutputStream(item);
        } catch (FileNotFoundException e) {
        }

        return fos;
    }

    /**
     * Returns a stream on the newest Downloads entry with exactly this display name, or null when
     * there is none or it cannot be opened; the caller closes it.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private FileInputStream readPhotoFromMedia(String fileName) {
        if (fileName == null) {
            return null;
        }

        FileInputStream fis = null;
        Uri collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.MIME_TYPE
        };

        String selection =
                MediaStore.Images.Media.DISPLAY_NAME + "= ?";
        String[] selectionArgs = {
                fileName
        };

        // Newest entry first.
        String sortOrder =
                MediaStore.Images.Media._ID + " DESC";

        Cursor query = getContext().getContentResolver().query(collection, projection, selection, selectionArgs, sortOrder);
        if (query != null && query.moveToFirst()) {
            // The cursor is closed as soon as the id is read, and the item URI is the collection
            // URI with that id appended.
            int id = query.getInt(query.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            query.close();
            Uri item = Uri.withAppendedPath(collection, "" + id);
            try {
                fis = (FileInputStream) getContext().getContentResolver().openInputStream(item);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            if (query != null) query.close();
            return null;
        }

        return fis;
    }

    /**
     * Unlike readPhotoFromMedia, this checks that the newest matching entry's DATA file still
     * exists on disk, so a row whose file is gone counts as absent.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private boolean isMediaHasPhoto(String fileName) {
        if (fileName == null) {
            return false;
        }

        Uri collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.MIME_TYPE
        };

        String selection =
                MediaStore.Images.Media.DISPLAY_NAME + "= ?";
        String[] selectionArgs = {
                fileName
        };

        // Newest entry first.
        String sortOrder =
                MediaStore.Images.Media._ID + " DESC";

        Cursor query = getContext().getContentResolver().query(collection, projection, selection, selectionArgs, sortOrder);
        if (query != null && query.moveToFirst()) {
            // getColumnIndexOrThrow throws if the DATA column is missing from the cursor.
            String path = query.getString(query.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
            File file = new File(path);
            query.close();
            return file.exists();

        } else {
            if (query != null) query.close();
            return false;
        }
    }
}
