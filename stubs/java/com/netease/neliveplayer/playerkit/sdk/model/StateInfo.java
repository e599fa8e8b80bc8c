// Stand-in for the NetEase live player's StateInfo (passed to observers; the app reads none of it).
package com.netease.neliveplayer.playerkit.sdk.model;

public class StateInfo {
}
