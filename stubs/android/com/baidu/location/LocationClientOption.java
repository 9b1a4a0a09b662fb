// A plain stand-in for the Baidu location SDK, which can't be had here. The app only declares a
// field of this type, so it holds nothing.
package com.baidu.location;

public class LocationClientOption {
}
