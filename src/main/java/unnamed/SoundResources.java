/*
 * Holds the class-path paths of the voice prompt clips in a single fixed-order array.
 */
package unnamed;

/**
 * Resource paths of the voice prompt sounds.
 */
public interface SoundResources {

	/**
	 * Index 0 is null for no voice, and distance clips follow in increasing order before the
	 * maneuver and other prompts. The same path appears at three positions near the end.
	 */
	public static final String[] soundPaths =

	{
	// no voice
	null,
	// distances
	"/m_50.mp3",
	"/m_100.mp3",
	"/m_200.mp3", "/m_300.mp3", "/m_400.mp3", "/m_500.mp3", "/m_600.mp3",
			"/m_700.mp3", "/m_800.mp3", "/m_900.mp3",
			"/km_1.mp3", "/km_2.mp3", "/km_3.mp3",

			// maneuvers
			"/alert.mp3", "/m26.mp3",
			"/m13.mp3",
			"/a06.mp3",
			"/a09.mp3",
			"/jetzt.mp3", "/demnaech.mp3",

			"/m12.mp3",
			"/m04.mp3", "/m05.mp3", "/m09.mp3", "/m10.mp3", "/m11.mp3",
			"/m08.mp3", "/m07.mp3", "/m06.mp3", "/m02.mp3", "/m14.mp3",
			"/m15.mp3", "/m16.mp3", "/m17.mp3", "/m18.mp3", "/m19.mp3",
			"/m20.mp3", "/danach_s.mp3", "/ziel.mp3",
			"/lang.mp3", "/im_kreis.mp3",

			"/rechts_fahren.mp3", "/links_fahren.mp3", "/a02.mp3",
			"/rauschen_250.mp3", "/rauschen_250.mp3", "/rauschen_250.mp3",
			"/rauschen_2500.mp3", "/speed_alert.mp3"

	};
}
