package com.brimetia.box;

public final class Manifest {
	
  public static final class permission {
	
    /**
     * Permission name kept as a constant under the app's own package prefix.
     */
    public static final String JPUSH_MESSAGE ="com.brimetia.box.permission.JPUSH_MESSAGE";
	
  }
}
