package unnamed;

/** 
    Error class which contains a numerical code to identify the exact
    error type.
 */
public class CodedException
  extends DataFormatException
{
  private int code;

  /**
     Creates a parser exception.

     @param code error code
   */
  public CodedException (
    int code)
  {
    // The message is fixed; toString appends the code.
    super("JobnParseException");

    this.code = code;
  }
  

  /**
     Gets the error code.

     @return Error code value
   */
  public int getCode()
  {
    return code;
  }


  /**
     Tests whether the exception is a fatal error.

     @return <code>true</code> if the exception describes a fatal error,
     <code>false</code> otherwise.
   */
  public boolean isFatal()
  {
    // Fatal exactly when the top bit is set, e.g. 0x80000001 is fatal and 0x7fffffff is not.
    return (code & 0x80000000) != 0;
  }


  /**
     Gets a human readable representation of the exception.

     @return Error message text
   */
  public String toString()
  {
    // toHexString prints the code unsigned, so -1 becomes "ffffffff".
    return super.toString() + " 0x" + Integer.toHexString (code);
  }
}
