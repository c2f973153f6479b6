package unnamed;

/*
*
********************************************************************************
Parsed line whose first token is read as a number and whose second token is kept as text.
********************************************************************************
*
*/
public class ParsedRecord2 extends RouteBriefingLine
{

// Missing tokens give 0 and null.

    public ParsedRecord2(int type, String line)
    {
        super(type, line);
        String s = null;
        if(hasMoreTokens())
            s = nextToken();
        if(s != null)
            number = Integer.parseInt(s);
        else
            number = 0;
        if(hasMoreTokens())
            text = nextToken();
        else
            text = null;
    }

    public final int number;

    public final String text;
}
