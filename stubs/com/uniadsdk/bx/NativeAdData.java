// Stand-in for the ad SDK's native ad data; nothing in the project reads it.
package com.uniadsdk.bx;

public class NativeAdData {
}
