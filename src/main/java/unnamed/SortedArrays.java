package unnamed;

/**
 * Static merge sort helpers, plus set operations that order objects by identity hash code.
 */
public final class SortedArrays
{
    private static final ObjectComparator
            identityComparator = new ObjectComparator ()
    {
        public int compare(Object a, Object b)
        {
            // Subtracting as long keeps the difference from overflowing int. The result is then
            // reduced to -1, 0 or 1; for example, 5 - 9 = -4 gives -1.
            long result = (long) System.identityHashCode(a)
                    - System.identityHashCode(b);

            // Two objects with equal identity hash codes compare as 0.
            return (result == 0 ? 0 : (int) (result / Math.abs(result)));
        }
    };

    private SortedArrays()
    {
    }

    /**
     * Create an array of objects which correspond to the union of two
     * supplied arrays. The result contains each of the supplied objects
     * once, ordered by identity hash code.
     *
     * @param a - first array
     * @param b - second array
     * @return union array
     */
    public static Object[] merge(Object[] a, Object[] b)
    {
        // A null array counts as empty.
        Object pa[] = (a == null ? new Object[0] : a);
        Object pb[] = (b == null ? new Object[0] : b);
        final int counta = pa.length;
        final int countb = pb.length;

        // unique removes duplicates, both within and across the two arrays.
        Object c[] = new Object[pa.length + pb.length];

        System.arraycopy(pa, 0, c, 0, counta);
        System.arraycopy(pb, 0, c, counta, countb);
        return unique(c);
    }

    /**
     * Generate a sorted version of the given array optimized so that
     * all of the entries are unique.
     *
     * @param origins the original array
     * @return sorted array with entries being unique
     */
    public static final Object[] unique(Object[] origins)
    {
        // Works on a copy, so the input is never changed. A null input throws NullPointerException
        // from copy.
        Object a[] = copy(origins);

        sort(a, identityComparator);

        // Arrays of length 0 or 1 are returned as the sorted copy.
        if (origins.length < 2)
            return a;

        int count = 0;

        // Keeps the first of each run of the same reference in place, and count marks the last
        // kept entry. [a, a, b] becomes [a, b] with count 1.
        for (int i = 1; i < a.length; i++)
            if (a[i] != a[count])
                a[++count] = a[i];

        Object b[] = new Object[count + 1];

        System.arraycopy(a, 0, b, 0, count + 1);
        return b;
    }

    /**
     * Create an array of objects which correspond to the intersection
     * of two supplied arrays. Both arrays are made unique and sorted
     * first, so each common item is contained once.
     *
     * @param a - first array
     * @param b - second array
     * @return intersection array
     */
    public static final Object[] intersect(Object[] a, Object[] b)
    {
        // A null input gives an empty result.
        Object ua[] = (a == null ? new Object[0] : unique(a));
        Object ub[] = (b == null ? new Object[0] : unique(b));
        // ub bounds the number of matches, so c never overflows.
        Object c[] = new Object[ub.length];
        int ia = 0;
        int ib = 0;
        int ic = 0;

        // step through both sorted list to find common entries
        while (ia < ua.length && ib < ub.length)
        {
            // The same reference in both arrays is kept once and both cursors move on. Otherwise
            // the side with the smaller hash code advances.
            if (ua[ia] == ub[ib])
            {
                // advance pointers for the entry
                c[ic++] = ub[ib++];
                ia++;
            }
            else
                if (identityComparator.compare(ua[ia], ub[ib]) > 0)
                    ib++;
                else
                    ia++;
        }

        // Trims the result to the ic matches found.
        Object r[] = new Object[ic];

        System.arraycopy(c, 0, r, 0, ic);
        return r;
    }

    /**
     * Creates a shallow copy of the supplied arrays. Note that only the
     * array of references is copied and the references themselves are
     * implicitly assigned.
     *
     * @param a - the array to copy
     * @return the copy
     */
    public static Object[] copy(Object[] a)
    {
        if (a == null)
            throw new NullPointerException();

        Object result[] = new Object[a.length];

        System.arraycopy(a, 0, result, 0, a.length);
        return result;
    }

    /**
     * Sorts the specified array of Orderable objects into ascending
     * order.
     *
     * @param a the array to be sorted.
     * @exception ClassCastException elements in the array must
     * implement the orderable interface.
     */
    public static void sort(Object[] a)
    {
        // The merge sort alternates between two arrays holding the same items, so tmp starts as a
        // full copy.
        Object tmp[] = new Object[a.length];

        System.arraycopy(a, 0, tmp, 0, a.length);
        // Elements must implement Orderable, otherwise a ClassCastException is thrown.
        sortRange(tmp, a, 0, a.length, 0);
    }

    /**
     * Sorts the specified array into ascending order using the given
     * comparator.
     *
     * @param a the array to be sorted.
     * @param c interface implemented to provide ordering
     * @exception ClassCastException elements in the array must
     * implement the orderable interface if no comparator is given.
     */
    public static void sort(Object[] a, ObjectComparator c)
    {
        // A null comparator falls back to the Orderable order.
        if (c == null)
        {
            sort(a);
            return;
        }

        Object tmp[] = new Object[a.length];

        System.arraycopy(a, 0, tmp, 0, a.length);
        sortRange(tmp, a, 0, a.length, 0, c);
    }

