/*
 * Hosts the Cocos2d-x game and acts as the Android-side bridge between the platform, the SDK
 * layers and the native engine. Lifecycle callbacks go on to SDKAPI, and results that the game
 * must see go through FrameworkHelper, posted to the GL thread. The camera, gallery pick, crop and
 * "life picture" flows each start an activity with their own request code, and onActivityResult
 * routes on that code. State that spans the round trip, such as the target directory and the pick
 * purpose, is kept in fields. Ads start only after the ad SDK reports success; then four
 * rewarded-video placements are created, and their readiness flags live in static SNSDelegate
 * fields.
 */
package com.alritra.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ads.tuyooads.TYAdSdk;
import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.channel.reward.RewardedVideo;
import com.ads.tuyooads.listener.InitListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.ads.tuyooads.utils.SDKLog;
import com.alritra.framework.util.FileManager;
import com.alritra.framework.util.PicUriUtil;
import com.alritra.framework.util.ScreenLock;
import com.alritra.framework.util.SystemInfo;
import com.alritra.framework.util.Validator;
import com.alritra.gamesdk.api.LightModeHelper;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.libs.sdk.SDKDelegate;
import com.alritra.libs.sdk.SNSDelegate;
import com.tuyoonational.fish.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives push messages once registered as the TYPushManager observer in onCreate and again
 * in onRestart.
 */
public class GameActivity extends Cocos2dxActivity implements TYPushManager.TYPushObserver {
    private static String TAG = "GameActivity";

    /**
     * Acquired in onResume and released in onPause, so the lock is held only while the activity is
     * in the foreground.
     */
    ScreenLock screenLock_;
    /**
     * The request codes below tell the four flows apart in onActivityResult; any code not handled
     * there is passed to SDKAPI.
     */
    private final int OPEN_CAMERA_CODE = 1001;
    private static final int IMAGE_REQUEST_CODE = 10010;
    private static final int CUTIMAGE_REQUEST_CODE = 10011;
    private static final int USER_POST_LIFE_PIC = 10012;
    /**
     * Tracks the orientation last requested by changeViewMode, not the device's real orientation;
     * it starts as landscape.
     */
    private boolean isLandscape_ = true;
    /**
     * Set only by changeViewMode: 0 after a switch to landscape, 1 after a switch to portrait.
     */
    private int viewModeID_ = 0;

    /**
     * Set by every changeViewMode call and cleared on the GL thread in onFinishViewChanged, so the
     * game hears about a rotation only when it asked for one.
     */
    boolean gameChangeViewModeFlag_ = false;
    /**
     * True from onPause until the next onResume.
     */
    boolean isPause_ = false;

    /*-------------------------------------------------------------
     * BI 消息定义
     *-------------------------------------------------------------*/
    // 进入游戏事件
    private final String BI_EVENT_ID_ENTER_GAME = "10001";

    public int getViewModeID() {
        return viewModeID_;
    }

    public void setViewModeID(int viewModeID) {
        viewModeID_ = viewModeID;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The BI server and the FrameworkHelper context are set before super.onCreate runs, so
        // both are ready for anything the base class starts.
        LogManager.getInstance().setBiServer("https://hwcbi.biserver.example/");
        FrameworkHelper.setContext(this);
        super.onCreate(savedInstanceState);

        // fix navigation bar show issue
        hideNavigationBar();
        ViewGroup.LayoutParams framelayout_params =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT);
        screenLock_ = new ScreenLock(this);

