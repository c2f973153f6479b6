package unnamed;

import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays a bundled MP3 through the media API. The finished flag stops all later attempts once the
 * resource is missing or setup fails, and the starting flag blocks a second start while a player
 * is live.
 */
public final class LogoMusicPlayer implements PlayerListener, Playable {

	private Player player = null;
	private volatile boolean finished = false;
	private volatile boolean starting = false;

	/**
	 * End of media or an error closes the player; the close event then clears it and lets play run
	 * again.
	 */
	public void playerUpdate(Player player, String event, Object data) {
		if (player == this.player)
			if (event == "closed") {
				this.starting = false;
				this.player = null;
			} else if (event == "endOfMedia" || event == "error") {
				this.player.close();
			}
	}

	public void play() {
		if (this.finished || this.starting)
			return;
		this.starting = true;
		InputStream stream = null;
		try {
			stream = getClass().
				getResourceAsStream("/Piano_Logo.mp3");
			if (stream != null) {
				this.player = Manager.createPlayer(stream, "audio/mpeg");
				this.player.realize();
				this.player.addPlayerListener(this);
				VolumeControl volume = (VolumeControl)((Controllable)this.player).getControl("VolumeControl");
				volume.setLevel(AppSettings.getInstance().getEffectivePeriod());
				this.player.start();
			} else
				this.finished = true;
		} catch (Exception _ex) {
			// On failure the half-built player and the stream are closed, ignoring errors from
			// closing the stream.
			this.finished = true;
			Player created = this.player;
			if (created != null)
				created.close();
			if (stream != null)
				try {
					stream.close();
				} catch (Exception _closeEx) {
				}
		}
	}
}
