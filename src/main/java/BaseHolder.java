/**
 * Base class of TourLoader. No inherited member is used anywhere, so it holds nothing.
 */
public abstract class BaseHolder {
}
