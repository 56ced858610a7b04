/*
 * Exercises the game's picture features in Robolectric by playing the gallery, crop and camera
 * apps: each started-for-result intent is answered in turn, then the test checks the uploads
 * StandInServer recorded and the callbacks ShadowFrameworkHelper saw. answer and pickAndCrop must
 * be called in the order the game starts its intents, because each answer takes the next queued
 * request.
 */
package com.alritra.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboCursor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import standin.ShadowFrameworkHelper;
import standin.StandInServer;

/** Avatar, life picture, pick-and-resave and camera; the test answers as the system's picker, crop and camera apps. */
public class PictureTest extends GameTest {
    /** Answers the intent the game started for a result; returns that intent. */
    private Intent answer(int resultCode, Intent data) {
        // getNextStartedActivityForResult removes the intent from Robolectric's queue, so each
        // call answers a different request; if the game started none, reading .intent throws
        // NullPointerException.
        Intent asked = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(asked, resultCode, data);
        // Advancing the main looper's clock 200 ms runs tasks posted with such delays, so the
        // result has been handled when answer returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // some results reach the game 100 ms later
        return asked;
    }

    /**
     * Writes an 8x8 PNG under the given name in the writable path, overwriting any earlier file,
     * so it can serve as a picked photo or as a crop output.
     */
    private static File photo(String name) throws Exception {
        File f = new File(FrameworkHelper.getWritablePath(false), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Picks a photo, then crops it: the crop app writes the given file where the crop intent asks. */
    private void pickAndCrop(File cropped) throws Exception {
        // The first request must be the gallery pick; the pick returns a file Uri to a freshly
        // written pick.png.
        assertEquals(Intent.ACTION_GET_CONTENT, answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("pick.png")))).getAction());
        // peek rather than get leaves the crop request queued, so the answer below still receives
        // it.
        Intent crop = shadowOf(game).peekNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Files.copy without REPLACE_EXISTING throws if the output file already exists. The result
        // sent next carries no data, so this file is the only way the crop reaches the game.
        Files.copy(cropped.toPath(), new File(crop.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()).toPath());
        answer(Activity.RESULT_OK, new Intent());
    }

    /**
     * Throws IndexOutOfBoundsException when nothing has been uploaded yet.
     */
    private static JsonObject lastUpload() {
        List<JsonObject> up = StandInServer.uploads();
        return up.get(up.size() - 1);
    }

    @Test
    public void avatarIsPickedCroppedAndUploaded() throws Exception {
        assertNotNull(call("{\"cmd\":\"login\"}", "login_success_ret"));
        FrameworkHelper.callSDKFunction("{\"cmd\":\"setUserAvatar\"}");
        idle();
        // The crop holds plain text, not an image, so the checks below show that the upload sends
        // the cropped bytes unchanged.
        File cropped = new File(FrameworkHelper.getWritablePath(false), "cropped");
        Files.write(cropped.toPath(), "cropped-avatar".getBytes("UTF-8"));
        pickAndCrop(cropped);
        JSONObject ret = reply("set_user_avatar_success_ret");
        assertEquals("open/v4/user/uploadHead", lastUpload().get("path").getAsString());
        assertEquals("cropped-avatar", lastUpload().get("file").getAsString());
        assertEquals(lastUpload().get("url").getAsString(), ret.getString("purl"));
    }

    @Test
    public void lifePicIsUploadedAndFailureReported() throws Exception {
        assertNotNull(call("{\"cmd\":\"login\"}", "login_success_ret"));
        File pic = new File(FrameworkHelper.getWritablePath(false), "life.jpg");
        Files.write(pic.toPath(), "life-photo".getBytes("UTF-8"));
        // the gallery's DATA column; null: a provider that answers no cursor
        for (String path : Arrays.asList(pic.getPath(), pic.getPath() + ".missing", null)) {
            // Uris differ by the length of the path text, so each case gets its own Uri: null
            // becomes "null" (length 4), and the missing file's path is 8 longer than the real
            // one.
            Uri picked = Uri.parse("content://gallery.app/images/" + String.valueOf(path).length());
            RoboCursor row = new RoboCursor();
            row.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
            row.setResults(new Object[][]{{path}});
            // With no cursor registered, the resolver finds nothing for the third Uri.
            if (path != null) shadowOf(game.getContentResolver()).setCursor(picked, row);
            FrameworkHelper.callSDKFunction("{\"cmd\":\"postLifePic\"}");
            idle();
            answer(Activity.RESULT_OK, new Intent().setData(picked));
        }
        // Only the existing file succeeds; the missing file and the absent cursor give one failure
        // each, hence two.
        assertNotNull(reply("post_life_pic_success_ret"));
        assertTrue(await(() -> replies().stream().filter(r -> r.optString("cmd").equals("post_life_pic_failed_ret")).count() == 2));
        // The newest upload must still be the first pick's, so neither failed case may upload
        // anything.
        assertEquals("open/v4/user/uploadLifePic", lastUpload().get("path").getAsString());
        assertEquals("life-photo", lastUpload().get("file").getAsString());
    }

    @Test
    public void pickResaveAndCameraReachTheGame() throws Exception {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = app.activityInfo.name = "system.app";
        // Registering one activity for the picker and camera intents makes any lookup of an app
        // for them succeed.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), app);
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), app);
        File dir = new File(FrameworkHelper.getWritablePath(false), "saved");
        dir.mkdirs();

        FrameworkHelper.pickAndResavePhoto(dir.getPath());
        pickAndCrop(photo("cropped.png"));
        FrameworkHelper.openCamera(dir.getPath());
        // The camera answers with a 4x4 bitmap in the data extra rather than in a file.
        answer(Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        FrameworkHelper.openCamera(dir.getPath());
        answer(Activity.RESULT_CANCELED, null);

        // The first call of each callback must report success with a non-empty file inside the
        // given directory.
        for (ShadowFrameworkHelper.Call c : Arrays.asList(ShadowFrameworkHelper.calls("onFinishPickResave").get(0),
                ShadowFrameworkHelper.calls("onFinishOpenCamera").get(0))) {
            assertEquals(true, c.args.get(0));
            assertEquals(dir, new File((String) c.args.get(1)).getParentFile());
            assertTrue(new File((String) c.args.get(1)).length() > 0);
        }
        // On cancel, the callback gets false and the directory path itself rather than a file.
        assertEquals(Arrays.<Object>asList(false, dir.getPath()), ShadowFrameworkHelper.calls("onFinishOpenCamera").get(1).args);
    }
}
