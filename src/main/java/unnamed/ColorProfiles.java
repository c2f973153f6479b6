package unnamed;

/**
 * Collects resource paths for the supported color profiles so that they can be
 * referenced throughout the application.
 */
public interface ColorProfiles {
	/**
	 * Resource paths of the stored color profile files, day variant
	 * first, night variant second.
	 */
	String[] profilePaths = new String[] {
		"/DayColorsTMD.profile",
		"/NightColorsTMD.profile",
	};
}
