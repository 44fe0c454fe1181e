package com.telvovan.keyboardlibrary;

public final class BuildConfig {
   public BuildConfig() {
   }
}
