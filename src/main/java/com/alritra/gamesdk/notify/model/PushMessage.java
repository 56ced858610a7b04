package com.alritra.gamesdk.notify.model;

import java.io.Serializable;

/**
 * A push message; state is the app's state at the click (0 top, 2 in the task list, 3 absent).
 */
public class PushMessage implements Serializable {
    public String alert;
    public String typushid;
    public String payload;
    public int state;
    public String extra;
    public String packageName;
}
