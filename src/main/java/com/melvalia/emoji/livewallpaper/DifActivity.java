/*
 * Empty AppCompatActivity subclass with no behaviour of its own.
 */
package com.melvalia.emoji.livewallpaper;

import android.support.v7.app.AppCompatActivity;

public class DifActivity extends AppCompatActivity {
}
