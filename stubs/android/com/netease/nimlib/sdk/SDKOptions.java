// Stand-in for the NetEase IM SDK (not served by any registry): the SDK options (the app passes none).
package com.netease.nimlib.sdk;

public class SDKOptions {
}
