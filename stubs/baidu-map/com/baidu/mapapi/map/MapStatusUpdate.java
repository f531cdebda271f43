/** Stand-in for the map SDK's MapStatusUpdate (the real SDK is not served here): a new status to apply. */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