        //初始化 FrameworkHelper
        FrameworkHelper.init();
        // Paired with unregisterReceiver in onDestroy; the same receiver instance from SystemInfo
        // must be used in both calls.
        registerReceiver(SystemInfo.getInstance().networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Stays false unless the stored login data parses as an empty JSON array: "[]" gives true,
        // a one-element array gives false, and text that is not an array is logged and leaves
        // false.
        boolean isFirstLogin = false;
        String userData = LightModeHelper.getInstance().getLoginData();

        try {
            JSONArray jsonArray = new JSONArray(userData);
            if (jsonArray.length() == 0) {
                isFirstLogin = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FrameworkHelper.setIsForeGround(true);
        FrameworkHelper.setIsGameForeGround(true);

        // Scheme data and boot params are read from the launching intent here and read again from
        // each new intent in onNewIntent.
        ParseSchemeUrl(getIntent());
        ParseBootParams(getIntent());

        // The enable switch is set before the event is reported, so the BI open setting decides
        // whether this first report is sent.
        LogManager.getInstance().setEnable(SystemInfo.getInstance().isBIOpen());
        LogManager.getInstance().reportLog(BI_EVENT_ID_ENTER_GAME, isFirstLogin ? "1" : "0");
        Log.d("BI_EVENT_ID_ENTER_GAME", isFirstLogin?"true":"false");


        SDKDelegate.initSdk("default", 1);
        // Push messages arrive in onReceivePushMsg only after this registration.
        TYPushManager.getInstance().setObserver(this);

        // 广告初始化
        getApplicationXml();
        this.initAds();

    }

    @Override
    protected void onLoadNativeLibraries() {
        // Loads the game's native library by name, in place of the base class's default loading.
        System.loadLibrary("tuyoogame");
    }

    /**
     * On API 19 and up the activity goes fullscreen with sticky immersive bars; on API 14 to 18
     * only the navigation bar is hidden; below 14 nothing changes. It is called again on each
     * onResume so the bars are hidden again after the app returns.
     */
    @SuppressLint("NewApi")
    private void hideNavigationBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            window.setAttributes(winParams);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            window.setAttributes(winParams);
        }
    }

    /**
     * A null data URI, as on a normal launcher start, is passed to FrameworkHelper unchanged.
     */
    private void ParseSchemeUrl(Intent intent) {
        Uri uri = intent.getData();
        FrameworkHelper.setSchemeData(uri);
    }

    /**
     * Returns null when the launching intent has no such extra, and FrameworkHelper receives that
     * null.
     */
    private void ParseBootParams(Intent intent) {
        String bootParams = intent.getStringExtra("tuyoofishcmd");
        FrameworkHelper.setBootParams(bootParams);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent has to come before the parse calls, which read getIntent(); without it they
        // would read the old launch intent again.
        this.setIntent(intent);
        SDKAPI.getIns().onNewIntent(intent);

        ParseSchemeUrl(getIntent());
        ParseBootParams(getIntent());
    }

    @Override
    protected void onPause() {
        com.alritra.framework.util.Log.d(TAG, ">>onPause");
        super.onPause();

        MobclickAgent.onPause(this);

        // Pause clears both foreground flags, but onResume sets only the general one back; the
        // game-foreground flag is set true only in onCreate.
        screenLock_.releaseLock();
        isPause_ = true;
        FrameworkHelper.setIsForeGround(false);
        FrameworkHelper.setIsGameForeGround(false);
        SDKAPI.getIns().onActivityPause(this);
    }

    @Override
    protected void onResume() {
        com.alritra.framework.util.Log.d(TAG, ">>>onResume");
        super.onResume();

        MobclickAgent.onResume(this);
        screenLock_.acquireLock();
        hideNavigationBar();
        isPause_ = false;
        FrameworkHelper.setIsForeGround(true);
        SDKAPI.getIns().onActivityResume(this);
    }

    @Override
    protected void onDestroy() {
        com.alritra.framework.util.Log.d(TAG, ">>>onDestroy");
        super.onDestroy();
        SDKAPI.getIns().onActivityDestroy(this);
        unregisterReceiver(SystemInfo.getInstance().networkReceiver);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // The memory warning goes to the engine on the GL thread, not on the UI thread where
        // Android calls this.
        runOnGLThread(FrameworkHelper::onMemoryWarning);
    }

    @Override
    public void onStart() {
        com.alritra.framework.util.Log.d(TAG, ">>>onStart");
        super.onStart();
        SDKAPI.getIns().onActivityStart(this);
    }

    @Override
    public void onStop() {
        com.alritra.framework.util.Log.d(TAG, ">>>onStop");
        super.onStop();
        SDKAPI.getIns().onActivityStop(this);
    }

