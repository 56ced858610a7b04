/*
 * Launch activity that paints a splash background and at once hands control to GameActivity, then
 * finishes so it is not left on the back stack.
 */
package com.alritra.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.tuyoonational.fish.R;

public class EnterActivity extends Activity {
    public static String TAG = "EnterActivity";
    //Android M 权限申请
    private String[] mPermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the hand-off, so the window shows the splash image during the switch.
        this.getWindow().setBackgroundDrawableResource(R.drawable.splash_alritra);
        Log.i(TAG,">>>onCreate");
        // The launching intent is reused with only its target class changed, so its extras, data
        // and action all reach GameActivity.
        if (getIntent() != null) {
            Intent intent = getIntent();
            intent.setClass(this, GameActivity.class);
            startActivity(intent);
            finish();
        } else {
            goToGameActivity();
        }
    }

    @Override
    protected void onPause() {
        Log.i(TAG,">>onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG,">>>onResume");
    }

    @Override
    public void onDestroy() {
        Log.i(TAG,">>onDestroy");
        super.onDestroy();
    }

    /**
     * Unlike onCreate, this builds a fresh intent that carries only the "tuyoofishcmd" string
     * extra; a missing extra is forwarded as null.
     */
    private void goToGameActivity() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        String cmd = getIntent().getStringExtra("tuyoofishcmd");
        bundle.putString("tuyoofishcmd", cmd);
        intent.putExtras(bundle);
        intent.setClass(this, GameActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Coming back to this activity, or getting a permission result, sends the user straight on to
     * GameActivity.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        goToGameActivity();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        goToGameActivity();
    }
}
