/*
 * Supplies contact options to a subclass from a phone list or an address list, loading the list on
 * first use. Each loaded list is shared through ObjectCache under one key per mode. This instance
 * keeps its own reference until setPhoneContext switches the mode.
 */
package unnamed;

/***
 * Generic code (abstract) for a searchlist filling
 */
public abstract class ContextBackedList extends InteractionManager {
	private static final ContactRecord[] EMPTY = new ContactRecord[0];
	private FilterableItems cachedContext;
	private volatile boolean phoneContext;
	private PimContactLoader contextFactory;

	public ContextBackedList () {
		this.cachedContext = null;
		this.phoneContext = false;
		this.contextFactory = null;
		this.contextFactory = new PimContactLoader ();
	}

	/**
	 * Looks the list up in ObjectCache first and calls the loader only when the lookup gives null.
	 * A null loader result is still handed to put and returned, so callers must check for it.
	 */
	private FilterableItems loadContext (final boolean isTelephoneContext, final String expectedInput) {
		final String name = isTelephoneContext ? "Ctx-Phone" : "Ctx-Addr";
		FilterableItems ctx = (FilterableItems)ObjectCache.get (name);

		if (ctx == null) {
			ctx = this.contextFactory.load (isTelephoneContext);
			ObjectCache.put (name, ctx);
		}

		if (ctx != null) {
			ctx.applyQuery (expectedInput);
		}

		return ctx;
	}

	public final ContactRecord[] getOptions () {
		if (this.cachedContext == null) {
			// The first load here applies a null query.
			this.cachedContext = this.loadContext (this.phoneContext, null);
		}

		// Returns EMPTY when there is no list or its items are null, so the result is never null.
		ContactRecord[] items = (this.cachedContext == null) ? EMPTY : this.cachedContext.getItems ();
		
		if (items == null) {
			items = EMPTY;
		}

		return items;
	}

	public final int lookupIndex (final String expectedInput) {
		if (this.cachedContext == null) {
			this.cachedContext = this.loadContext (this.phoneContext, expectedInput);
		}

		// Returns applyQuery's result, or 0 when no list could be loaded.
		return (this.cachedContext == null) ? 0 : this.cachedContext.applyQuery (expectedInput);
	}

	public final void setPhoneContext (final boolean phoneContext) {

		if (this.phoneContext != phoneContext) {
			this.phoneContext = phoneContext;
			// Setting the same mode again does nothing. A change drops the reference, so the next
			// call reloads or fetches the list cached for the new mode.
			this.cachedContext = null;
		}
	}

	public final boolean isPhoneContext () {
		return this.phoneContext;
	}
}
