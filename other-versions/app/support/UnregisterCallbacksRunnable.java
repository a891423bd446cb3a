/*
 * Wraps a single unregister call in a Runnable so it can be posted or run later. The application
 * and callbacks are fixed when the object is built.
 */
package app.support;

import android.app.Application;

/**
 * Unregisters the given activity lifecycle callbacks from the application.
 */
public final class UnregisterCallbacksRunnable implements Runnable {
   public final Application application;
   public final w.g_2.a_2 callbacks;

   public UnregisterCallbacksRunnable(
           final Application application,
           final w.g_2.a_2 callbacks
   ) {
      this.application = application;
      this.callbacks = callbacks;
   }

   @Override
   public final void run() {
      this.application.unregisterActivityLifecycleCallbacks(this.callbacks);
   }
}
