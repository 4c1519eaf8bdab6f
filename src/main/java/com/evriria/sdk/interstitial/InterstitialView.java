/*
 * Declares a presenter that can also hand back its root Android view.
 */
package com.evriria.sdk.interstitial;

import android.view.View;

public interface InterstitialView extends Presenter
{
    View getView ();
}
