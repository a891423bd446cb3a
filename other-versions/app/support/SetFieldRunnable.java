package app.support;

/**
 * Stores the given value in the field of the given lifecycle callbacks.
 */
public final class SetFieldRunnable implements Runnable {
   public final w.g_2.a_2 callbacks;
   public final Object value;

   public SetFieldRunnable(
           final w.g_2.a_2 callbacks,
           final Object value
   ) {
      this.callbacks = callbacks;
      this.value = value;
   }

   /**
    * The assignment happens only when run, on the thread that runs it; null is stored as given.
    */
   @Override
   public final void run() {
      this.callbacks.a = value;
   }

}
