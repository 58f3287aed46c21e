/*
 * Declares the app's cloud-to-device message permission name as a constant.
 */
package es.branobex.home;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="es.branobex.home.permission.C2D_MESSAGE";
  }
}
