package com.unity3d.player;

/** Stand-in for the Unity engine's IUnityPlayerLifecycleEvents (Unity is not rebuilt here). */
public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
