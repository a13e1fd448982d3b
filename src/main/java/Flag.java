/**
 * Holds one public boolean that callers read and set directly.
 */
public final class Flag {

    public boolean value;


    public Flag()
    {
    }


}
