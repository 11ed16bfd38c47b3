// Stand-in for the support library's media route selector (mediarouter-v7, not served here):
// names the kind of routes a caller asks about. The stand-in MediaRouter has only cast routes,
// so a selector carries nothing.
package android.support.v7.media;

public final class MediaRouteSelector {
}
