// Stand-in for the ad SDK's load data; nothing in the project reads it.
package com.uniadsdk.bx;

public class LoadAdData {
}
