/** Crash-report SDK stand-in (the real SDK is not served here): version request. */
package im.fir.sdk;

final class as extends ak {

    final String appInfo;
    final String appId;
    final int versionCode;

    as(k config, String appInfo, String appId, int versionCode) {
        super(config);
        this.appInfo = appInfo;
        this.appId = appId;
        this.versionCode = versionCode;
    }

    String b() throws Exception {
        return a();
    }
}