    /**
     * Sorts the specified array of integers into ascending order.
     *
     * @param a the array to be sorted.
     */
    public static void sort(int[] a)
    {
        int tmp[] = new int[a.length];

        System.arraycopy(a, 0, tmp, 0, a.length);
        sortRange(tmp, a, 0, a.length, 0);
    }

    /**
     * A destructive function that sorts the specified sub-array into
     * ascending order using merge sort.
     *
     * @param src the array to work from
     * @param dest the array to sort into
     * @param low the index in dest of the beginning of the
     * sub-array to be sorted.
     * @param high the index in dest of the end of the sub-array to be sorted.
     * @param off the offset of the generated sub-array into dest.
     * @exception ClassCastException elements in the array must
     * implement the orderable interface.
     */
    private static void sortRange(Object[] src, Object[] dest, int low, int high, int off)
    {
        // low and high are indices into dest. off maps them into src, and top-level calls pass 0.
        int length = high - low;

        // Insertion sort on smallest arrays
        if (length < 10)
        {
            // Ranges under 10 items are insertion-sorted in place in dest.
            for (int i = low; i < high; i++)
                for (int j = i; j > low
                        && ((Orderable) dest[j - 1])
                        .compareTo((Orderable) dest[j]) > 0; j--)
                {
                    Object tmp = dest[j];

                    dest[j] = dest[j - 1];
                    dest[j - 1] = tmp;
                }

            return;
        }

        // Recursively sort halves of dest into src
        int destLow = low;
        int destHigh = high;

        low += off;
        high += off;

        int mid = (low + high) >> 1;

        // The halves are sorted from dest into src, with the roles of the two arrays swapped and
        // off negated.
        sortRange(dest, src, low, mid, -off);
        sortRange(dest, src, mid, high, -off);

        // If list is already sorted, just copy from src to dest.
        if (((Orderable) src[mid - 1])
                .compareTo((Orderable) src[mid]) <= 0)
        {
            // If the low half ends no higher than the high half starts, the halves are already in
            // order and are copied unchanged.
            System.arraycopy(src, low, dest, destLow, length);
            return;
        }

        // Merge sorted halves (now in src) into dest
        for (int i = destLow, p = low, q = mid; i < destHigh; i++)
        {
            // Ties take from the low half, so equal elements keep their order and the sort is
            // stable.
            if (q >= high || p < mid
                    && ((Orderable) src[p]).compareTo(src[q]) <= 0)
            {
                dest[i] = src[p++];
            }
            else
                dest[i] = src[q++];
        }
    }

    /**
     * Same algorithm, ordered by the comparator.
     */
    private static void sortRange(Object[] src, Object[] dest, int low, int high, int off, ObjectComparator c)
    {
        int length = high - low;

        // Insertion sort on smallest arrays
        if (length < 10)
        {
            for (int i = low; i < high; i++)
                for (int j = i;
                     j > low && c.compare(dest[j - 1], dest[j]) > 0; j--)
                {
                    Object tmp = dest[j];

                    dest[j] = dest[j - 1];
                    dest[j - 1] = tmp;
                }

            return;
        }

        // Recursively sort halves of dest into src
        int destLow = low;
        int destHigh = high;

        low += off;
        high += off;

        int mid = (low + high) >> 1;

        sortRange(dest, src, low, mid, -off, c);
        sortRange(dest, src, mid, high, -off, c);

        // If list is already sorted, just copy from src to dest.
        if (c.compare(src[mid - 1], src[mid]) <= 0)
        {
            System.arraycopy(src, low, dest, destLow, length);
            return;
        }

        // Merge sorted halves (now in src) into dest
        for (int i = destLow, p = low, q = mid; i < destHigh; i++)
        {
            if (q >= high || p < mid
                    && c.compare(src[p], src[q]) <= 0)
            {
                dest[i] = src[p++];
            }
            else
                dest[i] = src[q++];
        }
    }

    /**
     * Same algorithm for int values.
     */
    private static void sortRange(int[] src, int[] dest, int low, int high, int off)
    {
        int length = high - low;

        // Insertion sort on smallest arrays
        if (length < 10)
        {
            for (int i = low; i < high; i++)
                for (int j = i; j > low && dest[j - 1] > dest[j];
                     j--)
                {
                    int tmp = dest[j];

                    dest[j] = dest[j - 1];
                    dest[j - 1] = tmp;
                }

            return;
        }

        // Recursively sort halves of dest into src
        int destLow = low;
        int destHigh = high;

        low += off;
        high += off;

        int mid = (low + high) >> 1;

        sortRange(dest, src, low, mid, -off);
        sortRange(dest, src, mid, high, -off);

        // If list is already sorted, just copy from src to dest.
        if (src[mid - 1] <= src[mid])
        {
            System.arraycopy(src, low, dest, destLow, length);
            return;
        }

        // Merge sorted halves (now in src) into dest
        for (int i = destLow, p = low, q = mid; i < destHigh; i++)
        {
            if (q >= high || p < mid && src[p] <= src[q])
            {
                dest[i] = src[p++];
            }
            else
                dest[i] = src[q++];
        }
    }
}
