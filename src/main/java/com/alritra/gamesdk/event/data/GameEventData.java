package com.alritra.gamesdk.event.data;

import android.content.Intent;

public class GameEventData {
    /** An activity result handed to the third SDKs. */
    public static class ActivityResult {
        public int requestCode;
        public int resultCode;
        public Intent data;
    }
}
