// Stand-in for the support library's media router (mediarouter-v7, not served here): keeps the
// routes to cast devices found on the network. The cast stand-in (VideoCastManager) adds a route
// when a device is detected.
package android.support.v7.media;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouter {
    public static final int AVAILABILITY_FLAG_IGNORE_DEFAULT_ROUTE = 1;

    private static MediaRouter sInstance;

    // The application the routes belong to; a new application (as in each Robolectric test)
    // starts with none.
    private final Context mApplicationContext;
    private final List<RouteInfo> mRoutes = new ArrayList<RouteInfo>();

    private MediaRouter(Context applicationContext) {
        mApplicationContext = applicationContext;
    }

    public static synchronized MediaRouter getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mApplicationContext != applicationContext) {
            sInstance = new MediaRouter(applicationContext);
        }
        return sInstance;
    }

    /**
     * Whether a route other than the device's own speaker and screen is known. Only cast device
     * routes are ever added, and they all match any selector.
     */
    public boolean isRouteAvailable(MediaRouteSelector selector, int flags) {
        return !mRoutes.isEmpty();
    }

    /** Stand-in only: records a route to a cast device that has been found, and returns it. */
    public RouteInfo addRoute(String name) {
        RouteInfo route = new RouteInfo(name);
        mRoutes.add(route);
        return route;
    }

    public static final class RouteInfo {
        private final String mName;

        private RouteInfo(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }
}
