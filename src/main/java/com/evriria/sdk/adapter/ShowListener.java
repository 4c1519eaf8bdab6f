package com.evriria.sdk.adapter;

/**
 * Listener handed to an adapter when it shows an ad.
 *
 */
public interface ShowListener {

}
