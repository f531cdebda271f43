/** Stand-in for the map SDK's OverlayOptions (the real SDK is not served here): base of overlays. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
