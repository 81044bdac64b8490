package fr.pcsoft.wdjava.crypto;

public class Stopwatch {
   private int id = 0;
   private long elapsedMillis = 0L;
   private boolean running = false;

   public Stopwatch(int id) {
      this.id = id;
   }

   public final int getId() {
      return this.id;
   }

   public void start() {
      this.running = true;
      this.elapsedMillis = System.currentTimeMillis();
   }

   public void stop() {
      this.elapsedMillis = this.getElapsed();
      this.running = false;
   }

   // While running the field holds the start time, once stopped the elapsed time
   public long getElapsed() {
      return this.running ? System.currentTimeMillis() - this.elapsedMillis : this.elapsedMillis;
   }
}
