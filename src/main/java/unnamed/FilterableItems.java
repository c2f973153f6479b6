package unnamed;

/**
 * Keeps contact records in two PrefixTrie indexes, one by given name and one by family name, and
 * filters them by query.
 */
public final class FilterableItems {
	public static int MATCH_ANY = 0;
	public static int MATCH_ALL = 1;
	private ContactRecord[] items = null;
	private PrefixTrie valueIndex = new PrefixTrie();
	private PrefixTrie nameIndex = new PrefixTrie();
	private String lastQuery = null;
	private Object[] matches = null;
	private boolean dirty = true;
	private boolean queryStale = true;
	/**
	 * Creates a new instance representing an empty list of items. To add
	 * items call <code>addItem(ContactRecord rec)</code> after creating
	 * the instance.
	 */
	public FilterableItems() {
		// Starts with no matches, so getItems returns an empty array before any query.
		this.matches = new ContactRecord[0];
	}

	/**
	 * Indexes the supplied <code>ContactRecord</code>. This method is
	 * thread-safe.
	 *
	 * @param rec Record to add
	 */
	public synchronized void addItem(ContactRecord rec) {
		queryStale = true;
		// get the given name
		String name = rec.getGivenName();

		// add the record to the name index if a given name is present
		if (name != null) {
			nameIndex.add(name,rec);
		}

		// retrieve the family name
		name = rec.getFamilyName();

		// add the record to the value index if a family name is present
		if (name != null) {
			valueIndex.add(name,rec);
		}
	}

	/**
	 * Returns a sorted array of the items matching the most recently
	 * applied filter query. Both first and family names are considered
	 * during the filtering process and items matching the query in either
	 * the first or the family name are reported as matches. The returned
	 * array must not be modified, it is managed internally by this
	 * instance. Modifying the contents of the returned array will result
	 * in undefined behaviour.
	 *
	 * @return array of <code>ContactRecord</code> which contain the matching
	 * items
	 *
	 * @see #applyQuery(java.lang.String)
	 */
	public synchronized ContactRecord[] getItems() {
		// The sorted copy is built once per query, and the same array is returned until applyQuery
		// runs again.
		if (dirty) {
			// copy the matches into a new array and sort the copy
			items = new ContactRecord[matches.length];
			System.arraycopy(matches,0,items,0,matches.length);
			SortedArrays.sort(items);

			dirty = false;
		}
		return items;
	}

	/**
	 * Applies a filter to this instance and returns the number of matching
	 * items.
	 *
	 * @param filter the query to apply, may be <code>null</code>
	 * @return the number of matching items
	 */
	public synchronized int applyQuery(String filter) {
		// Compares references: only the same String instance, or null twice, reuses the last
		// result, and only when no records were added since that query ran.
		if (!queryStale && lastQuery == filter) {
			// same filter as before, the previous result
			// still applies
			return this.matches.length;
		}

		// apply the filter query
		lastQuery = filter;
		queryStale = false;

		if (filter == null) {
			// treat a missing query as an empty one
			filter = "";
		}

		// get all query terms
		String[] terms = RouteFormatter.splitOn(filter.trim(),' ');

		// The first term is searched in both indexes. The remaining non-empty terms are joined
		// with single spaces, so "anna von berg" gives "anna" and "von berg".
		String nameQuery = terms[0];

		// join the remaining non-empty terms
		String valueQuery = null;
		for (int index = 1; index < terms.length; index++) {
			if (terms[index] != null) {
				if (!"".equals(terms[index])) {
					valueQuery = (valueQuery == null ?
						"" : valueQuery + " ") + terms[index];
				}
			}
		}

		Object[] nresults = null;
		Object[] nvresults = null;

		// query the name index
		Object[] nx = nameIndex.search(nameQuery);
		// query the value index
		Object[] vx = valueIndex.search(nameQuery);

		// With more terms a record matches when the first term hits one index and the rest hit the
		// other: given "anna" with family "von berg", or the reverse.
		if (valueQuery != null) {
			// query the name index with the value query
			Object[] xw = nameIndex.search(valueQuery);
			// query the value index with the value query
			Object[] xwo = valueIndex.search(valueQuery);

			// intersect the value index result of the first term with
			// the name index result of the remaining terms if both
			// arrays are non empty, otherwise the result is null
			nvresults = (vx.length > 0 && xw.length > 0) ?
				SortedArrays.intersect(vx,xw) : null;
			// intersect the name index result of the first term with
			// the value index result of the remaining terms if both
			// arrays are non empty, otherwise the result is null
			nresults = (nx.length > 0 && xwo.length > 0) ?
				SortedArrays.intersect(nx,xwo) : null;

			// the matches are the union of both intersections
			matches = SortedArrays.merge(nvresults,nresults);
		} else {
			// without further terms the matches are the union of
			// both index results for the first term
			matches = SortedArrays.merge(nx,vx);
		}

		// Marks the sorted copy as stale so getItems rebuilds it.
		dirty = true;
		return matches.length;
	}
}
