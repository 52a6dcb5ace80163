/*
 * Stand-in for the maker's outside helper library com.vivo.baselib (its view bridge): the member
 * the SDK calls, written from its callers.
 */
package com.vivo.baselib.bridge;

import com.vivo.mobilead.unified.base.view.NativeVideoViewInterface;

/** A view of the app that carries the ad's side of it. */
public interface NativeInterface {
    NativeVideoViewInterface getViewInterface();
}
