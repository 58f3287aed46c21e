package com.lorvolia.parse;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
