/**
 * Holds one byte array, null until something assigns it.
 */
public final class Blob
{
  public byte[] data;
}
