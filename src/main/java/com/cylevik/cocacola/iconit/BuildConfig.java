package com.cylevik.cocacola.iconit;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
