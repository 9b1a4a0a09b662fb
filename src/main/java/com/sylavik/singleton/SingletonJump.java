package com.sylavik.singleton;

/**
 * 地图跳转方式: netMap 0 or 1 shows every listed company on the map, 2 only the current one.
 */
public class SingletonJump {

	private static SingletonJump mSingletonJump = null;
	public int netMap = 0;
	public int netMapJumpMap = 0;

	public static SingletonJump getSingletonJump() {
		if (mSingletonJump == null) {
			mSingletonJump = new SingletonJump();
		}
		return mSingletonJump;
	}
}
