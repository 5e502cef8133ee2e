// Stand-in for the NetEase IM SDK (not served by any registry): a joined session (the app reads nothing of it).
package com.netease.nimlib.sdk.rts.model;

public class RTSData {
}