    @Override
    public void onRestart() {
        com.alritra.framework.util.Log.d(TAG, ">>>onRestart");
        super.onRestart();
        SDKAPI.getIns().onActivityRestart(this);

        // Registers the observer again after a restart, in case it was replaced while the activity
        // was stopped.
        TYPushManager.getInstance().setObserver(this);
    }

    @Override
    public void onReceivePushMsg(final String message, final String key, final String payLoad, final int messageId) {
        // Invalid strings become "", and the key always gets "|TYPUSH" added: key "abc" becomes
        // "abc|TYPUSH", and a null key becomes "|TYPUSH". Final copies are made because the
        // Runnable captures them for the GL thread.
        final String fstrMsg = !Validator.isValidString(message) ? "" : message;
        final String fPayLoad = !Validator.isValidString(payLoad) ? "" : payLoad;
        final String fstrKey = (!Validator.isValidString(key) ? "" : key) + "|TYPUSH";

        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                FrameworkHelper.onHandleRemoteNotification(fstrMsg, fstrKey, fPayLoad, messageId);
            }
        });
    }

    /**
     * Mode 2 toggles the orientation, 0 asks for landscape and 1 asks for portrait; asking for the
     * current orientation changes nothing. For example, when landscape, mode 1 requests portrait
     * and sets the view mode ID to 1. Any other value only sets the flag.
     */
    public void changeViewMode(int viewMode) {
        // The flag is set even when no rotation is requested; it is then cleared only by the next
        // onConfigurationChanged.
        gameChangeViewModeFlag_ = true;
        if (viewMode == 2) {//水平竖屏切换
            if (!isLandscape_) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                isLandscape_ = true;
                setViewModeID(0);
            }else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                isLandscape_ = false;
                setViewModeID(1);
            }
            return;
        }

        if (viewMode == 0) {
            if (!isLandscape_) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                isLandscape_ = true;
                setViewModeID(0);
            }
        }

        if (viewMode == 1) {
            if (isLandscape_) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                isLandscape_ = false;
                setViewModeID(1);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKAPI.getIns().onConfigurationChanged(newConfig);
        com.alritra.framework.util.Log.d(TAG, "onConfigurationChanged====================");

        // 延迟100ms处理
        final GameActivity thisContext = this;
        // The game is notified 100 ms after the configuration change, through onFinishViewChanged,
        // not at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                thisContext.onFinishViewChanged();
            }
        }, 100);
    }

    /**
     * Reads isLandscape_ and the flag on the GL thread. It sends 1 when isLandscape_ is true and 0
     * otherwise, and only when changeViewMode set the flag, so rotations the game did not ask for
     * are not reported.
     */
    public void onFinishViewChanged() {
        com.alritra.framework.util.Log.d(TAG, "onFinishViewChanged====================");
        runOnGLThread(new Runnable() {
            public void run() {
                int viewMode = isLandscape_ ? 1 : 0;

                if (gameChangeViewModeFlag_) {
                    FrameworkHelper.onChangeViewMode(viewMode);
                }
                gameChangeViewModeFlag_ = false;
            }
        });

    }

    /**
     * Directory where pickAndResavePhoto's cropped result is saved; setUserCustomAvatar does not
     * change it.
     */
    private String pickSavePath_ = null;

    /**
     * The purpose is set before launch so the crop result is resaved. If no gallery app can handle
     * the intent, nothing starts and the game gets no callback.
     */
    public void pickAndResavePhoto(String savePath) {
        // pick photo
        pickSavePath_ = savePath;
        pickImagePurpose_ = PICK_IMG_RESAVE;
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        if (photoPickerIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(photoPickerIntent, IMAGE_REQUEST_CODE);
        }
    }

    /**
     * Directory that openCamera records for resaving the captured photo.
     */
    private String imgFilePath_ = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        com.alritra.framework.util.Log.d(TAG, "onActivityResult requestCode = " + requestCode + ", resultCode is " + resultCode);

        // The camera result is handled for every result code. A non-OK result reports failure with
        // the recorded directory. On success, the thumbnail bitmap from the "data" extra is saved,
        // and success means resaveBitmap returned a non-empty path.
        if (requestCode == OPEN_CAMERA_CODE) {
            if (resultCode != RESULT_OK) {
                FrameworkHelper.onFinishOpenCamera(false, imgFilePath_);
            } else {
                Bundle extras = resultData.getExtras();
                Bitmap imageBitmap = (Bitmap) extras.get("data");

                String savedPath = resaveBitmap(imgFilePath_, imageBitmap);
                this.finishOpenCamera(savedPath.length() > 0, savedPath);
            }
        } else if (requestCode == USER_POST_LIFE_PIC && resultCode == RESULT_OK) {
            if (resultData != null) {
                Uri uri = resultData.getData();
                // The content URI is turned into a file path through the MediaStore DATA column,
                // and SNSDelegate receives that path, or "" (which fails the upload) when the
                // provider gives none.
                String[] proj = { MediaStore.Images.Media.DATA };
                Cursor actualimagecursor = getContentResolver().query(uri, proj, null, null, null);
                String img_path = "";
                if (actualimagecursor != null) {
                    int column = actualimagecursor.getColumnIndex(proj[0]);
                    if (column >= 0 && actualimagecursor.moveToFirst() && !actualimagecursor.isNull(column)) {
                        img_path = actualimagecursor.getString(column);
                    }
                    actualimagecursor.close();
                }
                SNSDelegate.getInstance().postLifePicByPath(img_path);
            }
        } else if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
            // This code is shared by pickAndResavePhoto and setUserCustomAvatar. pickImagePurpose_
            // decides what the crop result is used for.
            Uri uri = getSelectedPicUri(resultData);
            if (uri != null) {
                startPhotoZoom(uri);
            } else {
                com.alritra.framework.util.Log.e(TAG, "the uri is null!!!");
            }
        } else if (requestCode == CUTIMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
            if (resultData != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Built the same way as getTempUri, so both point to the same file as long as
                    // getTempDir gives the same result both times.
                    String fileName = getTempDir() + USER_NEW_HEAD_PATH;
                    File file = new File(fileName);
                    if (file.exists()) {
                        if (pickImagePurpose_ == PICK_IMG_SDK_CUSTOM_AVATAR) {
                            SNSDelegate.getInstance().setUserAvatarByDir(fileName);
                        } else {
                            // decodeFile returns null for an unreadable file, and resaveBitmap
                            // then returns "", which reports failure.
                            String savedPath = resaveBitmap(pickSavePath_, BitmapFactory.decodeFile(fileName));
                            this.finishPickSave(savedPath.length() > 0, savedPath);
                        }
                    }
                }else {
                    Bundle extras = resultData.getExtras();
                    if (extras != null) {
                        Bitmap bitmap = extras.getParcelable("data");
                        if (bitmap == null) {
                            com.alritra.framework.util.Log.e(TAG, "获取自定义图片数据有误");
                            Toast.makeText(this, R.string.cut_image_error, Toast.LENGTH_SHORT).show();
                        }else {
                            if (pickImagePurpose_ == PICK_IMG_SDK_CUSTOM_AVATAR) {
                                SNSDelegate.getInstance().setUserAvatarByFile(bitmap);
                            }else {
                                String savedPath = resaveBitmap(pickSavePath_, bitmap);
                                this.finishPickSave(savedPath.length() > 0, savedPath);
                            }
                        }
                    }
                }
            } else {
                com.alritra.framework.util.Log.e(TAG, "剪裁图片有误");
                Toast.makeText(this, R.string.cut_image_cancel, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Also receives the non-OK results of the gallery, crop and life-picture requests,
            // since those branches need RESULT_OK.
            SDKAPI.getIns().onActivityResult(requestCode, resultCode, resultData);
        }
    }

    public void openCamera(String resaveNewName) {
        com.alritra.framework.util.Log.d(TAG, "open camera in game activity");
        // The recorded name is used as a directory: resaveBitmap places a timestamped file inside
        // it.
        imgFilePath_ = resaveNewName;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, OPEN_CAMERA_CODE);
        }

    }

    private void finishPickSaveInternal(final boolean success, final String savePath) {
        runOnGLThread(new Runnable() {
            public void run() {
                FrameworkHelper.onFinishPickResave(success, savePath);
            }
        });
    }

    /**
     * Waits 100 ms on the UI thread, then posts to the GL thread, where FrameworkHelper is called.
     */
    private void finishPickSave(final boolean success, final String savePath) {
        // 延迟100ms处理
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishPickSaveInternal(success, savePath);
            }
        }, 100);

    }

    private void finishOpenCameraInternal(final boolean success, final String savePath) {
        runOnGLThread(new Runnable() {
            public void run() {
                FrameworkHelper.onFinishOpenCamera(success, savePath);
            }
        });
    }

    /**
     * Same 100 ms delay and GL-thread hand-off as finishPickSave, but reports to the camera
     * callback.
     */
    private void finishOpenCamera(final boolean success, final String savePath) {
        // 延迟100ms处理
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishOpenCameraInternal(success, savePath);
            }
        }, 100);
    }

    /**
     * Writes the bitmap as PNG to path/IMG_<yyyyMMdd_HHmmss>.png and returns that path, or "" when
     * createFile fails or anything throws. A null bitmap throws inside the try and also gives "".
     * The name goes to the second, so two saves in the same second target the same file name. The
     * quality value 90 has no effect, because PNG is lossless.
     */
    private String resaveBitmap(String path, Bitmap bitmap) {
        // bitmap转换本地图片
        String outPath = "";
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "IMG_" + timeStamp + ".png";
        String imgFilePath = path + File.separator + imageFileName;

        FileManager fileManager = FileManager.getInstance();
        fileManager.setContext(this);
        if (fileManager.createFile(imgFilePath)) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(imgFilePath);
                if (null != fos) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    try {
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    outPath = imgFilePath;
                }
            } catch (Exception e) {
                // 保存失败时返回空路径
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return outPath;
    }

    /**
     * Width and height in pixels of the square crop that startPhotoZoom asks for.
     */
    private static final int USER_AVATAR_SIZE = 128;

    /**
     * Values for pickImagePurpose_, which the crop result reads to choose between the SDK avatar
     * upload and a resave to pickSavePath_.
     */
    private final int PICK_IMG_SDK_CUSTOM_AVATAR = 0;
    private final int PICK_IMG_RESAVE = 1;

    /**
     * The result comes back under USER_POST_LIFE_PIC, where the picked URI is turned into a file
     * path for SNSDelegate.
     */
    public void postLifePic() {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(photoPickerIntent, USER_POST_LIFE_PIC);
    }

    /**
     * The result goes through the shared gallery and crop path, and the crop ends with
     * SNSDelegate's avatar setters, not with a resave.
     */
    public void setUserCustomAvatar() {
        // pick photo
        pickImagePurpose_ = PICK_IMG_SDK_CUSTOM_AVATAR;
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(photoPickerIntent, IMAGE_REQUEST_CODE);
    }

    private Uri getSelectedPicUri(Intent data) {
        Uri uri = data.getData();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String path = PicUriUtil.getPath(this, uri);
            if (Validator.isValidString(path)) {
                com.alritra.framework.util.Log.d(TAG, "In Android 4.4, photo(upload) real path is " + path);
                File file = new File(path);
                if (file.exists()) {
                    uri = Uri.fromFile(file);
                } else {
                    com.alritra.framework.util.Log.e(TAG, "In Android 4.4, photo(upload)'s real path is not right!!!!!");
                }
            } else {
                com.alritra.framework.util.Log.e(TAG, "In Android 4.4, photo(upload)'s real path is null");
                return null;
            }
        }
        return uri;
    }

    /**
     * A random name is chosen once per activity instance, so all crops in one session use the same
     * temp file name.
     */
    private String cropPicPath_ = UUID.randomUUID().toString() + ".jpg";
    private int pickImagePurpose_;

    /**
     * Asks the system crop activity for a 1:1 crop scaled to USER_AVATAR_SIZE square. return-data
     * asks for the bitmap in the result extras, which the branch below API 23 reads.
     */
    public void startPhotoZoom(Uri uri) {
        com.alritra.framework.util.Log.d(TAG, "startPhotoZoom: pic uri is " + uri.toString());
        // 调用系统中自带的图片剪裁
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", USER_AVATAR_SIZE);
        intent.putExtra("outputY", USER_AVATAR_SIZE);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
        }
        startActivityForResult(intent, CUTIMAGE_REQUEST_CODE);
    }

    /**
     * Builds the writable path with "/fish/" appended. If that directory can be created, a
     * separator and cropPicPath_ are added. Callers then append USER_NEW_HEAD_PATH directly, so
     * the file name is cropPicPath_ followed at once by "user_new_head.jpg". If createDir fails,
     * the name becomes "/fish/user_new_head.jpg" under the writable path.
     */
    private String getTempDir() {
        SystemInfo.getInstance().getGameConfigJson();
        String tempDir = FileManager.getInstance().getWritablePath(true) + "/fish/";
        if (FileManager.getInstance().createDir(tempDir)) {
            tempDir += File.separator + cropPicPath_;
        }
        return tempDir;
    }

    private static final String USER_NEW_HEAD_PATH = "user_new_head.jpg";

    private Uri getTempUri() {
        String fileName = getTempDir() + USER_NEW_HEAD_PATH;
        return Uri.fromFile(new File(fileName));
    }

    /**
     * Holds the manifest meta-data from getApplicationXml; it stays null when the package lookup
     * failed.
     */
    private ApplicationInfo info_ = null;
    private void getApplicationXml()
    {
        try{
            //获取包名
            String packageName = getPackageName();
            //获取应用的 meta-data 信息
            info_ = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        }catch(Exception e){
            info_ = null;
            e.printStackTrace();
        }
    }

    /**
     * Returns the string form of the meta-data value, or "" when the application info could not be
     * loaded.
     */
    public String getMetaData(String key){
        if (null != info_) {
            return  info_.metaData.get(key).toString();
        }else{
            return "";
        }
    }

    private void createAdsVideo(){
        // new placements have loaded nothing, whatever a game launched earlier in this process loaded
        SNSDelegate._adsLoadSuccOrFail_levelUp = false;
        SNSDelegate._adsLoadSuccOrFail_sign = false;
        SNSDelegate._adsLoadSuccOrFail_subsidy = false;
        SNSDelegate._adsLoadSuccOrFail_shop = false;
        // 创建升级视频对象
        SNSDelegate.rewardedVideo_levelUp = new RewardedVideo(this);
        SNSDelegate.rewardedVideo_levelUp.setADListener(new RewardedVideosListener(){
            @Override
            public void onRewardedVideoLoadSuccess(){
                SDKLog.i("*****升级广告加载成功*****");
                SNSDelegate._adsLoadSuccOrFail_levelUp = true;
            }

            @Override
            public void onRewardedVideoLoadFailure(String error, int state) {
                SDKLog.i("*****升级广告加载失败*****" + error +"::"+state);
                SNSDelegate._adsLoadSuccOrFail_levelUp = false;
            }

            @Override
            public void onRewardedVideoStarted() {
                super.onRewardedVideoStarted();

                SDKLog.i("*****升级广告开始播放*****");
                SNSDelegate._adsLoadSuccOrFail_levelUp = false;
            }

            @Override
            public void onRewardedVideoPlaybackError() {
                super.onRewardedVideoPlaybackError();

                SDKLog.i("*****升级广告后台播放错误*****");
                SNSDelegate._adsLoadSuccOrFail_levelUp = false;
            }

            @Override
            public void onRewardedVideoClicked() {
                super.onRewardedVideoClicked();

                SDKLog.i("*****升级广告点击*****");
                SNSDelegate._adsLoadSuccOrFail_levelUp = false;
            }

            @Override
            public void onRewardedVideoClosed(){
                super.onRewardedVideoClosed();
                SDKLog.i("*****升级广告关闭*****");

                SNSDelegate._adsLoadSuccOrFail_levelUp = false;
                SNSDelegate.getInstance().onRewardedVideoClosed();
            }

            @Override
            public void onRewardedVideoCompleted(String adParams) {
                super.onRewardedVideoCompleted(adParams);

                SDKLog.i("*****升级广告完成播放*****" + adParams);
                SNSDelegate._adsLoadSuccOrFail_levelUp = false;
                SNSDelegate.getInstance().onRewardedVideoCompleted(adParams);
            }
        });

        // 创建签到视频对象
        SNSDelegate.rewardedVideo_sign = new RewardedVideo(this);
        SNSDelegate.rewardedVideo_sign.setADListener(new RewardedVideosListener(){
            @Override
            public void onRewardedVideoLoadSuccess(){
                SDKLog.i("*****签到广告加载成功*****");
                SNSDelegate._adsLoadSuccOrFail_sign = true;
            }

            @Override
            public void onRewardedVideoLoadFailure(String error, int state) {
                SDKLog.i("*****签到广告加载失败*****" + error +"::"+state);
                SNSDelegate._adsLoadSuccOrFail_sign = false;
            }

            @Override
            public void onRewardedVideoStarted() {
                super.onRewardedVideoStarted();

                SDKLog.i("*****签到广告开始播放*****");
                SNSDelegate._adsLoadSuccOrFail_sign = false;
            }

            @Override
            public void onRewardedVideoPlaybackError() {
                super.onRewardedVideoPlaybackError();

                SDKLog.i("*****签到广告后台播放错误*****");
                SNSDelegate._adsLoadSuccOrFail_sign = false;
            }

            @Override
            public void onRewardedVideoClicked() {
                super.onRewardedVideoClicked();

                SDKLog.i("*****签到广告点击*****");
                SNSDelegate._adsLoadSuccOrFail_sign = false;
            }

            @Override
            public void onRewardedVideoClosed(){
                super.onRewardedVideoClosed();
                SDKLog.i("*****签到广告关闭*****");

                SNSDelegate._adsLoadSuccOrFail_sign = false;

                SNSDelegate.getInstance().onRewardedVideoClosed();
            }

            @Override
            public void onRewardedVideoCompleted(String adParams) {
                super.onRewardedVideoCompleted(adParams);

                SDKLog.i("*****签到广告完成播放*****" + adParams);
                SNSDelegate._adsLoadSuccOrFail_sign = false;

                SNSDelegate.getInstance().onRewardedVideoCompleted(adParams);
            }
        });

        // 创建破产视频对象
        SNSDelegate.rewardedVideo_subsidy = new RewardedVideo(this);
        SNSDelegate.rewardedVideo_subsidy.setADListener(new RewardedVideosListener(){
            @Override
            public void onRewardedVideoLoadSuccess(){
                SDKLog.i("*****破产广告加载成功*****");
                SNSDelegate._adsLoadSuccOrFail_subsidy = true;
            }

            @Override
            public void onRewardedVideoLoadFailure(String error, int state) {
                SDKLog.i("*****破产广告加载失败*****" + error +"::"+state);
                SNSDelegate._adsLoadSuccOrFail_subsidy = false;
            }

            @Override
            public void onRewardedVideoStarted() {
                super.onRewardedVideoStarted();

                SDKLog.i("*****破产广告开始播放*****");
                SNSDelegate._adsLoadSuccOrFail_subsidy = false;
            }

            @Override
            public void onRewardedVideoPlaybackError() {
                super.onRewardedVideoPlaybackError();

                SDKLog.i("*****破产广告后台播放错误*****");
                SNSDelegate._adsLoadSuccOrFail_subsidy = false;
            }

            @Override
            public void onRewardedVideoClicked() {
                super.onRewardedVideoClicked();

                SDKLog.i("*****破产广告点击*****");
                SNSDelegate._adsLoadSuccOrFail_subsidy = false;
            }

            @Override
            public void onRewardedVideoClosed(){
                super.onRewardedVideoClosed();
                SDKLog.i("*****破产广告关闭*****");

                SNSDelegate._adsLoadSuccOrFail_subsidy = false;

                SNSDelegate.getInstance().onRewardedVideoClosed();
            }

            @Override
            public void onRewardedVideoCompleted(String adParams) {
                super.onRewardedVideoCompleted(adParams);

                SDKLog.i("*****破产广告完成播放*****" + adParams);
                SNSDelegate._adsLoadSuccOrFail_subsidy = false;

                SNSDelegate.getInstance().onRewardedVideoCompleted(adParams);
            }
        });

        // 创建商城视频对象
        SNSDelegate.rewardedVideo_shop = new RewardedVideo(this);
        SNSDelegate.rewardedVideo_shop.setADListener(new RewardedVideosListener(){
            @Override
            public void onRewardedVideoLoadSuccess(){
                SDKLog.i("*****商城广告加载成功*****");
                SNSDelegate._adsLoadSuccOrFail_shop = true;
            }

            @Override
            public void onRewardedVideoLoadFailure(String error, int state) {
                SDKLog.i("*****商城广告加载失败*****" + error +"::"+state);
                SNSDelegate._adsLoadSuccOrFail_shop = false;
            }

            @Override
            public void onRewardedVideoStarted() {
                super.onRewardedVideoStarted();

                SDKLog.i("*****商城广告开始播放*****");
                SNSDelegate._adsLoadSuccOrFail_shop = false;
            }

            @Override
            public void onRewardedVideoPlaybackError() {
                super.onRewardedVideoPlaybackError();

                SDKLog.i("*****商城广告后台播放错误*****");
                SNSDelegate._adsLoadSuccOrFail_shop = false;
            }

            @Override
            public void onRewardedVideoClicked() {
                super.onRewardedVideoClicked();

                SDKLog.i("*****商城广告点击*****");
                SNSDelegate._adsLoadSuccOrFail_shop = false;
            }

            @Override
            public void onRewardedVideoClosed(){
                super.onRewardedVideoClosed();
                SDKLog.i("*****商城广告关闭*****");

                SNSDelegate._adsLoadSuccOrFail_shop = false;

                SNSDelegate.getInstance().onRewardedVideoClosed();
            }

            @Override
            public void onRewardedVideoCompleted(String adParams) {
                super.onRewardedVideoCompleted(adParams);

                SDKLog.i("*****商城广告完成播放*****" + adParams);
                SNSDelegate._adsLoadSuccOrFail_shop = false;

                SNSDelegate.getInstance().onRewardedVideoCompleted(adParams);
            }
        });
    }

    /**
     * Reads clientId and adid from the game config. A missing key throws a JSONException, which is
     * caught, so the ad SDK is never started and SNSDelegate gets neither init callback.
     */
    private void initAds(){
        try {
            JSONObject configData = SystemInfo.getInstance().getGameConfigJson();

            final String clientId = configData.getString("clientId");
            final String adid = configData.getString("adid");
            SdkConfig config = new SdkConfig.Builder()
                    .withAdid(adid)
                    .withAdboxServerUrl("https://hwadbox.adserver.example")
                    .withClientId(clientId)
                    .withCloudId("39")
                    .withBiServerUrl("https://hwcbi.biserver.example/")
                    .withDebug(true)
                    .build();
            // The placements are created only after init succeeds, so SNSDelegate's rewardedVideo
            // fields stay unset until then, and on init failure they are never set here.
            TYAdSdk.getInstance().init(this, config, new InitListener() {
                @Override
                public void onInitializationSuccess() {
                    SDKLog.i(TAG, "========>>>> onInitializationSuccess");
                    createAdsVideo();

                    SNSDelegate.getInstance().onAdboxInitializationSuccess();
                }

                @Override
                public void onInitializationFailed() {
                    SDKLog.i(TAG, "========>>>> onInitializationFailed");

                    SNSDelegate.getInstance().onAdboxInitializationFailed();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    public void hideSplashView() {

    }
}
