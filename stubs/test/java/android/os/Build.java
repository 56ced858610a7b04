// Stand-in for the android.jar stub of Build, seen only outside Robolectric's sandbox (the sandbox prefers android-all).
// RxJava 1 and Conscrypt look Build.VERSION up through the system class loader, where android-all's own copy can't
// initialise (its SystemProperties natives exist only inside the sandbox); this copy reads as "not Android".
package android.os;

public class Build {
    public static class VERSION {
        public static final int SDK_INT = 0;
    }
}
