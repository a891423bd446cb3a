/*
 * Empty holder; neither constructor does anything, and the int is ignored.
 */
package app.support;

public final class NoOpHolder {
   public NoOpHolder() {
   }

   public NoOpHolder(int i) {
   }
}
