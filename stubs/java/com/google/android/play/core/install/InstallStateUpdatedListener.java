// Stand-in for com.google.android.play.core.install.InstallStateUpdatedListener (Play Core). The app only names the
// type (an unused field), so it has no members here.
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
}
