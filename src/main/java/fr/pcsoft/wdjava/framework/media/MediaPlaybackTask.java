/*
 * Plays a sound player's media as a blocking task: execute attaches a CompletionListener bound to
 * this task, then starts playback, and runTask forwards to signal.
 */
package fr.pcsoft.wdjava.framework.media;

import fr.pcsoft.wdjava.crypto.BlockingTask;

class MediaPlaybackTask extends BlockingTask {

   final SoundPlayer owner;

   MediaPlaybackTask(SoundPlayer _owner) {
      owner = _owner;
   }

   static void runTask(MediaPlaybackTask _task) {
      _task.signal();
   }

   @Override
   protected void execute() {
      SoundPlayer.getPlayer(owner).setOnCompletionListener(new CompletionListener(this));
      SoundPlayer.getPlayer(owner).start();
   }
}
