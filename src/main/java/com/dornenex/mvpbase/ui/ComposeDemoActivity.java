/*
 * Bare ComponentActivity whose onCreate only performs the base setup and sets no content.
 */
package com.dornenex.mvpbase.ui;

import android.os.Bundle;

import androidx.activity.ComponentActivity;

import org.jetbrains.annotations.Nullable;

public final class ComposeDemoActivity extends ComponentActivity{
   @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
       super.onCreate(savedInstanceState);
   }
}
