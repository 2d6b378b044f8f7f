/*
 * Single-method hook through which HttpTask hands back the response body, or null on failure.
 */
package com.melvalia.emoji.livewallpaper.a;

interface Callback {
    void onResult(String result);
}
