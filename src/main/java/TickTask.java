import java.util.TimerTask;

final class TickTask extends TimerTask {
   private final BallGame owner;

   TickTask(BallGame owner) {
      this.owner = owner;
   }

   public final void run() {
      // Ticks only while not paused, over or locked and state is 1; otherwise no counter moves, so
      // scrolling and launch timing freeze.
      if (!this.owner.paused && !this.owner.gameOver && !this.owner.locked && this.owner.state == 1) {
         for (int i = 0; i < this.owner.tiles.length; ++i) {
            this.owner.hitFrames[i]++;
         }

         ++this.owner.scrollPending;
         ++this.owner.spareCounter;
         ++this.owner.launchCountdown;
         // every second tick advances the run's score
         if (this.owner.spareCounter > 1) {
            ++this.owner.runScore;
            // The best follows runScore once bestFlashTimer reaches 50 and runScore has overtaken
            // it.
            if (this.owner.bestFlashTimer >= 50 && this.owner.bestScore < this.owner.runScore) {
               this.owner.bestScore = this.owner.runScore;
            }

            // Reset makes runScore rise once per two ticks.
            this.owner.spareCounter = 0;
         }

      }
   }
}
