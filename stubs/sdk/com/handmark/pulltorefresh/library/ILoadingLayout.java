// Stand-in for handmark PullToRefresh's ILoadingLayout (the app only declares a field of this type).
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
}
