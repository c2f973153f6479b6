/*
 * A menu Command that, when run, passes itself to its owning ResultListener through deliver; a
 * null owner is rejected at construction.
 */
package unnamed;

public final class ScreenCommand extends Command implements Runnable {

	private ResultListener owner;

	public ScreenCommand(ResultListener co,String name,int type) {
		super(name,type);
		if (co == null) {
			throw new NullPointerException();
		}
		owner = co;
	}

	public ScreenCommand(ResultListener co,String name,int type,boolean context) {
		super(name,type);
		// The help text is set before the null check, but a null owner still throws.
		if (context) {
			setHelpText("ctxmc");
		}
		if (co == null) {
			throw new NullPointerException();
		}
		owner = co;
	}

	public void run() {
		owner.deliver(this);
	}
}
