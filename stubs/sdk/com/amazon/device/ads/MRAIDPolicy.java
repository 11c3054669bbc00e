// Stand-in for Amazon's ad SDK MRAID policies.
package com.amazon.device.ads;

public enum MRAIDPolicy { AUTO_DETECT, CUSTOM, NONE }
