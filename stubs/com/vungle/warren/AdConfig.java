// Stand-in for the Vungle SDK: playback options (the adapters set none).
package com.vungle.warren;

public class AdConfig {
}
