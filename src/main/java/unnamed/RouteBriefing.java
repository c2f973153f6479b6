/*
 * Collects typed lines parsed from "id|value" strings into a fixed-size array, in arrival order.
 * parseEntry chooses a line class by the numeric id, counts ids 7 and 8 in extendedCount, and
 * reports any malformed entry as a CodedException with one fixed code. getRoute and toString go
 * over the whole capacity, so unfilled slots show up as null.
 */
package unnamed;

public class RouteBriefing
{
    public final RouteBriefingLine[] routes;
    private int capacity;
    private int count;
    private int extendedCount;

    public RouteBriefing(int capacity)
    {
        routes = new RouteBriefingLine[capacity];
        this.capacity = capacity;
        count = 0;
        extendedCount = 0;
    }

    public void reset()
    {

    }

    public void parseEntry(String s) throws CodedException
    {
        int separator = s.indexOf('|');

        // A missing '|' (-1) or one at position 0 makes the whole string the id text; "12" gives
        // id 12 with a null value, and "|x" fails in parseInt below.
        if(separator <= 0) separator = s.length();
        if(separator <= 0) throw new CodedException(-2147481600);
        try
        {
            int id = Integer.parseInt(s.substring(0, separator));

            RouteBriefingLine line = null;
            String value = null;
            // The value is null only when there is no '|'; "5|" gives an empty value.
            if(separator < s.length()) value = s.substring(separator + 1);

            switch(id)
            {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:

                    line = new ParsedRecord(id, value);
                    break;

                case 7:
                case 8:

                    line = new RecordInfo(id, value);
                    extendedCount++;
                    break;

                case 9:

                    line = new TypedValue(id, value);
                    break;

                case 10:

                    line = new TimedLabel(id, value);
                    break;

                case 11:

                    line = new RouteBriefingLine(id, value);
                    break;

                case 12:
                case 13:
                case 14:

                    line = new BriefingRecord(id, value);
                    break;

                case 20:

                    line = new ParsedRecord2(id, value);
                    break;

                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                {
                    line = new NonEmptyRecord(id, value);
                    break;
                }
                // Ids 0 to 29 each have a case, so only negative ids or ids above 29 reach this
                // branch.
                default:

                    throw new CodedException(-2147481600);


            }
            // An entry beyond capacity throws ArrayIndexOutOfBoundsException here, which the catch
            // below does not turn into a CodedException.
            routes[count++] = line;
    }
        catch(NumberFormatException exc)
    {
            // A non-numeric id gets the same code as an unknown id or an empty entry.
            throw new CodedException(-2147481600);
    }

    }

    public int getCapacity()
    {
        return capacity;
    }

    public int getExtendedCount()
    {
        return extendedCount;
    }

    public RouteBriefingLine getRoute(int index)
    {
        // An index inside the capacity can still give null if no entry has filled that slot yet.
        return (index >= 0 && index < capacity ? routes[index] : null);
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer("\nRouteBriefing: {");
        for (int i = 0; i < capacity; i++)
        {
            buf.append('\n').append(i).append('-').append(routes[i]);
        }
        buf.append("\n}");

        return buf.toString();
    }

}
